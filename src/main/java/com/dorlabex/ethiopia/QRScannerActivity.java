/*
 * Fullscreen QR scanner that returns the first code it reads to the activity that started it.
 * onCreate asks for the camera permission and builds a BarcodeDetector limited to QR codes, plus a
 * CameraSource that feeds it frames. The preview starts when the SurfaceView's surface is created
 * and stops when it is destroyed, and the detector is released in onDestroy. When a code is found,
 * its displayValue is put under the extra "String" and the activity finishes. A denied permission
 * shows a dialog whose OK asks again, and the UseFlash extra sets the starting torch state that
 * torchOnOff flips.
 */
package com.dorlabex.ethiopia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.samples.vision.ocrreader.ui.camera.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class QRScannerActivity extends AppCompatActivity {

    SurfaceView surfaceView;
    CameraSource cameraSource;
    BarcodeDetector barcodeDetector;
    AdView mAdView;
    /**
     * Ties the camera request made in isPermissionGranted to its result in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 8888;
    /**
     * Extra key read from the launching intent to pick the starting torch icon and state.
     */
    public static final String UseFlash = "UseFlash";
    private boolean isTourchOn = false;
    ImageView torch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because Android rejects them
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_qrscanner);
        // The return value is ignored here. The call is made so CAMERA is requested as soon as the
        // screen opens, and surfaceCreated checks the permission again before starting the
        // preview.
        isPermissionGranted();

        // Only the icon and isTourchOn come from this extra, and torchOnOff flips from this value
        // on the first tap.
        isTourchOn = getIntent().getBooleanExtra(UseFlash, false);

        torch = findViewById(R.id.hsv_qr);
        torch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                torchOnOff();
            }
        });

        if (isTourchOn) {
            torch.setImageResource(R.drawable.lighton);
        } else {
            torch.setImageResource(R.drawable.lightoff);
        }

        surfaceView = findViewById(R.id.qr_scanner_camera);
        // Restricting the detector to QR_CODE leaves other barcode formats undetected.
        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.QR_CODE).build();
        // The camera source feeds preview frames to the detector; 640x480 is only the requested
        // preview size.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(640, 480).build();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                try {
                    // Below API 23 this check is skipped and isPermissionGranted returns true, so
                    // the preview starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(QRScannerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (isPermissionGranted()) {
                        cameraSource.start(holder);
                    }
                } catch (IOException e) {
                    // A failure to start is only printed, which leaves the preview blank.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // Stops the camera whenever the surface goes away. The next surfaceCreated starts
                // it again on the new holder.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(@NonNull final Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> qrCode = detections.getDetectedItems();

                // Frames without a QR code are ignored. When several codes are in one frame, only
                // the first entry of the sparse array is returned.
                if (qrCode.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            Intent intent = new Intent();
                            // The caller reads the decoded text under the key "String".
                            intent.putExtra("String", qrCode.valueAt(0).displayValue);
                            // The result is RESULT_CANCELED, so the caller has to read the extra
                            // rather than check for RESULT_OK.
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    });
                }
            }
        });
        mAdView = findViewById(R.id.adViewBannerQRCodeScanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The banner keeps its layout visibility until the first load result. It is then made
        // visible on success or set to GONE on failure.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Switches between FLASH_MODE_TORCH and FLASH_MODE_OFF. The icon and isTourchOn change only
     * after setFlashMode returns, so a failure keeps both and shows a toast.
     */
    public void torchOnOff() {

        if (isTourchOn) {
            //turn off Torch;
            try {
                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                torch.setImageResource(R.drawable.lightoff);
                isTourchOn = !isTourchOn;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.unable_use_torch, Toast.LENGTH_LONG).show();
            }
        } else {
            //turn on Torch;
            try {
                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                torch.setImageResource(R.drawable.lighton);
                isTourchOn = !isTourchOn;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.unable_use_torch, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * On API 23+ it returns whether CAMERA is granted. When it is not, the call also sends the
     * permission request, so each call on a missing permission prompts again and its answer
     * arrives in onRequestPermissionsResult.
     */
    private boolean isPermissionGranted() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Permission", "Permission is granted");
                return true;
            } else {
                Log.v("Permission", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v("Permission", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled; any other code does nothing here.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // An empty grantResults means the request was interrupted, and it is handled like
                // a denial. On a grant the screen is made again, so its new surface starts the
                // preview.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showInfo("Permission Needed",
                            "Since the Application needs the camera to read the code you need to Allow the CAMERA Permission.");
                } else {
                    recreate();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the detector built in onCreate. The processor's own release callback is empty, so
        // nothing else is cleaned up on that path.
        barcodeDetector.release();
    }

    private void showInfo(String title, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(QRScannerActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK calls isPermissionGranted again, which re-requests CAMERA if it is still
                // missing. A further denial comes back to this dialog, so each denial followed by
                // OK asks once more.
                isPermissionGranted();
            }
        });
        alertDialog.show();
    }
}
