/*
 * Builds its child views once in the constructor, then switches between states through the public
 * show methods and setPlaying. Each state call sets whether the message and progress bar are
 * visible, then relabels the single button and replaces its listener. setDownloadMsg and
 * setProgress only change content, so they matter while a state that shows the message or progress
 * is active.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.util.DensityUtils;

/**
 * The song page's download bar, built in code: a message and progress bar beside one button that
 * downloads, cancels, or plays and pauses the downloaded song. Touches on the bar go no further.
 */
public class DownloadBar extends LinearLayout {

	private TextView msgView;
	private ProgressBar progressBar;
	private Button button;

	public DownloadBar (final Context context) {
		super(context);
		initViews(context);
	}

	private void initViews (final Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Eight dp converted to pixels, used on all four sides.
		final int padding = DensityUtils.dpToPx(8);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xFFF2F2F2);
		setOnTouchListener(new ConsumeTouchListener(this));

		final LinearLayout column = new LinearLayout(context);
		column.setOrientation(VERTICAL);
		msgView = new TextView(context);
		msgView.setTextColor(getResources().getColor(R.color.audio_text_color));
		column.addView(msgView);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Progress runs from 0 to 100, so setProgress takes a percentage; ProgressBar clamps
		// values outside that range.
		progressBar.setMax(100);
		column.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Width 0 with weight 1 gives the column all the width the button leaves free.
		addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		button = new Button(context);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces the button's previous listener, so only the listener of the latest state call is
	 * active.
	 */
	private void showButton (final int textId, final View.OnClickListener listener) {
		button.setText(textId);
		button.setOnClickListener(listener);
	}

	/** Message and progress are shown only while a download is under way. */
	private void showProgress (final boolean shown) {
		final int visibility = shown ? View.VISIBLE : View.GONE;
		msgView.setVisibility(visibility);
		progressBar.setVisibility(visibility);
	}

	public void setDownloadMsg (final CharSequence text) {
		msgView.setText(text);
	}

	public void setProgress (final int progress) {
		progressBar.setProgress(progress);
	}

	/**
	 * The label names the next action: the pause string while playing, the play string otherwise.
	 */
	public void setPlaying (final boolean playing, final View.OnClickListener listener) {
		showProgress(false);
		showButton(playing ? R.string.d_pause : R.string.d_play, listener);
	}

	public void showDownloadButton (final View.OnClickListener listener) {
		showProgress(false);
		showButton(R.string.d_download, listener);
	}

	public void showDownloading (final View.OnClickListener listener) {
		showProgress(true);
		showButton(R.string.cancel, listener);
	}

	public void showPaused (final View.OnClickListener listener) {
		showProgress(true);
		// Overwrites any message with the waiting text, while the progress bar keeps its last
		// value.
		setDownloadMsg(getContext().getText(R.string.d_wait_download));
		showButton(R.string.cancel, listener);
	}

	public void showFinished (final View.OnClickListener listener) {
		showProgress(true);
		// showProgress(true) shows both views, then the bar is hidden again, so only the message
		// stays visible.
		progressBar.setVisibility(View.GONE);
		showButton(R.string.cancel, listener);
	}
}
