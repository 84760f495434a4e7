package com.android.alertdialog;

import android.content.Context;

/**
 * Stand-in for the dialog library's AlertDialog, which can't be had: a plain
 * android.app.AlertDialog that AlertDialogBuilder fills in.
 */
public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }
}
