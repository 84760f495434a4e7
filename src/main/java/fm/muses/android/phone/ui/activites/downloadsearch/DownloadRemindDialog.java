/*
 * Dialog that offers delete, redownload or cancel for one download id. It inflates a custom view
 * with a message and three buttons that share one DownloadRemindClickListener, which acts on the
 * stored id and then dismisses the dialog.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.alertdialog.CustomAlertDialog;

import fm.muses.android.phone.R;

public class DownloadRemindDialog extends CustomAlertDialog {

    /**
     * Read by DownloadRemindClickListener when button1 or button2 is pressed.
     */
    long downloadId;

    protected DownloadRemindDialog(Context context, long downloadId) {
        super(context);
        this.downloadId = downloadId;
    }

    private void setupViews() {
        Context context = getContext();

        setTitle(context.getText(R.string.download_remind_dialog_title));

        View view = View.inflate(getContext(), R.layout.dialog_download_remind, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(context.getText(R.string.download_remind_dialog_msg));

        DownloadRemindClickListener listener = new DownloadRemindClickListener(this);

        Button button1 = view.findViewById(R.id.button1);
        button1.setText(context.getText(R.string.download_remind_dialog_btn_delete));
        button1.setOnClickListener(listener);

        Button button2 = view.findViewById(R.id.button2);
        button2.setText(context.getText(R.string.download_remind_dialog_btn_redownload));
        button2.setOnClickListener(listener);

        Button button3 = view.findViewById(R.id.button3);
        button3.setText(context.getText(R.string.cancel));
        button3.setOnClickListener(listener);

        setCustomView(view);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // setupViews runs before the superclass onCreate, so the title and custom view are already
        // set when the base dialog's onCreate runs.
        setupViews();
        super.onCreate(bundle);
    }
}
