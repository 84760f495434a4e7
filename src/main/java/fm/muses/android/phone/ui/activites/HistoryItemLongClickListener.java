/*
 * Opens a delete confirmation dialog for a long-pressed history row. The dialog's listener holds
 * this object so it can reach the activity and post a refresh after deleting.
 */
package fm.muses.android.phone.ui.activites;

import android.view.View;
import android.widget.AdapterView;

import com.android.alertdialog.ConfirmDialogFactory;

import fm.muses.android.phone.model.Music;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryActivity activity;

    HistoryItemLongClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Music music = (Music) this.activity.getHistoryAdapter().getItem(position);
        HistoryDeleteDialogListener listener = new HistoryDeleteDialogListener(this, music);
        ConfirmDialogFactory.create(this.activity, listener).show();
        // Returning true consumes the long press.
        return true;
    }
}
