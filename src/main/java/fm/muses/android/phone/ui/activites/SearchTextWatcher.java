/*
 * Drives search suggestions as the user types. It clears the tips list, then either shows cached
 * tips at once or starts a background lookup whose task shows the tips when it finishes.
 */
package fm.muses.android.phone.ui.activites;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import fm.muses.android.phone.ui.activites.downloadsearch.SearchTips;
import fm.muses.android.phone.util.Logger;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;
    /**
     * Set by onTextChanged and read by afterTextChanged within the same edit. True means a
     * SearchTipTask was started, so the tips must come from that task.
     */
    private boolean lookupPending;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
        this.lookupPending = false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // applyingTip is set while a tapped tip is written into the box, which keeps all three
        // callbacks from reacting to that programmatic edit.
        if (!activity.applyingTip) {
            Logger.debug(SearchActivity.logTag, "onTextChanged s" + s + " : start" + start + ", count:" + count);

            String text = s.toString();

            // Empty text leaves lookupPending unchanged, because afterTextChanged handles that
            // case by showing keyword tips.
            if (!TextUtils.isEmpty(text)) {
                if (activity.keywordCache.get(text) != null) {
                    lookupPending = false;
                } else {
                    activity.startTipTask(s.toString());
                    lookupPending = true;
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!activity.applyingTip) {
            Logger.debug(SearchActivity.logTag, "beforeTextChanged s" + s + " : start" + start + ", count:" + count + ", after:" + after);
            // Removing the adapter before each user edit keeps tips for the old text from showing
            // under the new text.
            this.activity.tipsList.setAdapter(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!activity.applyingTip) {
            if (TextUtils.isEmpty(s.toString())) {
                this.activity.showTips(this.activity.buildKeywordResult());
            } else {
                // For example, typing "ab" with "ab" cached shows its tips here. Without a cache
                // entry, the lookup task shows them when it completes.
                if(!lookupPending) {
                    SearchTips result = this.activity.keywordCache.get(s.toString());
                    this.activity.showTips(result);
                }
            }
        }
    }
}
