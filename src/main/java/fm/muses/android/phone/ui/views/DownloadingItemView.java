/*
 * Builds one row of a download list from an inflated layout and keeps references to its title,
 * size, message, progress bar and control text, which callers fill through plain setters. The row
 * keeps its pressed state to itself: children are not told about it, and the control does not copy
 * the row's state, so pressing the row does not highlight the control.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.muses.android.phone.R;

public class DownloadingItemView extends RelativeLayout {

	private TextView controlView;
	private TextView msgView;
	private ProgressBar progressBar;
	private TextView sizeView;
	private TextView titleView;

	public DownloadingItemView (final Context context) {
		super(context);
		initViews(context);
	}

	private void initViews (final Context context) {
		// Inflating with this as the root attaches the layout's views to this row, and the
		// returned view is this row, so the lookups below search its new children.
		final View root = View.inflate(context, R.layout.view_downloading_item, this);
		titleView = (TextView) root.findViewById(R.id.download_title);
		sizeView = (TextView) root.findViewById(R.id.downloading_size);
		msgView = (TextView) root.findViewById(R.id.download_msg);
		progressBar = (ProgressBar) root.findViewById(R.id.download_progress);
		controlView = (TextView) root.findViewById(R.id.control);
		controlView.setDuplicateParentStateEnabled(false);
		setBackgroundResource(R.drawable.download_list_item);
	}

	// The pressed state is not passed on to the children.
	@Override
	protected void dispatchSetPressed (final boolean pressed) {
	}

	public void setControlListener (final View.OnClickListener listener) {
		controlView.setOnClickListener(listener);
	}

	public void setControlTag (final Object object) {
		controlView.setTag(object);
	}

	public void setControlText (final CharSequence text) {
		controlView.setText(text);
	}

	public void setDownloadingMsg (final CharSequence text) {
		msgView.setText(text);
	}

	public void setDownloadingSize (final CharSequence text) {
		sizeView.setText(text);
	}

	public void setProgress (final int progress) {
		progressBar.setProgress(progress);
	}

	public void setTitle (final CharSequence title) {
		titleView.setText(title);
	}
}
