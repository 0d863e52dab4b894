/*
 * Ties the activity's camera and video encoder to the life of a preview surface. When the surface
 * is created, it opens and configures a camera unless an open one can be reused. It then builds a
 * fresh encoder, attaches it and the surface holder to the camera controller, and starts the
 * preview. Each checked failure on the way finishes the activity. When the surface is destroyed,
 * it stops the camera and stops and releases the encoder. All state lives in activity fields and
 * the activity's static camera id, which these callbacks read and replace.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.mobiledialer.digital_phone.rocket_56363.R;

/**
 * Keeps no state of its own beyond the activity it was built with.
 */
final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoCallFrameActivity activity;

    VideoSurfaceCallback(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void surfaceCreated(SurfaceHolder holder) {
        Log.i("encodingCallback", "surfaceCreated");
        // Open and configure the camera unless an already opened one can be reused
        if (this.activity.cameraController == null || !CameraController.isOpen()) {
            this.activity.cameraController = new CameraController(this.activity.getApplicationContext());

            // Camera id 1 is used whenever it exists; with only id 0 there is nothing to switch
            // to, so the switch button is hidden.
            if (CameraController.hasCamera(1)) {
                VideoCallFrameActivity.cameraId = 1;
            } else {
                VideoCallFrameActivity.cameraId = 0;
                this.activity.findViewById(R.id.cameraSwitchButton).setVisibility(View.GONE);
            }

            if (!this.activity.cameraController.openCamera(VideoCallFrameActivity.cameraId, VideoCallFrameActivity.cameraFacing)) {
                Log.e("Camera", "Failed to open camera");
                this.activity.finish();
                return;
            } else if (!this.activity.cameraController.configure(this.activity.previewWidth, this.activity.previewHeight)) {
                Log.e("Camera", "Failed to access camera");
                this.activity.finish();
                return;
            }
        }

        // A new encoder is built on every surface creation, even when the camera controller was
        // reused.
        this.activity.encoder = this.activity.createEncoder();

        if (this.activity.encoder == null) {
            Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
            Toast.makeText(this.activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
            this.activity.finish();
            return;
        }

        Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");

        try {
            // The encoder is set first, then the display, then the preview starts; an exception
            // from any of these finishes the activity.
            this.activity.cameraController.setEncoder(this.activity.encoder);
            this.activity.cameraController.setPreviewDisplay(holder);
            this.activity.cameraController.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.finish();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
        // Reapplied on every format or size change of the surface.
        VideoCallFrameActivity.previewSurface.setZOrderOnTop(true);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
        try {
            // Either field may still be null if surfaceCreated returned before setting it.
            if (this.activity.cameraController != null) {
                this.activity.cameraController.stop();
            }
            if (this.activity.encoder != null) {
                this.activity.encoder.stop();
                this.activity.encoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error is reported with an empty message.
            VideoCallFrameActivity.onVideoError(this.activity, "");
        }
    }
}
