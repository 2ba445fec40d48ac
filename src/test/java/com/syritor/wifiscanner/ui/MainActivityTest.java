/*
 * Checks the main screen. On start it asks for four permissions and broadcasts a launcher
 * shortcut, and each menu entry opens its screen or the image picker. Back exits only when pressed
 * twice within the tip time. A picked picture is decoded on a background task, which opens the
 * result when the picture holds a code and shows a tip when it does not.
 */
package com.syritor.wifiscanner.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.syritor.wifiscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;
    ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Leaves only what a test's own taps start; the permission request is checked on its own.
        shadow.clearNextStartedActivities();
    }

    @Test
    public void startAsksPermissionsAndShortcut() {
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 100 with the camera, phone state and both storage permissions, in this
        // order.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        boolean shortcut = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Matches the launcher's install-shortcut broadcast carrying the app's name.
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())
                    && activity.getString(R.string.app_name).equals(intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
        assertTrue(shortcut);
    }

    @Test
    public void entriesOpenTheirScreens() {
        activity.findViewById(R.id.menu_scan).performClick();
        assertEquals(ScannerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.menu_text2code).performClick();
        assertEquals(CreateImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.menu_pic_query).performClick();
        Intent pick = shadow.getNextStartedActivity();
        // The picture entry starts a system picker for any image type.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void backTwiceWithinTipTimeExits() throws InterruptedException {
        // The first Back only shows the exit tip.
        pressBack();
        assertEquals(activity.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        // The screen reads the wall clock, so the tip's 1.5 s really pass.
        Thread.sleep(1600);
        // After 1.6 s the tip's window has closed, so this press counts as a new first press and
        // only repeats the tip.
        pressBack();
        assertFalse(activity.isFinishing());
        // A press within the window of the one before it closes the screen.
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPictureWithCodeOpensResult() throws Exception {
        // A 300-pixel code for a known text, so the result screen must receive exactly that text.
        pickPicture(Activity.RESULT_OK, QRCodeEncoder.syncEncodeQRCode("picked text", 300));
        assertEquals("picked text", shadow.getNextStartedActivity().getStringExtra("bundle_params"));
    }

    @Test
    public void pickedPictureWithoutCodeAsksRescan() throws Exception {
        // An all-white picture holds no code, so decoding fails.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pickPicture(Activity.RESULT_OK, blank);
        assertNull(shadow.getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_re_scan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPickDoesNothing() throws Exception {
        pickPicture(Activity.RESULT_CANCELED, QRCodeEncoder.syncEncodeQRCode("picked text", 300));
        // A cancelled pick starts no decoding task at all.
        assertNull(activity.scanTask);
        assertNull(shadow.getNextStartedActivity());
    }

    /**
     * Writes the picture as a PNG in the cache and taps the picture entry. It answers the picker
     * intent with the given result code and the file's URI, waits for any decoding task, and idles
     * the looper so the outcome posted back runs.
     */
    private void pickPicture(int resultCode, Bitmap picture) throws Exception {
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.menu_pic_query).performClick();
        Intent pick = shadow.getNextStartedActivity();
        shadow.receiveResult(pick, resultCode, new Intent().setData(Uri.fromFile(file)));
        if (activity.scanTask != null) {
            activity.scanTask.get();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressBack() {
        // Sends only a key-down; the screen acts on that alone, with no key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
