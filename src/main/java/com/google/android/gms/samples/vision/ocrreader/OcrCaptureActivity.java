/*
 * Starts a text recognizer whose processor sees every detection and feeds it from a CameraSource
 * bound to the preview surface. The camera opens only from surfaceCreated and only with the camera
 * permission. When the permission comes later, the activity recreates itself so that a fresh
 * surface callback opens it. surfaceDestroyed stops the source, so the camera is released whenever
 * the preview goes away.
 */
package com.google.android.gms.samples.vision.ocrreader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dorlabex.ethiopia.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.samples.vision.ocrreader.ui.camera.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

/**
 * Full-screen camera screen that reads the number of a recharge card. It finishes on the first
 * detected text that holds a digit and returns that text in the "String" extra with
 * CommonStatusCodes.SUCCESS.
 */
public class OcrCaptureActivity extends AppCompatActivity {
    private static final String TAG = "OcrCaptureActivity";
    /**
     * Boolean intent extras read in startCamera. Both default to false, so a caller that sets
     * neither gets no torch and no focus call.
     */
    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    /**
     * Key under which the matched text goes back in the result intent.
     */
    public static final String TextBlockObject = "String";
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView, because requestWindowFeature fails
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ocr_capture);

        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(@NonNull Detector.Detections<TextBlock> detections) {
                // This runs on the camera's frame thread, hence runOnUiThread below.
                SparseArray<TextBlock> items = detections.getDetectedItems();
                for (int i = 0; i < items.size(); i++) {
                    String text = items.valueAt(i).getValue();
                    // (?s) lets the dot cross line breaks, so a multi-line block such as a label
                    // above a number still matches. The first matching block wins, and the return
                    // skips the rest of this frame.
                    if (text != null && text.matches("(?s).*\\d.*")) {
                        runOnUiThread(() -> {
                            Intent data = new Intent();
                            data.putExtra(TextBlockObject, text);
                            // CommonStatusCodes.SUCCESS has the value 0, the same as
                            // RESULT_CANCELED. The result code alone therefore does not tell a
                            // read from a back press; the extra does.
                            setResult(CommonStatusCodes.SUCCESS, data);
                            finish();
                        });
                        return;
                    }
                }
            }
        });
        // The size is only a request: CameraSource picks the supported preview size with the
        // smallest summed width and height difference from 1280 by 1024.
        cameraSource = new CameraSource.Builder(this, textRecognizer)
                .setRequestedPreviewSize(1280, 1024).build();

        SurfaceView preview = findViewById(R.id.preview);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // Without the permission the surface stays empty. The grant path recreates the
                // activity instead of starting the camera here.
                if (hasCameraPermission()) {
                    startCamera(holder);
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                cameraSource.stop();
            }
        });

        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    RC_HANDLE_CAMERA_PERM);
        }
    }

    private boolean hasCameraPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            // Flash and focus come after start because both read parameters from the camera that
            // start opens. Called earlier, they would throw on a missing camera, and the catch
            // would only log it.
            cameraSource.start(holder);
            if (getIntent().getBooleanExtra(UseFlash, false)) {
                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            if (getIntent().getBooleanExtra(AutoFocus, false)) {
                cameraSource.autoFocus();
            }
        } catch (Exception e) {
            // A failed start, including on a phone with no back camera, leaves the screen open
            // with a blank preview and no result.
            Log.e(TAG, "Unable to start the camera", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The surface was made before the grant: a new start opens the camera on it.
        if (requestCode == RC_HANDLE_CAMERA_PERM && hasCameraPermission()) {
            recreate();
        }
    }
}
