package com.android.alertdialog;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the dialog library's dialog with a caller-made view, which can't be had. Subclasses
 * set the view before the dialog is created.
 */
public class CustomAlertDialog extends AlertDialog {

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
        setView(view);
    }
}
