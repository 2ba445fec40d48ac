/*
 * A bare spinner dialog with no title and no buttons.
 */
package com.syritor.wifiscanner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A progress indicator shown while work runs. It can't be cancelled by the user.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Back and outside taps do not close it, so the code that shows it must also dismiss it.
        setCancelable(false);
    }
}
