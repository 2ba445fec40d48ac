/*
 * Robolectric tests for ScannerActivity. One test opens it with a back-facing camera and the
 * camera permission, waits for setup work, hands the shadow camera a single synthetic preview
 * frame that shows a QR code, and polls until the activity has started SRActivity with the decoded
 * text and is finishing. The other test registers no camera and grants no permission, and expects
 * the open_camera_error toast and no started activity. The nv21 helper builds the frame by drawing
 * the code into a bitmap and copying its grey levels into the luma plane.
 */
package com.syritor.wifiscanner.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.syritor.wifiscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerActivityTest {

    @Test
    public void decodedFrameOpensResult() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing; noCameraShowsError leaves this out.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Drops anything started during setup, so the activity found by the polling below is the
        // one started by decoding.
        shadowOf(activity).clearNextStartedActivities();
        // Advances the main looper clock by two seconds, so tasks posted with a delay during setup
        // run before the frame is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // mCamera is private to zxingView and is read by reflection; the frame must have the
        // preview size this camera reports.
        Camera camera = ReflectionHelpers.getField(activity.zxingView, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21("camera text", size.width, size.height));

        Intent started = null;
        // Real sleeps give background work time to finish, and idling runs whatever it has posted
        // to the main thread. The 250 tries bound the wait at about 5 seconds, after which started
        // is still null and the next line fails.
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SRActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("camera text", started.getStringExtra("bundle_params"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noCameraShowsError() {
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.open_camera_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A camera frame in NV21 whose grey plane shows a QR code of the text in the middle.
     */
    private static byte[] nv21(String text, int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        // The code is asked for at half the shorter side; for a 640x480 preview it is 240 pixels
        // square and is drawn at (200, 120).
        Bitmap code = QRCodeEncoder.syncEncodeQRCode(text, Math.min(width, height) / 2);
        canvas.drawBitmap(code, (width - code.getWidth()) / 2, (height - code.getHeight()) / 2, null);
        // NV21 holds width*height luma bytes followed by width*height/2 interleaved chroma bytes;
        // 640x480 gives 307200 + 153600 = 460800.
        byte[] data = new byte[width * height * 3 / 2];
        // Only the luma part is overwritten below, so the chroma bytes keep 255 and the grey plane
        // alone carries the picture.
        Arrays.fill(data, (byte) 255);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The white background and the black modules are grey, so the red channel equals
                // the grey level. The byte cast turns 255 into -1, which NV21 readers take as
                // unsigned 255.
                data[y * width + x] = (byte) Color.red(frame.getPixel(x, y));
            }
        }
        return data;
    }
}
