/*
 * Click listener that finishes the activity hosting the given bottom bar; the bar's context must
 * be an Activity or the cast fails.
 */
package fm.muses.android.phone.ui.views;

import android.app.Activity;
import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final BottomBar bar;

    FinishClickListener(BottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
      Activity activity = (Activity) bar.getContext();
      activity.finish();
    }

}
