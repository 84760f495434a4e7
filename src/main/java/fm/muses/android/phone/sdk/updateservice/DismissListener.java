/*
 * Finishes the owning activity whenever its dialog is dismissed, so the activity lives only as
 * long as the dialog.
 */
package fm.muses.android.phone.sdk.updateservice;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final UpdateServiceActivity activity;
	
	DismissListener(UpdateServiceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
