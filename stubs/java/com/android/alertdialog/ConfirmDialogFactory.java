package com.android.alertdialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the dialog library's confirm factory, which can't be had: the same dialog as
 * AlertDialogs.createConfirmDialog.
 */
public class ConfirmDialogFactory {

    public static AlertDialog create(Context context, DialogInterface.OnClickListener listener) {
        return AlertDialogs.createConfirmDialog(context, listener);
    }
}
