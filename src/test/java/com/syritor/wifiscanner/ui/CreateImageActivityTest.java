/*
 * Checks the text-to-code screen through its package-visible fields. Generating text shows a code
 * that decodes back to that text, and empty text only shows a tip. Sharing saves a PNG in private
 * storage and sends it through a content URI, and the previous control closes the screen. Work the
 * screen runs on background tasks is awaited through their futures before the assertions.
 */
package com.syritor.wifiscanner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.syritor.wifiscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateImageActivityTest {

    CreateImageActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CreateImageActivity.class).setup().get();
        // Drops any start recorded during setup, so a test's getNextStartedActivity sees only what
        // the test itself triggered.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void generateShowsCodeOfText() throws Exception {
        generate("made text");
        BitmapDrawable drawable = (BitmapDrawable) activity.qrImageView.getDrawable();
        // Decoding the shown bitmap is a round-trip check that does not depend on how the image is
        // drawn.
        assertEquals("made text", QRCodeDecoder.syncDecodeQRCode(drawable.getBitmap()));
    }

    @Test
    public void emptyTextShowsTip() throws Exception {
        generate("");
        assertEquals(activity.getString(R.string.genarte_qr_code_tip), ShadowToast.getTextOfLatestToast());
        // No task is created for empty text, which is why generate checks for null.
        assertNull(activity.generateTask);
        assertNull(activity.qrImageView.getDrawable());
    }

    /**
     * Native graphics make PNG encoding and decoding real, which reading back the shared image
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSavesAndSendsCode() throws Exception {
        generate("shared text");
        activity.findViewById(R.id.share).performClick();
        activity.shareTask.get();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The receiver reads the private file through the app's content provider.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        assertEquals("shared text", QRCodeDecoder.syncDecodeQRCode(shared));
        File[] saved = new File(activity.getFilesDir(), ".wifiscanner/qrcodes").listFiles();
        // Exactly one file, so one share writes a single image.
        assertTrue(saved.length == 1 && saved[0].getName().endsWith(".png"));
    }

    @Test
    public void previousFinishes() {
        activity.findViewById(R.id.previous).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Fills the input, taps generate, waits for the background task, then runs the main looper so
     * the result posted back to the UI is applied.
     */
    private void generate(String text) throws Exception {
        ((EditText) activity.findViewById(R.id.content)).setText(text);
        activity.findViewById(R.id.generate).performClick();
        if (activity.generateTask != null) {
            activity.generateTask.get();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
