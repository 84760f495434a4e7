/*
 * Builds a song detail screen entirely in code: a scroll view of stacked content under a bottom
 * bar, and a cover area overlaid by a promotion badge, a lyric strip and a download bar. initViews
 * creates every child once in the constructor and keeps references in fields. Callers then fill
 * and wire these views through the getters, and setSimilarMusic swaps the adapter of the
 * similar-songs list. Nothing here sets text, images or listeners on the song views, so the screen
 * stays empty until a caller fills it.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.ui.views.lyric.LyricView;
import fm.muses.android.phone.util.DensityUtils;
import fm.muses.android.phone.util.Logger;

import java.util.ArrayList;

public class SongDetailView extends FrameLayout {

	private TextView albumView;
	private TextView artistView;
	private TextView audioNameView;
	/**
	 * Public and also returned by a getter. It starts GONE, so callers must make it visible to
	 * show the badge.
	 */
	public android.widget.ImageView promoteView;

	private Button shareButton;

	private BottomBar bottomBar;

	private LinearLayout contentLayout;
	/**
	 * Uses the unqualified ImageView, which is a different class from the android.widget.ImageView
	 * used for promoteView.
	 */
	private ImageView coverView;

	private DownloadBar downloadBar;

	private ListView similarListView;

	private LyricView lyricView;

	private View similarTitleView;

	public SongDetailView (final Context context) {
		super(context);
		initViews(context);
	}

	private void initViews (final Context context) {
		final Resources resources = context.getResources();
		final ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Reserves bottom_height pixels at the end of the scroll content, so the last rows can
		// scroll past the area the bottom bar covers.
		scrollView.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.bottom_height));
		scrollView.setFadingEdgeLength(0);

		final BottomBar bottomBar = new BottomBar(context);
		addView(scrollView);
		// The order of addView matters here: a FrameLayout draws later children above earlier
		// ones, so the bottom bar draws over the scroll view.
		addView(bottomBar);

		this.bottomBar = bottomBar;

		final LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);

		this.contentLayout = contentLayout;

		final FrameLayout frameLayout = new FrameLayout(context);
		// A fixed 280dp block at the top of the content. It later holds the cover, the promotion
		// badge and the lyric and download strip, stacked in that order.
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils
				.dpToPx(280)));
		contentLayout.addView(frameLayout);

		final TextView audioNameView = new TextView(context);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DensityUtils.dpToPx(16);
		lp.rightMargin = DensityUtils.dpToPx(9);
		lp.topMargin = DensityUtils.dpToPx(8);

		// The name, artist and album lines all share this one color.
		final int color = resources.getColor(R.color.audio_text_color);
		audioNameView.setLayoutParams(lp);
		audioNameView.setGravity(Gravity.CENTER_VERTICAL);
		audioNameView.setSingleLine();
		audioNameView.setTextColor(color);
		audioNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		contentLayout.addView(audioNameView);

		this.audioNameView = audioNameView;

		// The copy constructor keeps lp's 16dp left and 9dp right margins. Only the top margin
		// changes, to 2dp, so the artist line sits close under the name, and the album line gets
		// the same treatment below.
		final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp);
		lp2.topMargin = DensityUtils.dpToPx(2);

		final TextView artistView = new TextView(context);
		artistView.setLayoutParams(lp2);
		artistView.setGravity(Gravity.CENTER_VERTICAL);
		artistView.setSingleLine();
		artistView.setTextColor(color);
		artistView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		contentLayout.addView(artistView);

		this.artistView = artistView;

		final LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp);
		lp3.topMargin = DensityUtils.dpToPx(2);

		final TextView albumView = new TextView(context);
		albumView.setLayoutParams(lp3);
		albumView.setGravity(Gravity.CENTER_VERTICAL);
		albumView.setSingleLine();
		albumView.setTextColor(color);
		albumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		contentLayout.addView(albumView);

		this.albumView = albumView;

		final android.widget.ImageView imageView = new android.widget.ImageView(context);
		final LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// dividerLp gives a 16dp top margin. The same object is reused for the similar title and
		// the similar list, so any later change to it moves all three views.
		dividerLp.topMargin = DensityUtils.dpToPx(16);
		imageView.setLayoutParams(dividerLp);
		imageView.setBackgroundResource(R.drawable.list_divider);
		contentLayout.addView(imageView);

		final Button shareButton = new Button(context);
		// The share button is 46dp high with an arrow drawable at its right end. Its text and
		// click listener are left to callers, who reach it through getShareButton.
		shareButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(46)));
		shareButton.setBackgroundResource(R.drawable.btn_main_list_item);
		shareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
		shareButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		final int padding = DensityUtils.dpToPx(17);
		shareButton.setPadding(padding, 0, padding, 0);
		shareButton.setTextColor(resources.getColor(R.color.share_text_color));
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		contentLayout.addView(shareButton);

		this.shareButton = shareButton;

		final LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final android.widget.ImageView imageView2 = new android.widget.ImageView(context);
		// lp4 has no margins, so this divider sits directly under the share button.
		imageView2.setLayoutParams(lp4);
		imageView2.setBackgroundResource(R.drawable.list_divider);
		contentLayout.addView(imageView2);

		final TextView similarTitleView = new TextView(context);
		similarTitleView.setLayoutParams(dividerLp);
		similarTitleView.setBackgroundResource(R.drawable.time_zone);
		similarTitleView.setText(context.getText(R.string.similar_songs));
		similarTitleView.setTextColor(context.getResources().getColor(R.color.history_group_text));
		similarTitleView.setGravity(Gravity.CENTER_VERTICAL);
		similarTitleView.setPadding(DensityUtils.dpToPx(16), 0, 0, 0);
		contentLayout.addView(similarTitleView);

		this.similarTitleView = similarTitleView;

		final ListView similarListView = new ListView(context);
		similarListView.setLayoutParams(dividerLp);

		final int transparentColor = context.getResources().getColor(R.color.transparent);
		// A transparent cache hint keeps the list from painting a solid color behind rows while
		// scrolling. The transparent selector shows no highlight on touched rows.
		similarListView.setCacheColorHint(transparentColor);
		similarListView.setSelector(new ColorDrawable(transparentColor));
		similarListView.setDivider(context.getResources().getDrawable(R.drawable.list_divider));
		similarListView.setFooterDividersEnabled(true);
		contentLayout.addView(similarListView);

		this.similarListView = similarListView;

		final ImageView coverView = new ImageView(context);
		// The cover fills the whole 280dp frame, and the badge and lyric strip added after it draw
		// on top.
		coverView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		frameLayout.addView(coverView);

		this.coverView = coverView;

		final android.widget.ImageView promoteView = new android.widget.ImageView(context);
		final LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = DensityUtils.dpToPx(0);
		// Pins the badge to the top-right corner of the cover, with zero margins.
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.rightMargin = DensityUtils.dpToPx(0);
		promoteView.setLayoutParams(layoutParams);
		promoteView.setBackgroundResource(R.drawable.button_promotion);
		frameLayout.addView(promoteView);
		promoteView.setVisibility(View.GONE);
		this.promoteView = promoteView;

		final LinearLayout lyricViewLayout = new LinearLayout(context);
		final LayoutParams lyricLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Anchors the vertical strip to the bottom of the cover frame, so it overlays the lower
		// part of the cover with the lyric view first and the download bar under it.
		lyricLayoutParams.gravity = Gravity.BOTTOM;
		lyricViewLayout.setLayoutParams(lyricLayoutParams);
		lyricViewLayout.setOrientation(LinearLayout.VERTICAL);
		frameLayout.addView(lyricViewLayout);

		final LyricView lyricView = new LyricView(context);
		// The lyric strip is a fixed 67dp high, with 20dp of side padding set below.
		final LinearLayout.LayoutParams lyricLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(67));
		lyricView.setBackgroundResource(R.drawable.bg_music_detail_lyric);

		final int padding2 = DensityUtils.dpToPx(20);
		lyricView.setPadding(padding2, 0, padding2, 0);
		lyricView.setGravity(Gravity.CENTER_HORIZONTAL);
		lyricView.setTextSize(17);
		lyricView.setLineSpacing(DensityUtils.dpToPx(5), 1);

		lyricViewLayout.addView(lyricView, lyricLp);
		this.lyricView = lyricView;

		Logger.info("View", "create-down-start");
		final DownloadBar downloadBar = new DownloadBar(context);
		final LinearLayout.LayoutParams downLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		downLp.gravity = Gravity.BOTTOM;
		// Added after the lyric view, so the download bar is the last item in the strip.
		lyricViewLayout.addView(downloadBar, downLp);
		this.downloadBar = downloadBar;
		Logger.info("View", "create-down-end");

	}

	public TextView getAlbumView () {
		return albumView;
	}

	public TextView getArtistView () {
		return artistView;
	}

	public TextView getAudioNameView () {
		return audioNameView;
	}

	public BottomBar getBottomBar () {
		return bottomBar;
	}

	public ImageView getCoverView () {
		return coverView;
	}

	public DownloadBar getDownloadBar () {
		return downloadBar;
	}

	public LyricView getLyricView () {
		return lyricView;
	}

	public android.widget.ImageView getPromoteView () {
		return promoteView;
	}

	public Button getShareButton () {
		return shareButton;
	}

	/**
	 * Sets the listener for clicks on the similar music list.
	 * 
	 * @param l
	 *            listener for item clicks
	 */
	public void setOnSimilarMusicClickListener (final AdapterView.OnItemClickListener l) {
		similarListView.setOnItemClickListener(l);
	}

	/**
	 * Shows the similar music list, or hides its title when the list is null or empty.
	 * 
	 * @param musicList
	 *            similar music entries
	 */
	@SuppressWarnings("unchecked")
	public void setSimilarMusic (final ArrayList musicList) {
		// A null or empty list, for example one with size 0, removes the adapter and hides the
		// title. The list view stays in the layout but shows no rows.
		if (musicList == null || musicList.size() == 0) {
			similarListView.setAdapter(null);
			similarTitleView.setVisibility(View.GONE);
			return;
		}
		// Each call builds a new adapter and drops the previous one. Every entry must be a Music,
		// because the adapter casts items to it.
		final SimilarMusicAdapter similarMusicAdapter = new SimilarMusicAdapter(getContext(), musicList);
		similarListView.setAdapter(similarMusicAdapter);
		similarTitleView.setVisibility(View.VISIBLE);
	}

}
