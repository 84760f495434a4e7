package com.android.alertdialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the dialog library's ready-made dialogs, which can't be had. Each asks one question
 * with a positive and a negative button, both reported to the given listener.
 */
public class AlertDialogs {

    private static AlertDialog create(Context context, CharSequence title, CharSequence message,
                                      CharSequence positive, DialogInterface.OnClickListener listener) {
        return new AlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(context.getText(android.R.string.cancel), listener)
                .create();
    }

    /** Asks before deleting or cancelling an item. */
    public static AlertDialog createConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        return create(context, "Confirm", "Are you sure?", context.getText(android.R.string.ok), listener);
    }

    /** Asks before allowing downloads over the mobile network as well as Wi-Fi. */
    public static AlertDialog createMobileNetworkDialog(Context context, DialogInterface.OnClickListener listener) {
        return create(context, "Mobile network",
                "Download over the mobile network too? This may use your data plan.",
                context.getText(android.R.string.ok), listener);
    }

    /** Asks before one download runs on a network other than Wi-Fi. */
    public static AlertDialog createNetworkConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        return create(context, "Not on Wi-Fi",
                "You are not on Wi-Fi. Download over the mobile network?",
                context.getText(android.R.string.ok), listener);
    }

    /** Offers a new version of the app. */
    public static AlertDialog createUpdateDialog(Context context, DialogInterface.OnClickListener listener) {
        return create(context, "New version", "A new version is available. Update now?", "Update", listener);
    }
}
