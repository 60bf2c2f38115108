package com.peltatra.edelweiss.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.aress.permission.handler.PermissionResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltatra.edelweiss.AddEhrActivity;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.ProfilePersonalActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.CustomImage;
import com.peltatra.edelweiss.models.Document;
import com.peltatra.edelweiss.models.ImageResponse;
import com.peltatra.edelweiss.network.ImageSubmissionService;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base for screens that attach pictures: takes one with the camera app or picks from the gallery,
 * then hands the file path on (AddEhrActivity: as record images; ProfilePersonalActivity: as the
 * profile picture, which is also uploaded). The upload result of a profile picture comes back here
 * as ImageSubmissionListener and is saved on the server and locally.
 */
public class CommonActivityAttachment extends CommonActivity implements ImageSubmissionService.ImageSubmissionListener {

    public static final int REQUEST_TAKE_PICTURE = 1101;
    public static final int REQUEST_PICK_IMAGE = 1102;
    /**
     * AddEhrActivity.choosePDF picks documents under this code.
     */
    public static final int REQUEST_PICK_PDF = 101;
    /**
     * Must match the provider's authority in the manifest.
     */
    private static final String FILE_PROVIDER_AUTHORITY = ".fileprovider";
    private static final String STATE_PHOTO_PATH = "current_photo_path";

    /**
     * Where the camera app writes the picture being taken. Kept across a recreation, since the
     * camera app may run long enough for this activity to be destroyed.
     */
    protected String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, mCurrentPhotoPath);
    }

    /**
     * Opens the camera app once the camera permission is granted. The picture is written to a new
     * file in the app's pictures folder.
     */
    public void takePicture(final Activity activity) {
        requestCameraPermission(REQUEST_TAKE_PICTURE, new PermissionResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                startCamera(activity);
            }

            @Override
            public void onPermissionDenied(int requestCode, @NonNull String[] deniedPermissions, @NonNull int[] grantResults) {
                showNeedsPermissionSnackbar(R.string.permission_camera_denied);
            }
        });
    }

    private void startCamera(Activity activity) {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File photoFile = folder == null ? null : ImageHelper.createFileInSDCard(folder.getPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        if (photoFile == null) {
            showMsg("Unable to create a file for the picture.");
            return;
        }
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        // The camera app writes through a content Uri granted to it; file Uris may not leave the
        // app.
        Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_AUTHORITY, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            showMsg("No camera app found.");
        }
    }

    /**
     * Opens the gallery. With allowMultiple several pictures may be chosen at once.
     */
    public void pickImage(Activity activity, boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            showMsg("No gallery app found.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PICTURE && mCurrentPhotoPath != null) {
            List<String> paths = new ArrayList<>();
            paths.add(mCurrentPhotoPath);
            onImagesAttached(paths);
        } else if ((requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_PICK_PDF) && data != null) {
            List<String> paths = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    addPath(paths, clipData.getItemAt(i).getUri());
                }
            } else {
                addPath(paths, data.getData());
            }
            if (paths.isEmpty()) {
                showMsg("Unable to read the selected file.");
            } else if (requestCode == REQUEST_PICK_PDF) {
                onDocumentsAttached(paths);
            } else {
                onImagesAttached(paths);
            }
        }
    }

    private void addPath(List<String> paths, Uri uri) {
        String path = FileUtils.getPath(this, uri);
        if (path != null) {
            paths.add(path);
        }
    }

    /**
     * Hands the taken or picked pictures (file paths) to the screen. Screens that take them
     * elsewhere override this.
     */
    protected void onImagesAttached(List<String> paths) {
        if (this instanceof AddEhrActivity) {
            AddEhrActivity addEhrActivity = (AddEhrActivity) this;
            if (paths.size() == 1) {
                addEhrActivity.addCustomImage(newCustomImage(paths.get(0)));
            } else {
                ArrayList<CustomImage> customImages = new ArrayList<>();
                for (String path : paths) {
                    customImages.add(newCustomImage(path));
                }
                addEhrActivity.addCustomImages(customImages);
            }
        } else if (this instanceof ProfilePersonalActivity) {
            ProfilePersonalActivity profilePersonalActivity = (ProfilePersonalActivity) this;
            profilePersonalActivity.setPic(paths.get(0));
            profilePersonalActivity.submitProfileImage(newDocument(paths.get(0)));
        }
    }

    /**
     * Hands picked documents (PDF file paths) to the record screen. They are sent as they are, so
     * they are marked compressed (the image compression skips them) and not loading.
     */
    protected void onDocumentsAttached(List<String> paths) {
        if (this instanceof AddEhrActivity) {
            ArrayList<CustomImage> documents = new ArrayList<>();
            for (String path : paths) {
                documents.add(new CustomImage(path, new File(path).getName(), true, false));
            }
            if (documents.size() == 1) {
                ((AddEhrActivity) this).addCustomImage(documents.get(0));
            } else {
                ((AddEhrActivity) this).addCustomImages(documents);
            }
        }
    }

    /**
     * A new local picture: not yet compressed, shown as loading until it is.
     */
    private CustomImage newCustomImage(String path) {
        return new CustomImage(path, new File(path).getName(), false, true);
    }

    /**
     * A document for the upload service, which sends the file at getPath() under getFilename().
     */
    protected Document newDocument(String path) {
        Document document = new Document();
        document.setFilename(new File(path).getName());
        document.setPath(path);
        document.setLocalFilePath(path);
        return document;
    }

    /**
     * The upload answers with the stored file's server path; it becomes the user's profile
     * picture on the server, then locally.
     */
    @Override
    public void onSuccess(String response) {
        List<ImageResponse> imageResponses;
        try {
            imageResponses = new Gson().fromJson(response, new TypeToken<List<ImageResponse>>() {
            }.getType());
        } catch (RuntimeException e) {
            imageResponses = null;
        }
        if (imageResponses == null || imageResponses.isEmpty() || imageResponses.get(0).getValue() == null) {
            showMsg("Some error occurred.");
            return;
        }
        final String filePath = imageResponses.get(0).getValue();
        final long crnId = Globals.profile.getCrnID();
        RetrofitManager.getInstance().getRetrofitInterfaceService().userProfilePicUpdate((int) crnId, filePath)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            ApplicationEx.getInstance().getDatabaseHelper().updateProfileImage(String.valueOf(crnId), filePath);
                            Globals.profile = ApplicationEx.getInstance().getDatabaseHelper().getUserProfile();
                            showMsg("Profile picture updated.");
                        } else {
                            showMsg("Some error occurred.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showMsg("No Internet Connection. Please try later.");
                    }
                });
    }

    /**
     * May be called off the main thread (a failed request), so the message is posted to it.
     */
    @Override
    public void onError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMsg(error == null || error.isEmpty() ? "Unable to upload the picture." : error);
            }
        });
    }
}
