/*
 * A Builder fills in the requested size, start opens the camera and wires the frame path, and stop
 * undoes it. All of these touch the camera field under the instance's lock, which the frame thread
 * also takes. Each frame goes from the camera callback, through a post to the HandlerThread, to
 * the detector, and only then is its buffer handed back to the camera.
 */
package com.google.android.gms.samples.vision.ocrreader.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens the back camera, shows its preview on a surface and hands each preview frame (NV21) to a
 * detector on a thread of its own. One frame buffer is in use at a time, so frames that arrive
 * while the detector is busy are dropped.
 */
public class CameraSource {
    private final Detector<?> detector;
    /**
     * Used when the builder's setRequestedPreviewSize is not called.
     */
    private int requestedWidth = 640;
    private int requestedHeight = 480;
    private Camera camera;
    private HandlerThread frameThread;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public static class Builder {
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            cameraSource = new CameraSource(detector);
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedWidth = width;
            cameraSource.requestedHeight = height;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    /**
     * Opens the camera at the supported preview size nearest the requested one and starts the
     * preview on the holder's surface and the frame feed. Does nothing while already started.
     */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        // Camera.open() with no argument opens the first back-facing camera and returns null when
        // there is none.
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("This device has no back camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = nearest(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);

        frameThread = new HandlerThread("CameraSource");
        frameThread.start();
        Handler frames = new Handler(frameThread.getLooper());
        // The camera's callback only posts the work, so the detector runs on frameThread and not
        // on the thread that delivers previews.
        camera.setPreviewCallbackWithBuffer((data, previewCamera) -> frames.post(() -> {
            detector.receiveFrame(new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                    .build());
            // The buffer goes back only to the camera that filled it, and only while that camera
            // is still the open one. After stop, or after a later start, the buffer is dropped
            // instead of being fed to a released camera.
            synchronized (CameraSource.this) {
                if (camera == previewCamera) {
                    previewCamera.addCallbackBuffer(data);
                }
            }
        }));
        // One buffer sized for a full NV21 frame at 12 bits per pixel: 1280 by 960 gives
        // 1280*960*12/8 = 1,843,200 bytes. Until the frame path returns it, previews have no
        // buffer and are skipped.
        camera.addCallbackBuffer(
                new byte[size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        return this;
    }

    /** Ends the preview and the frame feed and releases the camera. */
    public synchronized void stop() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.setPreviewCallbackWithBuffer(null);
        camera.release();
        camera = null;
        // The next start makes a new thread, so quitting this one does not block a restart.
        frameThread.quit();
    }

    /** Sets the open camera's flash mode; throws when the camera is not started or refuses it. */
    public synchronized void setFlashMode(String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /** Keeps the preview in focus: continuous focus where the camera has it, else one focus run. */
    public synchronized void autoFocus() {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        } else {
            // autoFocus(null) runs a single focus pass with no callback.
            camera.autoFocus(null);
        }
    }

    /**
     * Scores each size by the absolute width difference plus the absolute height difference and
     * keeps the first lowest. For 1280 by 1024, 1280x960 scores 64 and beats 1280x720 at 304. An
     * empty list throws at get(0).
     */
    private Camera.Size nearest(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight)
                    < Math.abs(best.width - requestedWidth) + Math.abs(best.height - requestedHeight)) {
                best = size;
            }
        }
        return best;
    }
}
