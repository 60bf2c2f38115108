// Stand-in for com.aress.permission.handler.PermissionHandlerBaseAppCompatActivity (the
// runtime-permission helper library, which no registry serves): an AppCompatActivity that asks
// for runtime permissions and tells a listener what the user answered.
package com.aress.permission.handler;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PermissionHandlerBaseAppCompatActivity extends AppCompatActivity {

    /**
     * Listeners of the requests still waiting for the user's answer, and what each asked for, by
     * request code.
     */
    private final SparseArray<PermissionResultListener> pendingListeners = new SparseArray<>();
    private final SparseArray<String[]> pendingPermissions = new SparseArray<>();

    public void requestCameraPermission(int requestCode, PermissionResultListener listener) {
        askPermissions(requestCode, listener, Manifest.permission.CAMERA);
    }

    public void requestFineLocationPermission(int requestCode, PermissionResultListener listener) {
        askPermissions(requestCode, listener, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Answers at once when everything is already granted; otherwise asks the system and keeps the
     * listener until onRequestPermissionsResult.
     */
    private void askPermissions(int requestCode, PermissionResultListener listener, String... permissions) {
        int[] grantResults = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }

        if (allGranted) {
            listener.onAllPermissionsGranted(requestCode, permissions, grantResults);
            return;
        }

        pendingListeners.put(requestCode, listener);
        pendingPermissions.put(requestCode, permissions);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionResultListener listener = pendingListeners.get(requestCode);
        if (listener == null) {
            return;
        }
        String[] asked = pendingPermissions.get(requestCode);
        pendingListeners.remove(requestCode);
        pendingPermissions.remove(requestCode);

        // An empty answer means the request was interrupted: everything asked for counts as
        // refused.
        if (permissions.length == 0) {
            permissions = asked;
            grantResults = new int[0];
        }
        List<String> denied = new ArrayList<>();
        List<Integer> deniedResults = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int result = i < grantResults.length ? grantResults[i] : PackageManager.PERMISSION_DENIED;
            if (result != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                deniedResults.add(result);
            }
        }

        if (denied.isEmpty()) {
            listener.onAllPermissionsGranted(requestCode, permissions, grantResults);
        } else {
            int[] results = new int[deniedResults.size()];
            for (int i = 0; i < results.length; i++) {
                results[i] = deniedResults.get(i);
            }
            listener.onPermissionDenied(requestCode, denied.toArray(new String[0]), results);
        }
    }
}
