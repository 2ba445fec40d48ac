/*
 * Callback from ConfirmDialog; the dialog is passed back so the listener can act on it.
 */
package com.syritor.wifiscanner.ui.dialog.listener;

import android.app.Dialog;

/**
 * Told which button closed a confirm dialog: true for OK, false for Cancel.
 */
public interface ConfirmListener {
    void onConfirm(Dialog dialog, boolean confirm);
}
