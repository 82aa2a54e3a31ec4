/*
 * Runs QRScannerActivity under Robolectric, where no surface is created on its own. createSurface
 * therefore fires the activity's callbacks by hand, and cameraOf reads the CameraSource's private
 * camera so its shadow can be checked. The tests cover the preview and frame path, the torch
 * button, the camera permission round trip with its denial dialog and recreation, and the hiding
 * of the banner. processorOf reaches the detector's processor, where detections enter, through
 * reflection.
 */
package com.dorlabex.ethiopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.samples.vision.ocrreader.ui.camera.CameraSource;
import com.google.android.gms.vision.Detector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QRScannerActivityTest {

    /** Fires the host's surfaceCreated on the view's holder, as the window does. */
    public static SurfaceHolder createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every registered callback gets the call, the activity's own included, so the camera
        // opens just as it would after a real surface creation.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    public static Camera cameraOf(CameraSource cameraSource) {
        // Reads the private field by the name camera, so renaming that field in CameraSource
        // breaks this helper.
        return ReflectionHelpers.getField(cameraSource, "camera");
    }

    /** The processor that the activity gave its detector: where detections reach its code. */
    @SuppressWarnings("unchecked")
    public static <T> Detector.Processor<T> processorOf(Detector<T> detector) throws Exception {
        // Takes the first field declared with the Processor type on Detector itself, so fields
        // declared in a subclass are never searched.
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                return (Detector.Processor<T>) field.get(detector);
            }
        }
        throw new AssertionError("The detector has no processor field");
    }

    private static QRScannerActivity start(boolean cameraPermission) {
        if (cameraPermission) {
            // The grant must come before building, because the activity checks the permission
            // during setup.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        return Robolectric.buildActivity(QRScannerActivity.class).setup().get();
    }

    @Test
    public void withCameraThePreviewRunsOnTheSurfaceAndFramesReachTheDetector() throws Exception {
        QRScannerActivity activity = start(true);
        SurfaceHolder holder = createSurface(activity.surfaceView);
        Camera camera = cameraOf(activity.cameraSource);
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());

        // The frame buffer comes back to the camera once the detector has taken the frame.
        byte[] frame = shadowOf(camera).getAddedCallbackBuffers().get(0);
        shadowOf(camera).invokePreviewCallback(frame);
        // The buffer comes back from the frame thread, so the count is polled every 50 ms for up
        // to 100 tries (5 seconds). It must then read 2: the first buffer plus its return.
        for (int wait = 0; shadowOf(camera).getAddedCallbackBuffers().size() < 2 && wait < 100; wait++) {
            Thread.sleep(50);
        }
        assertEquals(2, shadowOf(camera).getAddedCallbackBuffers().size());

        // Destroying the surface through the same callbacks stops the source, which releases the
        // camera.
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void torchSwitchesFlashAndIconOrToastsWithoutCamera() {
        QRScannerActivity activity = start(true);
        createSurface(activity.surfaceView);
        Camera camera = cameraOf(activity.cameraSource);
        ImageView torch = activity.findViewById(R.id.hsv_qr);
        // The icon starts off, and each click flips it and the flash mode between torch and off.
        assertEquals(R.drawable.lightoff, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals(R.drawable.lighton, shadowOf(torch.getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        torch.performClick();
        assertEquals(R.drawable.lightoff, shadowOf(torch.getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Once the source is stopped its camera is null, and the torch click falls back to a
        // toast.
        activity.cameraSource.stop();
        torch.performClick();
        assertEquals("Unable to use the torch", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCameraItAsksADenialShowsADialogWhoseOkAsksAgainAndAGrantStartsThePreview() {
        ActivityController<QRScannerActivity> controller = Robolectric.buildActivity(QRScannerActivity.class).setup();
        QRScannerActivity activity = controller.get();
        // Without a grant, setup itself asks for CAMERA, and the surface then opens no camera.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        createSurface(activity.surfaceView);
        assertEquals(null, cameraOf(activity.cameraSource));

        // The permission request shows up as an intent started for a result, so the answer is fed
        // back through receiveResult with the names and results extras.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Needed", shadowOf(dialog).getTitle().toString());
        // The dialog's OK asks again. Idling runs that request, so the next started intent is the
        // new one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        // The grant makes the activity recreate itself, so controller.get() now returns a new
        // instance.
        ShadowLooper.idleMainLooper();
        // The surface made before the grant stays empty; the screen is made again with a new one.
        assertNotSame(activity, controller.get());
        createSurface(controller.get().surfaceView);
        assertTrue(shadowOf(cameraOf(controller.get().cameraSource)).isPreviewing());
    }

    @Test
    public void bannerIsHiddenWhenNoAdLoads() {
        // Idling lets the ad load fail, after which the banner view must be GONE.
        QRScannerActivity activity = start(true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.adViewBannerQRCodeScanner).getVisibility());
    }
}
