/*
 * Starts the launcher activity that the manifest names, lets one second of main-looper time pass,
 * then builds whatever activity the splash asked to start. It prints the visible texts of each
 * screen. The second activity is built here from the recorded intent, because Robolectric only
 * records the start and does not perform it.
 */
package com.syritor.wifiscanner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host, Robolectric, as a user starts it from the launcher, and prints the
 * screen that shows once the splash has passed. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        // Resolves the manifest's launcher entry, the same intent the home screen would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(loadClass(launch), launch).setup().get();
        System.out.println("Started " + splash.getClass().getSimpleName() + ": " + texts(splash.getWindow().getDecorView()));
        // The main looper is paused under Robolectric, so timed messages such as the splash's
        // delayed start run only when its clock is moved forward like this.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(loadClass(next), next).setup().get();
        System.out.println("Showing " + shown.getClass().getSimpleName() + ": " + texts(shown.getWindow().getDecorView()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the view tree depth first and stops at any TextView, including subclasses such as
     * Button; a layout holding a TextView "A" and then a Button "B" yields "[A] [B] ".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
