/*
 * Shows a non-cancelable update dialog for the PromoteInfo in the data_promote_info extra, and
 * finishes at once when that extra is absent. The dialog field is package-visible so ClickListener
 * can dismiss it, after which DismissListener finishes the activity.
 */
package fm.muses.android.phone.sdk.updateservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.tracking.TrackerFacade;

@Deprecated
public class UpdateServiceActivity extends Activity {
	private static final String TAG = UpdateServiceActivity.class.getSimpleName();

	com.android.alertdialog.AlertDialog dialog;

	private void showUpdateDialog(PromoteInfo updateInfo) {
		final View dlg = View.inflate(this, R.layout.check_update_dlg, null);
		bindViews(dlg, updateInfo);
		com.android.alertdialog.AlertDialogBuilder builder = new com.android.alertdialog.AlertDialogBuilder(this);
		builder.setView(dlg);
		dialog = builder.create();
		// Because the dialog is not cancelable, the back key does not close it; a click routed
		// through ClickListener dismisses it.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DismissListener(this));
		dialog.show();
	}

	/**
	 * Built with this activity while the instance is constructed, before onCreate runs.
	 */
	private View.OnClickListener clickListener = new ClickListener(this);

	private void bindViews(View parent, PromoteInfo info) {
		// The title joins the app label, "V", the version name and a fixed phrase. Size and change
		// log come straight from PromoteInfo, and only the update button gets the click listener.
		CharSequence label = SystemUtils.getAppLabel(this);
		((TextView) parent.findViewById(R.id.new_version_title)).setText(label + "V" + info.getVersionName() + "发布啦!");
		((TextView) parent.findViewById(R.id.new_app_size)).setText(info.getAppSize());
		((TextView) parent.findViewById(R.id.add_features)).setText(info.getChangeLog());
		((TextView) parent.findViewById(R.id.new_version_msg)).setText("赶紧试试吧!");
		((Button) parent.findViewById(R.id.update_btn)).setOnClickListener(clickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PromoteInfo promoteInfo = (PromoteInfo) getIntent().getSerializableExtra("data_promote_info");
		if (promoteInfo == null) {
			finish();
			return;
		}
		TrackerFacade.trackEvent("UpdatePop", "frequency ", "", 1);
		showUpdateDialog(promoteInfo);
	}

}
