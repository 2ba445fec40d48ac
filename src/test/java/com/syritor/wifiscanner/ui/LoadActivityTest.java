/*
 * Checks app start. The launcher entry is the splash screen, and the app object and ad manager are
 * set up before any activity. The splash opens the main screen exactly 1000 ms after it starts and
 * then finishes.
 */
package com.syritor.wifiscanner.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.smartad.smtadlibrary.AdManager;
import com.syritor.wifiscanner.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Test
    public void launchIntentOpensMainScreenAfterSplash() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(LoadActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(App.instance);
        // The ad manager is configured during application start with this key and two ad configs.
        assertEquals("YOUR_SMARTAD_APP_KEY", AdManager.appKey);
        assertEquals(2, AdManager.adConfigs.size());

        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class, launch).create();
        // The paused looper's clock moves only when idled, so this reading is also the moment when
        // create, start and resume posted the splash's delay.
        long created = SystemClock.uptimeMillis();
        Activity splash = controller.start().resume().visible().get();
        // Stops one millisecond short of 1000 ms, when nothing has started and the splash is still
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The last millisecond fires the delayed start of MainActivity, and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
