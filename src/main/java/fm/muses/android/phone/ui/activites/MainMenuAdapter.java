/*
 * Main-menu variant of MenuItemAdapter that draws each row as a plain TextView from list_item_main
 * instead of the parent's MoreItemView, so rows show only the title, with no summary or arrow.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.muses.android.phone.R;

import java.util.List;

class MainMenuAdapter extends MenuItemAdapter {

	public MainMenuAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = (TextView)View.inflate(getContext(), R.layout.list_item_main, null);
		} else {
			// A recycled row is reused as is; the cast holds because rows of this adapter are
			// always inflated as TextViews.
			textView = (TextView)convertView;
		}
		MenuItem item = getMenuItem(position);
		textView.setText(item.title);
		return textView;
	}
}
