/*
 * Shows the video call layout and hands the preview surface's lifecycle to a VideoSurfaceCallback,
 * which drives the camera work. previewSurface is static, so the callback and the tests can reach
 * the view without the activity instance. createEncoder builds and starts an H.264 encoder sized
 * to the preview dimensions. onVideoError is the shared failure exit: it shows the message and
 * closes the activity.
 */
package com.elvalio.itelmobiledialer.video;

import static android.media.MediaFormat.*;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.mobiledialer.digital_phone.rocket_56363.R;

public class VideoCallFrameActivity extends Activity {
    /**
     * Static, so the selected camera stays the same across activity instances.
     */
    static int cameraId, cameraFacing;
    static SurfaceView previewSurface;
    CameraController cameraController;
    MediaCodec encoder;
    /**
     * These sizes also set the encoder's frame size, so they must match the preview size the
     * camera delivers for raw frames to fit.
     */
    int previewWidth = 640, previewHeight = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_call);
        previewSurface = findViewById(R.id.previewSurface);
        previewSurface.getHolder().addCallback(new VideoSurfaceCallback(this));
    }

    MediaCodec createEncoder() {
        try {
            var format = createVideoFormat(MIMETYPE_VIDEO_AVC, previewWidth, previewHeight);
            format.setInteger(KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Bit rate in bits per second, which is 500 kbps.
            format.setInteger(KEY_BIT_RATE, 500000);
            format.setInteger(KEY_FRAME_RATE, 15);
            // With 15 frames per second, an interval of 1 requests a key frame every second, which
            // is about every 15 frames.
            format.setInteger(KEY_I_FRAME_INTERVAL, 1);
            var codec = MediaCodec.createEncoderByType(MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return codec;
        } catch (Exception e) {
            // Any failure in creating, configuring or starting the encoder yields null, so callers
            // must check the result.
            return null;
        }
    }

    static void onVideoError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        // The toast is queued before finish, so the message still shows as the activity closes.
        activity.finish();
    }
}
