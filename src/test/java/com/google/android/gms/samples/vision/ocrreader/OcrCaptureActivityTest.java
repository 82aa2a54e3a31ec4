/*
 * Checks how OcrCaptureActivity starts its camera under Robolectric, using helpers from
 * QRScannerActivityTest: createSurface is called on the preview view before cameraOf pulls the
 * Camera out of the CameraSource. With CAMERA granted and both extras true, the preview runs with
 * torch flash and an autofocus request. Without the permission the activity asks for it, has no
 * camera even after the surface exists, and stays open.
 */
package com.google.android.gms.samples.vision.ocrreader;

import static com.dorlabex.ethiopia.QRScannerActivityTest.cameraOf;
import static com.dorlabex.ethiopia.QRScannerActivityTest.createSurface;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;

import com.dorlabex.ethiopia.R;
import com.google.android.gms.samples.vision.ocrreader.ui.camera.CameraSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OcrCaptureActivityTest {

    @Test
    public void withCameraThePreviewRunsWithTheAskedFlashAndFocus() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrCaptureActivity.class)
                .putExtra("AutoFocus", true).putExtra("UseFlash", true);
        OcrCaptureActivity activity = Robolectric.buildActivity(OcrCaptureActivity.class, intent).setup().get();
        // cameraSource is a private field of the activity, read by reflection.
        CameraSource cameraSource = ReflectionHelpers.getField(activity, "cameraSource");
        // The camera is only checked after the preview view has been given its surface.
        createSurface(activity.findViewById(R.id.preview));
        Camera camera = cameraOf(cameraSource);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The host's camera has no continuous focus: one focus run is asked for instead.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void withoutCameraItAsksAndOpensNothing() {
        OcrCaptureActivity activity = Robolectric.buildActivity(OcrCaptureActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        createSurface(activity.findViewById(R.id.preview));
        // Even with the surface in place, no Camera is opened while the permission is missing.
        assertEquals(null, cameraOf(ReflectionHelpers.getField(activity, "cameraSource")));
        // Asking for the permission does not finish the activity.
        assertFalse(activity.isFinishing());
    }
}
