/*
 * An OK/Cancel alert whose two buttons share one click handler, which turns the pressed button
 * into a boolean for a ConfirmListener.
 */
package com.syritor.wifiscanner.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syritor.wifiscanner.ui.dialog.listener.ConfirmListener;

/**
 * Shows a message with OK and Cancel. Either button closes the dialog and tells the listener, if
 * one is set.
 */
public class ConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {

    ConfirmListener confirmListener;

    public ConfirmDialog(Context context, int messageRes, ConfirmListener confirmListener) {
        super(context);
        // May be null; onClick then does nothing beyond the dialog's own closing.
        this.confirmListener = confirmListener;
        setMessage(context.getString(messageRes));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
    }

    /**
     * Lets a dialog that was built once be reused with a different listener.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (confirmListener != null) {
            // Any button other than OK, which here can only be Cancel, reports false.
            confirmListener.onConfirm(this, which == BUTTON_POSITIVE);
        }
    }
}
