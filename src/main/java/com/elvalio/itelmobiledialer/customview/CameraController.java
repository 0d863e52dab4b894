/*
 * Wraps one process-wide android.hardware.Camera held in a static field, so every instance works
 * on the same open camera. A caller opens the camera by id and can then set the preview size,
 * attach a display surface, route preview frames into an encoder, and start the preview. stop
 * releases the camera and clears the field. Every method after openCamera dereferences that field,
 * so a successful open must come first.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraController {
    private static Camera camera;

    public CameraController(Context context) {
    }

    public static boolean isOpen() {
        return camera != null;
    }

    public static boolean hasCamera(int id) {
        // Camera ids count up from 0, so with 2 cameras only ids 0 and 1 pass.
        return id < Camera.getNumberOfCameras();
    }

    public boolean openCamera(int id, int facing) {
        try {
            // The field is only set when open succeeds, so a failed open leaves any earlier value
            // in place.
            camera = Camera.open(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean configure(int width, int height) {
        try {
            Camera.Parameters params = camera.getParameters();
            params.setPreviewSize(width, height);
            camera.setParameters(params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setEncoder(MediaCodec encoder) {
        camera.setPreviewCallback((data, source) -> {
            // A timeout of 0 means a frame is dropped rather than waited on when no input buffer
            // is free.
            int index = encoder.dequeueInputBuffer(0);
            if (index >= 0) {
                encoder.getInputBuffer(index).put(data);
                // The presentation time is in microseconds because nanoTime is divided by 1000.
                encoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
            }
        });
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stop() {
        camera.stopPreview();
        camera.release();
        // Clearing the field makes isOpen report false.
        camera = null;
    }
}
