/*
 * Checks the history screen against the real HistoryDao store. The list holds the newest 100
 * records with their dates, and a tap opens a record's result. A long press asks and then deletes
 * one record, and the empty control asks and then deletes them all. The save control exports the
 * records to an .xls file on external storage and offers to share it. Records are written straight
 * to the store before the screen is built, and layout is forced by hand so that the list's child
 * views exist.
 */
package com.syritor.wifiscanner.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.syritor.wifiscanner.R;
import com.syritor.wifiscanner.model.ContentHistoryItem;
import com.syritor.wifiscanner.ui.dialog.LoadingDialog;
import com.syritor.wifiscanner.util.HistoryDao;
import com.syritor.wifiscanner.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {

    HistoryListActivity activity;
    /**
     * Kept so a test can drive the screen through pause, stop and destroy.
     */
    ActivityController<HistoryListActivity> controller;

    @Before
    public void setUp() {
        // The app keeps one database helper for the process, and so across tests.
        HistoryDao.deleteHistory(null);
    }

    /**
     * Saves the texts oldest first, so the last one given is the newest and shows at the top.
     */
    private void open(String... texts) throws InterruptedException {
        for (String text : texts) {
            HistoryDao.saveHistory(text);
            // Records saved within one millisecond would share a time.
            Thread.sleep(2);
        }
        controller = Robolectric.buildActivity(HistoryListActivity.class).setup();
        activity = controller.get();
        // Any start recorded while the screen was set up is discarded, leaving only what taps
        // start.
        shadowOf(activity).clearNextStartedActivities();
        layout();
    }

    /**
     * Lets the adapter's data arrive, then measures and lays out the list at 480 by 800 pixels;
     * without a layout pass the list has no child views and getChildAt returns null.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 480, 800);
    }

    /**
     * Reads a laid-out child, so the position counts rows from the top of the visible list.
     */
    private String textAt(int position, int id) {
        return ((TextView) activity.recyclerView.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstWithDates() throws InterruptedException {
        // Saves 101 records to show the cap: "text 0", the oldest, is dropped, leaving "text 100"
        // at position 0 and "text 1" at position 99.
        String[] texts = new String[101];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "text " + i;
        }
        open(texts);
        assertEquals(100, activity.adapter.getItemCount());
        ContentHistoryItem newest = activity.adapter.getItem(0);
        assertEquals("text 100", newest.getContent());
        assertEquals("text 1", activity.adapter.getItem(99).getContent());
        assertEquals("text 100", textAt(0, R.id.item_content));
        assertEquals(new Date(newest.getCreateTime()).toString(), textAt(0, R.id.item_date));
    }

    @Test
    public void tapOpensResult() throws InterruptedException {
        open("first", "second");
        // Child 1 is the older of the two records, "first".
        activity.recyclerView.getChildAt(1).performClick();
        assertEquals("first", shadowOf(activity).getNextStartedActivity().getStringExtra("bundle_params"));
    }

    @Test
    public void longPressAsksThenDeletes() throws InterruptedException {
        open("kept", "deleted");
        // Child 0 holds the newest record, "deleted".
        longPress(activity.recyclerView.getChildAt(0));
        // A long press must not also count as a tap that opens the result.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_del), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, HistoryDao.queryHistory(-1, -1).size());

        // Presses the dialog found earlier, so this relies on the screen showing that same dialog
        // again.
        longPress(activity.recyclerView.getChildAt(0));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        List<ContentHistoryItem> left = HistoryDao.queryHistory(-1, -1);
        assertEquals(1, left.size());
        assertEquals("kept", left.get(0).getContent());
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("kept", activity.adapter.getItem(0).getContent());
    }

    /**
     * Idles the looper so that work posted by the click has run before the test asserts.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds a touch at (5, 5) past the long-press timeout, plus 100 ms of margin, by advancing the
     * looper clock between the down and the up.
     */
    private void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyAsksThenDeletesAll() throws InterruptedException {
        open("one", "two");
        activity.findViewById(R.id.empty).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_empty), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // queryHistory(-1, -1) is read here as the whole store, as the two-record count above
        // shows.
        assertTrue(HistoryDao.queryHistory(-1, -1).isEmpty());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void saveExportsAndOffersShare() throws Exception {
        open("one", "two");
        activity.findViewById(R.id.save).performClick();
        activity.saveTask.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The loading dialog is searched for among all the dialogs shown, because by now another
        // dialog is the latest and the loading one is no longer showing.
        boolean loadingShown = false;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            loadingShown |= shown instanceof LoadingDialog;
        }
        assertTrue(loadingShown);
        assertFalse(activity.progressDialog.isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.xls_write_success_share_ok), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The export goes to the root of external storage as one .xls file; each record's row
        // holds its text and its formatted time, separated by a tab.
        assertEquals(Environment.getExternalStorageDirectory(), file.getParentFile());
        assertTrue(file.getName().endsWith(".xls"));
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        for (ContentHistoryItem item : HistoryDao.queryHistory(-1, -1)) {
            assertTrue(content.contains(item.getContent() + "\t" + Utils.formatTime(item.getCreateTime())));
        }
    }

    @Test
    public void leavingDuringExportShowsNoDialog() throws Exception {
        open("one");
        activity.findViewById(R.id.save).performClick();
        activity.saveTask.get();
        // The export has already finished, but its result still waits on the main looper when the
        // screen is destroyed; running it afterwards must show no dialog.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveWithoutRecordsWritesNothing() throws Exception {
        // With no records, the export shows no message and writes no file; the storage directory
        // may not even exist, hence the null check.
        open();
        activity.findViewById(R.id.save).performClick();
        activity.saveTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        String[] files = Environment.getExternalStorageDirectory().list();
        assertTrue(files == null || files.length == 0);
    }
}
