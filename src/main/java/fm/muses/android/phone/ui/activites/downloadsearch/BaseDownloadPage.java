/*
 * Wraps one inflated view and its activity as a page; subclasses report an item count and free
 * their resources, while show and hide switch the view between VISIBLE and GONE.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.app.Activity;
import android.view.View;

public class BaseDownloadPage {

    protected View view;

    protected Activity activity;

    public BaseDownloadPage(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public int getItemCount() {
        return 0;
    }

    public void release() {
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
