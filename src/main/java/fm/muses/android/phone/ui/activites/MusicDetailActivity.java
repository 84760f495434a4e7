/*
 * Shows one Music record, looked up from the "music_id" extra: title, artist, album, cover, share
 * button, a time-limited promotion image, a similar-music list, a download bar and a lyric strip
 * that can expand or collapse. handleIntent, called from both onCreate and onNewIntent, finds the
 * record or finishes, binds the views, queues message 3 for the end of the track's time window,
 * decides whether lyrics show and attaches a listener to the shared player. Lyric progress comes
 * from currentPlayPosition: the player position when this record's path is playing, otherwise the
 * time since the cache time. updateLyricTime pushes that position to LyricView and repeats every
 * 50 ms via message 1. replaceMusic swaps in a clicked similar record and stores the new
 * priorities.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.database.MusicDao;
import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerListener;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.task.BitmapLoadListener;
import fm.muses.android.phone.task.BitmapLoader;
import fm.muses.android.phone.task.FileLoader;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDownloadController;
import fm.muses.android.phone.ui.views.BottomBar;
import fm.muses.android.phone.ui.views.DownloadBar;
import fm.muses.android.phone.ui.views.ImageView;
import fm.muses.android.phone.ui.views.ScaleType;
import fm.muses.android.phone.ui.views.SongDetailView;
import fm.muses.android.phone.ui.views.lyric.ClickTouchListener;
import fm.muses.android.phone.ui.views.lyric.LyricView;
import fm.muses.android.phone.ui.views.lyric.OnParseListener;
import fm.muses.android.phone.util.DensityUtils;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.ThumbnailCache;

import java.util.ArrayList;

public class MusicDetailActivity extends StatisticsActivity {

    static final String TAG = MusicDetailActivity.class.getSimpleName();

    /**
     * Started in onResume, stopped in onPause and read into lastRotation; onDestroy drops the
     * reference.
     */
    MusicDetailModeView rotationWatcher;

    private SongDetailView contentView;

    private BottomBar bottomBar;

    private TextView audioNameView;
    private TextView artistView;
    private TextView albumView;
    ImageView coverView;
    private Button shareButton;
    LyricView lyricView;
    private android.widget.ImageView promoteView;

    Music music;

    /**
     * Whatever the orientation, screenHeight holds the shorter display side and screenWidth the
     * longer one.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * Set to the record's share URL only while the promotion image is visible.
     */
    String promoteUrl;

    MusicDownloadController downloadController;

    private BitmapLoader coverLoader;

    private FileLoader lyricLoader;

    /**
     * Stays -1 until the first onResume records the watcher's state.
     */
    int lastRotation = -1;

    private OnParseListener lyricParseListener = new LyricSeekListener(this);
    private View.OnClickListener shareClickListener = new MusicShareClickListener(this);
    private BitmapLoadListener coverListener = new CoverImageCallback(this);
    private android.os.Handler lyricHandler = new MusicDetailHandler(this);

    private AdapterView.OnItemClickListener similarClickListener = new PlaylistItemClickListener(this);

    private PlayerListener playerListener = new MusicDetailPlayerListener(this);

    /**
     * The landscape lyric screen receives the record id and the rotation the caller supplies.
     */
    void openLandscapeLyric(int rotation) {
        TrackerFacade.trackEvent("lyrics page",
                "", "", 1);
        Intent intent = new Intent(this, LandscapeLyricActivity.class);
        intent.putExtra("music_id", music.getId());
        intent.putExtra("rotation", rotation);
        startActivity(intent);
    }

    /**
     * Example: when the player is playing this record's path at 42000 ms, 42000 is used; otherwise
     * the value is now minus the cache time. Old tick messages are removed first, and a new one is
     * queued only while the position is below the duration.
     */
    void updateLyricTime(long delay) {
        long time = currentPlayPosition();
        lyricView.updateProgress(time);
        lyricHandler.removeMessages(1);
        if (music.getDurationMs() > time) {
            lyricHandler.sendEmptyMessageDelayed(1,
                    50L);
        }
    }

    public static void start(Context context, long id) {
        Intent intent = new Intent(context, MusicDetailActivity.class);
        intent.putExtra("music_id", id);
        context.startActivity(intent);
    }

    /**
     * The vibrate flag is read once in handleIntent and then cleared.
     */
    public static void start(Context context, long id, boolean vibrate) {
        Intent intent = new Intent(context, MusicDetailActivity.class);
        intent.putExtra("music_id", id);
        intent.putExtra("vibrate", vibrate);
        context.startActivity(intent);
    }

    /**
     * If no record matches the id, the activity finishes and nothing is bound.
     */
    private void handleIntent(Intent intent) {
        long id = intent.getLongExtra("music_id", -1L);
        music = MusicDataManager.getInstance().findById(id);
        if (music == null) {
            finish();
        } else {
            bindMusic();
            if (intent != null && intent.getBooleanExtra("vibrate", false)) {
                // The flag is cleared inside the intent so that a later pass over the same intent
                // does not vibrate again.
                intent.putExtra("vibrate", false);
                SystemUtils.vibrateBriefly(this);
            }

            // The promotion shows only when the source name is non-empty and the current time is
            // still before the value in getFileId, which acts as a deadline here; handleIntent
            // never hides it, but onResume does.
            if (!"".equals(music.getSourceName())
                    && music.getSourceName() != null
                    && System.currentTimeMillis() < music.getFileId()) {
                promoteView.setVisibility(View.VISIBLE);
                promoteUrl = music.getShareUrl();
            }

            if (music.isPlayable()) {
                long delay = music.getDurationMs() + music.getCacheTime()
                        - System.currentTimeMillis();
                // Any earlier message 3 is cleared so that a new record arriving through
                // onNewIntent leaves only one end-of-window message queued.
                lyricHandler.removeMessages(3);
                lyricHandler.sendEmptyMessageDelayed(3, delay);
            }
            updateLyricState();
            Player player = PlayerManager.getInstance().getPlayer();
            // The listener is cleared before this activity's listener is set on the shared player.
            player.setListener(null);
            player.setListener(playerListener);
        }
    }

    /**
     * Example: similars [A, B, C] and newMusic B at index 1 become [A, old, C], which becomes B's
     * similar list. The old record takes position 2 and the new one position 1, both are replaced
     * in the data manager and their priorities are saved through MusicDao. indexOf matches with
     * equals.
     */
    void replaceMusic(Music newMusic) {
        Music oldMusic = music;
        oldMusic.setPosition(2);
        ArrayList<Music> similars = music.getSimilarMusic();
        int index = similars.indexOf(newMusic);
        if (index < 0 || index >= similars.size()) {
            return;
        }
        similars.remove(index);
        similars.add(index, oldMusic);
        newMusic.setSimilarMusic(similars);
        newMusic.setPosition(1);
        music = newMusic;
        MusicDataManager.getInstance().replaceMusic(oldMusic, newMusic);
        MusicDao dao = MusicDao.getInstance();
        dao.updatePriority(oldMusic);
        dao.updatePriority(newMusic);

        bindMusic();
    }

    /**
     * The strip is made visible only when the text parses; after a failed parse its visibility
     * stays as it was.
     */
    private void showLyricText(String lyricText) {
        if (lyricView.setLyricText(lyricText)) {
            showDynamicLyric();
            lyricView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first view of a record marks it available and saves it as read. Any earlier download
     * controller is released before a new one is created for the current record, so at most one is
     * live.
     */
    private void bindMusic() {

        if (!music.isAvailable()) {
            music.setAvailable(true);
            MusicDao.getInstance().updateIsRead(music, true);
        }

        contentView.setSimilarMusic(music.getSimilarMusic());

        loadCover();

        if (downloadController != null) {
            downloadController.release();
            downloadController = null;
        }

        downloadController = new MusicDownloadController(this, music);
    }

    /**
     * Empty lyrics hide the strip. Lyrics are shown when this record is the one playing, or when
     * it is playable and has no similar music; in every other case the visibility is left
     * unchanged.
     */
    private void updateLyricState() {
        String lyrics = music.getLyrics();
        if (TextUtils.isEmpty(lyrics)) {
            lyricView.setVisibility(View.GONE);
        } else if (isPlayingThisMusic()) {
            showLyricText(lyrics);
        } else if (music.isPlayable() && !music.hasSimilarMusic()) {
            showLyricText(lyrics);
        }
    }

    /**
     * The cover frame is sized from the shorter screen side: for 1080 px it is 1080 wide and
     * 1080*7/8 = 945 high in integer math. The lyric strip starts hidden until updateLyricState or
     * refreshLyric reveals it.
     */
    private void setupViews() {
        SongDetailView ui = contentView;

        bottomBar = ui.getBottomBar();

        audioNameView = ui.getAudioNameView();
        artistView = ui.getArtistView();
        albumView = ui.getAlbumView();

        promoteView = ui.getPromoteView();

        coverView = ui.getCoverView();
        coverView.setScaleType(ScaleType.CENTER_CROP_TOP);
        FrameLayout frame = (FrameLayout) coverView.getParent();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frame.getLayoutParams();
        lp.width = screenHeight;
        lp.height = screenHeight * 7 / 8;

        shareButton = ui.getShareButton();
        shareButton.setOnClickListener(shareClickListener);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText(getText(R.string.share));

        lyricView = ui.getLyricView();
        lyricView.setTextColor(getResources().getColor(R.color.lrc_normal_color2));
        lyricView.setHighlightColor(getResources().getColor(R.color.lrc_highlight_color2));
        lyricView.setVisibility(View.GONE);
        lyricView.setFixHeight(-lyricView.getLineHeight());
        lyricView.setBackgroundResource(R.drawable.bg_music_detail_lyric);
        lyricView.setOnParseListener(lyricParseListener);

        ClickTouchListener listener = new ClickTouchListener();
        listener.setOnClickListener(new LyricClickListener(this));

        promoteView.setOnClickListener(new EggClickListener(this));

        lyricView.setOnTouchListener(listener);

        Logger.info(TAG, "setupViews -end");

        ui.setOnSimilarMusicClickListener(similarClickListener);
    }

    /**
     * On a cache hit the cached bitmap is used, or the default cover if the bitmap is null. On a
     * miss the default cover is shown while coverLoader fetches the URL for coverListener. With no
     * URL only the default cover is shown.
     */
    private void loadCover() {
        audioNameView.setText(music.getTitle());
        artistView.setText(music.getArtistName());
        albumView.setText(music.getAlbumName());

        String url = music.getAlbumCoverUrl();
        if (!TextUtils.isEmpty(url)) {
            ThumbnailCache cache = ThumbnailCache.getInstance();
            if (cache.hasCacheFile(url)) {
                Bitmap bitmap = cache.getBitmapForUrl(url);
                if (bitmap != null) {
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setImageResource(R.drawable.ic_default_album_cover);
                }
            } else {
                coverView.setImageResource(R.drawable.ic_default_album_cover);
                coverLoader.load(url, coverListener);
            }
        } else {
            coverView.setImageResource(R.drawable.ic_default_album_cover);
        }
    }

    /**
     * Unlike the landscape lyric screen, the text is left-aligned here; progress is pushed at
     * once, before the first tick.
     */
    private void showDynamicLyric() {
        Logger.verbose(TAG, "showDynamicLyric");
        lyricView.exitPlainMode();
        lyricView.setGravity(Gravity.LEFT);
        updateLyricTime(0L);
    }

    final void scheduleLyricUpdate() {
        updateLyricTime(50L);
    }

    /**
     * Left padding is read before the background changes, because a new background drawable can
     * reset a view's padding. It is then applied to both sides with zero top and bottom. A height
     * of 0 with weight 1 lets the strip fill the rest of its LinearLayout.
     */
    final void expandLyric() {

        int paddingLeft = lyricView.getPaddingLeft();
        lyricView.setBackgroundResource(R.drawable.bg_music_detail_lyric_dark);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lyricView.getLayoutParams();
        lp.height = 0;
        lp.weight = 1.0f;
        lyricView.setPadding(paddingLeft, 0, paddingLeft, 0);
    }

    /**
     * Only the weight decides this: expandLyric sets it to 1 and collapseLyric to 0.
     */
    final boolean isLyricExpanded() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lyricView.getLayoutParams();
        return lp.weight != 0.0f;
    }

    /**
     * Goes back to a fixed 67 dp height with no weight, and restores the left padding the same way
     * as expandLyric.
     */
    final void collapseLyric() {
        int paddingLeft = lyricView.getPaddingLeft();

        lyricView.setBackgroundResource(R.drawable.bg_music_detail_lyric);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lyricView.getLayoutParams();
        lp.height = DensityUtils.dpToPx(67);
        lp.weight = 0.0f;

        lyricView.setPadding(paddingLeft, 0, paddingLeft, 0);
    }

    /**
     * True only while the player is playing and its non-empty path equals this record's path.
     */
    private boolean isPlayingThisMusic() {
        Player player = PlayerManager.getInstance().getPlayer();
        if (player.isPlaying()) {
            String path = player.getPath();
            if (!TextUtils.isEmpty(path)) {
                return path.equals(music.getPath());
            }
        }
        return false;
    }

    /**
     * The fallback keeps lyrics moving from the cache time when a different track, or none, is
     * playing.
     */
    private long currentPlayPosition() {
        return isPlayingThisMusic() ?
                PlayerManager.getInstance().getPlayer().getCurrentPosition() :
                System.currentTimeMillis() - music.getCacheTime();
    }

    /**
     * Unlike updateLyricState, this shows any non-empty lyrics without checking playback or
     * similar music.
     */
    public void refreshLyric() {
        String lyricText = music.getLyrics();
        if (TextUtils.isEmpty(lyricText)) {
            lyricView.setVisibility(View.GONE);
        } else {
            showLyricText(lyricText);
        }
    }

    public void hideLyric() {
        // INVISIBLE keeps the strip's space in the layout, whereas GONE would remove it.
        lyricView.setVisibility(View.INVISIBLE);
    }

    public DownloadBar getDownloadBar() {
        return contentView.getDownloadBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example: 1080 by 1920 in portrait gives h 1080 and w 1920, the same as 1920 by 1080 in
        // landscape.
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // keep the shorter side in h and the longer one in w
        if (h >= w) {
            int tmp = h;
            h = w;
            w = tmp;
        }

        this.screenHeight = h;
        this.screenWidth = w;

        SongDetailView ui = new SongDetailView(this);
        setContentView(ui);
        contentView = ui;
        Logger.info(TAG, "setContentView -end");

        // The loaders are created before setupViews and handleIntent because loadCover, reached
        // through bindMusic, uses coverLoader.
        rotationWatcher = new MusicDetailModeView(this, this);

        coverLoader = new BitmapLoader();
        lyricLoader = new FileLoader();

        // Views must be set up before handleIntent, because bindMusic writes into them.
        setupViews();

        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadController != null) {
            downloadController.release();
            downloadController = null;
        }
        if (coverLoader != null) {
            coverLoader.cancel();
        }
        if (lyricLoader != null) {
            lyricLoader.cancel();
        }
        rotationWatcher = null;
        lyricHandler.removeMessages(1);
        lyricHandler.removeMessages(3);

        Player player = PlayerManager.getInstance().getPlayer();
        // The shared player is stopped and its listener cleared, so playback does not outlive this
        // screen.
        player.stop();
        player.setListener(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new record always starts with the lyric strip collapsed.
        collapseLyric();
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        // The watcher is stopped before the superclass pause and started again in onResume.
        rotationWatcher.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.info(TAG, "onResume -start");

        // Checked on every resume because the promotion deadline may pass while the activity is in
        // the background.
        if (!"".equals(music.getSourceName())
                && music.getSourceName() != null) {
            if (System.currentTimeMillis() < music.getFileId()) {
                promoteView.setVisibility(View.VISIBLE);
                promoteUrl = music.getShareUrl();
            } else {
                promoteView.setVisibility(View.INVISIBLE);
            }
        } else {
            promoteView.setVisibility(View.INVISIBLE);
        }

        rotationWatcher.start();
        super.onResume();

        // downloadController always exists here, because handleIntent either binds a record or
        // finishes the activity.
        downloadController.refresh();

        // Takes the watcher's state after it restarts as the baseline rotation.
        lastRotation = rotationWatcher.getState();
        Logger.info(TAG, "onResume -end");
    }
}
