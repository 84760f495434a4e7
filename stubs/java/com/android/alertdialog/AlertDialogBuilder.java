package com.android.alertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the dialog library's builder, which can't be had: collects title, message, view and
 * buttons and puts them on a new AlertDialog.
 */
public class AlertDialogBuilder {

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private View view;
    private boolean cancelable = true;
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(0, text, listener);
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(1, text, listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(2, text, listener);
    }

    private AlertDialogBuilder setButton(int index, CharSequence text, DialogInterface.OnClickListener listener) {
        buttonTexts[index] = text;
        buttonListeners[index] = listener;
        return this;
    }

    public AlertDialog create() {
        AlertDialog dialog = new AlertDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (view != null) {
            dialog.setView(view);
        }
        dialog.setCancelable(cancelable);
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < which.length; i++) {
            if (buttonTexts[i] != null) {
                dialog.setButton(which[i], buttonTexts[i], buttonListeners[i]);
            }
        }
        return dialog;
    }
}
