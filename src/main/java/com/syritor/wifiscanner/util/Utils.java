/*
 * Static helpers: a shared toast, vibration, content-URI to path lookup, text checks for URLs and
 * Wi-Fi QR payloads, and time formatting. They also cover tab-separated export of history to
 * external storage, PNG bitmap saving, view capture and keyboard hiding. The toast methods use
 * App.instance, so the application must be created first. vibrate, the file and bitmap writers and
 * hideKeyboard print and swallow their exceptions.
 */
package com.syritor.wifiscanner.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syritor.wifiscanner.App;
import com.syritor.wifiscanner.model.ContentHistoryItem;
import com.smartad.smtadlibrary.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * Reuses one Toast, so a new message replaces the text of the existing one. The first call
     * fixes the LENGTH_LONG duration.
     */
    public static final void showToast(String toastInfo) {
        if (toast == null) {
            toast = Toast.makeText(App.instance, toastInfo, Toast.LENGTH_LONG);
        } else {
            toast.setText(toastInfo);
        }
        toast.show();
    }

    public static final void showToastRes(int resId) {
        if (toast == null) {
            toast = Toast.makeText(App.instance, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * Shared by both toast methods and created lazily from the application context.
     */
    static Toast toast;

    public static final void vibrate(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Cancels any running vibration before starting one 300 ms pulse. The pattern waits 0
            // ms and then vibrates for 300 ms, and repeat index -1 plays it once.
            vibrator.cancel();
            vibrator.vibrate(new long[]{0, 300}, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * content URIs are resolved by querying the media DATA column and returning the first row's
     * value, and file URIs return their path directly. Any other scheme, an empty result or a
     * failed query gives null.
     */
    public static final String getFilePathFromUri(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {

            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // A missing column throws here and is caught, so the method returns null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        return null;
    }


    public static final boolean isUrl(String text) {
        if (TextUtils.isEmpty(text))
            return false;
        // Matches only by prefix or by a .com suffix, so "foo.com" is true while "foo.org" is
        // false.
        return text.startsWith("http://")
                || text.startsWith("https")
                || text.endsWith(".com");
    }


    /**
     * Strips the WIFI: prefix, splits the rest on ';' and reads the T:, P: and S: fields. Only a
     * non-empty S: value decides the result: "WIFI:S:home;T:WPA;P:pw;;" is true and "WIFI:T:WPA;;"
     * is false.
     */
    public static final boolean isWifiQrCode(String qrCodeResult) {
        if (TextUtils.isEmpty(qrCodeResult))
            return false;
        if (!qrCodeResult.startsWith("WIFI:"))
            return false;
        qrCodeResult = qrCodeResult.substring(5);
        String[] infos = qrCodeResult.split(";");
        if (infos == null)
            return false;
        String ssid = null, type = null, password = null;
        for (String info : infos) {
            if (info.startsWith("T:")) {
                type = info.substring(2);
            } else if (info.startsWith("P:")) {
                password = info.substring(2);
            } else if (info.startsWith("S:")) {
                ssid = info.substring(2);
            }
        }

        return !TextUtils.isEmpty(ssid);
    }

    /**
     * Formats a time in milliseconds; without a pattern "yyyy-MM-dd HH:mm:ss" is used.
     */
    public static final String formatTime(long time, String... pattern) {
        String fmt = null;
        if (pattern != null && pattern.length > 0) {
            fmt = pattern[0];
        }
        // An empty first pattern also falls back to the default.
        if (TextUtils.isEmpty(fmt))
            fmt = "yyyy-MM-dd HH:mm:ss";
        // Uses the default locale and time zone. A malformed pattern throws
        // IllegalArgumentException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(new Date(time));
    }

    /**
     * 导出历史记录到excel
     */
    public static final String exportToExcel(List<ContentHistoryItem> data) {
        try {
            // Null or empty input returns null without creating a file.
            if (data == null || data.isEmpty())
                return null;
            StringBuilder content = new StringBuilder();
            for (ContentHistoryItem item : data) {
                // Each record becomes its content, a tab, the time as yyyy-MM-dd HH:mm:ss, and a
                // carriage return.
                content.append(item.getContent())
                        .append("\t")
                        .append(formatTime(item.getCreateTime()))
                        .append("\r");
            }
            FileOutputStream outputStream = null;
            try {
                // The file goes in the external storage root and is named from the current time to
                // the second as yyyyMMddHHmmss.xls. Two exports in the same second therefore write
                // to the same file.
                File file = new File(Environment.getExternalStorageDirectory(), Utils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".xls");
                outputStream = new FileOutputStream(file);
                // getBytes uses the platform default charset.
                outputStream.write(content.toString().getBytes());
                outputStream.flush();
                // The absolute path is returned after the flush, and the finally block then closes
                // the stream. A failure anywhere yields null.
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Creates the parent directory and then writes the bitmap as PNG. Being lossless, PNG ignores
     * the quality value of 100.
     */
    public static final void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileUtils.createDir(file.getParentFile());
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, since createBitmap throws for a zero width or height.
     */
    public static final Bitmap captureView(View view) {
        if (view == null)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static final void hideKeyboard(Activity activity) {
        try {
            // Hides the keyboard using the focused view's window token; with nothing focused it
            // does nothing.
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
