/*
 * Builds one row of a history list from an inflated layout: cover, name, artist, album, time,
 * status icon, an optional group header and an unread mark. Callers fill it through setters and
 * toggle the header and the unread mark, and the artist line doubles as a progress indicator while
 * an entry is being recognised.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.util.DensityUtils;

public class HistoryItemView extends LinearLayout {

	private TextView albumView;
	private TextProgressView artistView;
	private TextView nameView;
	private TextView timeView;
	private android.widget.ImageView statusView;

	public HistoryItemView (final Context context) {
		super(context);
		initViews();
	}

	private TextView groupView;
	private android.widget.ImageView coverView;
	private View childView;
	private View unReadView;

	private void initViews () {
		setOrientation(LinearLayout.VERTICAL);
		final View root = View.inflate(getContext(), R.layout.view_history_item, this);

		coverView = (android.widget.ImageView) root.findViewById(R.id.cover);
		nameView = (TextView) root.findViewById(R.id.name);
		artistView = (TextProgressView) root.findViewById(R.id.artist);
		albumView = (TextView) root.findViewById(R.id.album);
		timeView = (TextView) root.findViewById(R.id.time);
		statusView = (android.widget.ImageView) root.findViewById(R.id.status);
		groupView = (TextView) root.findViewById(R.id.group);
		childView = root.findViewById(R.id.child);
		unReadView = root.findViewById(R.id.un_read);
	}

	/**
	 * Replaces the artist text with the recognising label before starting the artist view.
	 * stopRecognising does not restore the old text, so callers set the artist again with
	 * setArtist after stopping.
	 */
	public void startRecognising () {
		artistView.setText(getContext().getText(R.string.recognising));
		artistView.start();
	}

	public void stopRecognising () {
		artistView.stop();
	}

	public void hideGroupHeader () {
		groupView.setVisibility(GONE);
		// With the header gone, the child gets 6dp of top padding, and showGroupHeader sets it
		// back to 0. Left, right and bottom padding stay as they are.
		childView.setPadding(childView.getPaddingLeft(), DensityUtils.dpToPx(6), childView.getPaddingRight(),
				childView.getPaddingBottom());
	}

	public void showGroupHeader () {
		groupView.setVisibility(VISIBLE);
		childView.setPadding(childView.getPaddingLeft(), DensityUtils.dpToPx(0), childView.getPaddingRight(),
				childView.getPaddingBottom());
	}

	/**
	 * The unread mark switches between visible and gone, so hiding it also frees its space in the
	 * layout.
	 */
	public void hideUnRead () {
		unReadView.setVisibility(GONE);
	}

	public void showUnRead () {
		unReadView.setVisibility(VISIBLE);
	}

	/**
	 * setChildBackgroundResource uses the same background slot, so whichever is called last wins.
	 */
	public void applyItemBackground () {
		childView.setBackgroundResource(R.drawable.history_list_item);
	}

	public void setAlbum (final CharSequence album) {
		albumView.setText(album);
	}

	public void setArtist (final CharSequence artist) {
		artistView.setText(artist);

	}

	public void setAudioName (final CharSequence title) {
		nameView.setText(title);
	}

	public void setChildBackgroundResource (final int resId) {
		childView.setBackgroundResource(resId);
	}

	@Deprecated
	public void setChildBackgroundColor (final int color) {
		childView.setBackgroundColor(color);
	}

	/**
	 * Both overloads replace the cover image: this one takes a resource id, the next one a
	 * drawable.
	 */
	public void setCover (final int resId) {
		coverView.setImageResource(resId);
	}

	public void setCover (final Drawable drawable) {
		coverView.setImageDrawable(drawable);
	}

	public void setGroupLabel (final String groupLabel) {
		groupView.setText(groupLabel);
	}

	public void setTime (final String time) {
		timeView.setText(time);
	}
}
