/*
 * Robolectric tests that drive VideoSurfaceCallback directly through the fake holder of the
 * activity's static preview surface. Field initializers run again for each test, so every test
 * gets a freshly created activity. create registers fake cameras, fires surfaceCreated, and checks
 * which camera opened and whether the switch button shows. It then reads the static camera field
 * by reflection so the test can inspect its shadow.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.mobiledialer.digital_phone.rocket_56363.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoCallFrameActivityTest {
    VideoCallFrameActivity activity = Robolectric.setupActivity(VideoCallFrameActivity.class);
    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(VideoCallFrameActivity.previewSurface).getFakeSurfaceHolder();
    /**
     * The first registered callback is the one onCreate added.
     */
    VideoSurfaceCallback callback = (VideoSurfaceCallback) holder.getCallbacks().iterator().next();
    int fed;

    ShadowCamera create(int cameras) {
        for (int id = 0; id < cameras; id++) ShadowCamera.addCameraInfo(id, new Camera.CameraInfo());
        callback.surfaceCreated(holder);
        // For example, with 2 cameras id 1 must be opened and the switch button shown; with 1
        // camera, id 0 is opened and the button is hidden.
        assertTrue(ShadowCamera.getLastOpenedCameraId() == cameras - 1 && activity.findViewById(R.id.cameraSwitchButton).isShown() == cameras > 1);
        return shadowOf((Camera) org.robolectric.util.ReflectionHelpers.getStaticField(CameraController.class, "camera"));
    }

    @Test
    public void camera1Encodes() {
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(9, 1, (in, out) -> fed = in.remaining()));
        var camera = create(2);
        // A 9-byte frame passes through the preview callback, so the codec callback records 9 in
        // fed.
        camera.invokePreviewCallback(new byte[9]);
        callback.surfaceChanged(holder, 0, 640, 480);
        assertTrue(camera.isPreviewing() && camera.getPreviewDisplay() == holder && fed == 9 && VideoCallFrameActivity.previewSurface.isZOrderedOnTop());
    }

    @Test
    public void camera0ReleaseAndError() {
        var camera = create(1);
        // The first destroy releases the camera but must not finish the activity.
        callback.surfaceDestroyed(holder);
        assertTrue(camera.isReleased() && !CameraController.isOpen() && !activity.isFinishing());
        // A second destroy with no camera open is expected to take the error path and finish the
        // activity.
        callback.surfaceDestroyed(holder);
        assertTrue(activity.isFinishing());
    }
}
