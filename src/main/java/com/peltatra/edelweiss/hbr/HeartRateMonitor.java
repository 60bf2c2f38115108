package com.peltatra.edelweiss.hbr;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.HeartRateDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Measures the pulse with the back camera: with a fingertip over the lens and the flash on, the
 * red level of the preview rises and falls with each heartbeat. The red level of every preview
 * frame is recorded for MEASURE_MILLIS; a beat is each fall of that level below its running
 * average, and the pulse is taken from the time between the first and the last beat. The result is
 * shown and stored as a heart-rate reading. The camera permission is asked for by
 * CommonActivity.callCameraPermission before this screen is started.
 */
public class HeartRateMonitor extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * How long the red level is recorded before the pulse is computed.
     */
    static final long MEASURE_MILLIS = 10000;
    /**
     * A frame this dark is not a lit fingertip; recording starts over.
     */
    static final double MIN_RED_LEVEL = 100;
    /**
     * The running average covers this much time on each side of a sample.
     */
    private static final long AVERAGE_HALF_WINDOW_MILLIS = 500;
    /**
     * Two beats closer than this (above 240 bpm) count as one.
     */
    private static final long MIN_BEAT_INTERVAL_MILLIS = 250;
    private static final int MIN_BPM = 30;
    private static final int MAX_BPM = 220;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private TextView textViewHeartRate;
    private TextView textViewStatus;

    private final List<Long> sampleTimes = new ArrayList<>();
    private final List<Double> redLevels = new ArrayList<>();
    private boolean measured = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not a CommonActivity, so it sets FLAG_SECURE itself, as the other screens do.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_heart_rate_monitor);

        textViewHeartRate = (TextView) findViewById(R.id.tv_heart_rate);
        textViewStatus = (TextView) findViewById(R.id.tv_heart_rate_status);
        SurfaceView preview = (SurfaceView) findViewById(R.id.preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a pulse is measured the screen only shows it.
        if (!measured) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    private void startCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            textViewStatus.setText(R.string.heart_rate_no_camera);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        // The smallest preview is enough for an average and the cheapest to read.
        Camera.Size smallest = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                    smallest = size;
                }
            }
        }
        if (smallest != null) {
            parameters.setPreviewSize(smallest.width, smallest.height);
        }
        camera.setParameters(parameters);
        camera.setPreviewCallback(this);
        if (surfaceHolder != null) {
            startPreview();
        }
        restartMeasuring(R.string.heart_rate_place_finger);
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            textViewStatus.setText(R.string.heart_rate_no_camera);
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /**
     * Called with every preview frame (NV21, the camera's default preview format) on the thread
     * that opened the camera, here the main thread.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (measured || data == null || cam == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        double redLevel = averageRed(data, size.width, size.height);
        long now = SystemClock.elapsedRealtime();

        if (redLevel < MIN_RED_LEVEL) {
            if (!sampleTimes.isEmpty()) {
                restartMeasuring(R.string.heart_rate_place_finger);
            }
            return;
        }
        if (sampleTimes.isEmpty()) {
            textViewStatus.setText(R.string.heart_rate_measuring);
        }
        sampleTimes.add(now);
        redLevels.add(redLevel);

        if (now - sampleTimes.get(0) >= MEASURE_MILLIS) {
            int bpm = beatsPerMinute(sampleTimes, redLevels);
            if (bpm >= MIN_BPM && bpm <= MAX_BPM) {
                measured = true;
                HeartRateDetails heartRate = new HeartRateDetails();
                heartRate.setHeartRateReading(bpm);
                heartRate.setTimestamp(new Date());
                ApplicationEx.getInstance().getDatabaseHelper().upsertHearRate(heartRate);
                textViewHeartRate.setText(getString(R.string.heart_rate_bpm, bpm));
                textViewStatus.setText(R.string.heart_rate_done);
                stopCamera();
            } else {
                restartMeasuring(R.string.heart_rate_hold_still);
            }
        }
    }

    private void restartMeasuring(int statusRes) {
        sampleTimes.clear();
        redLevels.clear();
        textViewStatus.setText(statusRes);
    }

    /**
     * Mean red value (0-255) of an NV21 frame: a full-size luma plane followed by interleaved V/U
     * at half resolution in both directions.
     */
    static double averageRed(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        if (nv21.length < frameSize + frameSize / 2) {
            return 0;
        }
        long sum = 0;
        for (int row = 0; row < height; row++) {
            int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = (nv21[row * width + col] & 0xff) - 16;
                if (y < 0) {
                    y = 0;
                }
                int v = (nv21[uvRow + (col & ~1)] & 0xff) - 128;
                int red = (int) (1.164f * y + 1.596f * v);
                sum += red < 0 ? 0 : (red > 255 ? 255 : red);
            }
        }
        return (double) sum / frameSize;
    }

    /**
     * Counts a beat each time the red level falls below its running average (the mean of the
     * samples within AVERAGE_HALF_WINDOW_MILLIS), and returns 60000 times the number of beat
     * intervals over the time from the first beat to the last, rounded. 0 with fewer than two
     * beats.
     */
    static int beatsPerMinute(List<Long> times, List<Double> levels) {
        int count = times.size();
        double[] average = new double[count];
        int from = 0;
        int to = 0;
        double windowSum = 0;
        for (int i = 0; i < count; i++) {
            long t = times.get(i);
            while (to < count && times.get(to) <= t + AVERAGE_HALF_WINDOW_MILLIS) {
                windowSum += levels.get(to);
                to++;
            }
            while (times.get(from) < t - AVERAGE_HALF_WINDOW_MILLIS) {
                windowSum -= levels.get(from);
                from++;
            }
            average[i] = windowSum / (to - from);
        }

        long firstBeat = -1;
        long lastBeat = -1;
        int beats = 0;
        for (int i = 1; i < count; i++) {
            boolean wasAbove = levels.get(i - 1) >= average[i - 1];
            boolean isBelow = levels.get(i) < average[i];
            if (wasAbove && isBelow) {
                long t = times.get(i);
                if (lastBeat < 0 || t - lastBeat >= MIN_BEAT_INTERVAL_MILLIS) {
                    if (firstBeat < 0) {
                        firstBeat = t;
                    }
                    lastBeat = t;
                    beats++;
                }
            }
        }
        if (beats < 2 || lastBeat == firstBeat) {
            return 0;
        }
        return (int) Math.round(60000.0 * (beats - 1) / (lastBeat - firstBeat));
    }
}
