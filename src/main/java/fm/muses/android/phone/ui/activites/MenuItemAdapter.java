/*
 * Backs a menu ListView with a list of MenuItem objects, drawing each as a MoreItemView with the
 * title, a fixed color, no arrow and no summary. Only the row at position 1 may show its summary,
 * depending on whether AppConfig reports a changed version.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.ui.views.MoreItemView;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

	private List items;
	private Context context;

	public MenuItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	
	private void updateItemSummary(int position, MoreItemView itemView, MenuItem item) {
		// In the "More" menu position 1 is the check-update row, so a version change is flagged
		// there; the rule goes by position, not by item.
		if (position == 1) {
			itemView.setSummaryVisibility(AppConfig.getInstance().checkVersionChanged());
		}
	}
	

	public Context getContext() {
		return this.context;
	}
	
	
	public MenuItem getMenuItem(int position) {
		return (MenuItem)this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMenuItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View itemView;
			if (convertView == null) {
				itemView = new MoreItemView(this.context);
			} else {
				itemView = convertView;
			}
		MenuItem item = getMenuItem(position);
		MoreItemView moreItemView = (MoreItemView)itemView;
		moreItemView.setTitle(item.title);
		moreItemView.setTitleColor(context.getResources().getColor(R.color.side_text_color2));
		moreItemView.setArrowVisibility(View.GONE);
		// Cleared on every bind so a recycled view does not keep another row's summary.
		moreItemView.setSummary(null);
		updateItemSummary(position, moreItemView, item);
		return itemView;
	}
}
