package com.smartad.smtadlibrary.util;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the ad SDK's common helpers, doing their work with Android's own API.
 */
public class CommonUtils {

    public static String uniqueName() {
        return AppUtils.generateId();
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Asks the launcher for a home-screen shortcut that starts the app.
     */
    public static void createShortcut(Context context, String name, int iconRes) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        context.sendBroadcast(shortcut);
    }
}
