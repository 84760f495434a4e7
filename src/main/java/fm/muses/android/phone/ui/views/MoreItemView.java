/*
 * Builds one list row with a title, an optional summary line and an arrow icon, inflated from a
 * layout and filled through setters.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.muses.android.phone.R;

public class MoreItemView extends RelativeLayout {

	private android.widget.ImageView arrowView;
	private TextView summaryView;
	private TextView titleView;

	public MoreItemView (final Context context) {
		super(context);

		initViews();
	}

	private void initViews () {
		this.setGravity(Gravity.CENTER);
		final View root = View.inflate(getContext(), R.layout.view_more_item, this);
		titleView = (TextView) root.findViewById(R.id.title);
		summaryView = (TextView) root.findViewById(R.id.summary);
		arrowView = (android.widget.ImageView) root.findViewById(R.id.arrow);
	}

	public void setArrowVisibility (final int visibility) {
		arrowView.setVisibility(visibility);
	}
	
	public void setTitle (final String title) {
		titleView.setText(title);
	}
	
	public void setTitleColor(final int color){
		titleView.setTextColor(color);
	}
	
	public void setSummary (final CharSequence summary) {
		// Null or empty text hides the summary so the row shows only the title, and any other text
		// shows it again. For example, setSummary("") hides it and setSummary("Off") shows Off.
		if (TextUtils.isEmpty(summary)) {
			summaryView.setVisibility(View.GONE);
			return;
		}
		summaryView.setVisibility(View.VISIBLE);
		summaryView.setText(summary);
	}
	
	public void setSummaryVisibility (final boolean visible) {
		// Changes visibility without touching the text, so showing the summary after an empty
		// setSummary reveals the text it held before.
		summaryView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
