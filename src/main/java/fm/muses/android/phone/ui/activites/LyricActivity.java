/*
 * Shows the lyrics of one Music record, looked up from the "music_id" extra. In landscape it shows
 * the album cover and a close button; in portrait it shows the title and bottom bar. onCreate
 * picks a display mode from the record and the orientation, and onResume either shows the lyric
 * text already on the record or asks the FileLoader for it. In dynamic mode, updateLyricTime works
 * out the time since the record's cache time, hands it to LyricView and keeps a 50 ms message-1
 * tick alive on lyricHandler until the track duration is reached. Rotating to portrait finishes
 * the activity.
 */
package fm.muses.android.phone.ui.activites;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.task.BitmapLoadListener;
import fm.muses.android.phone.task.BitmapLoader;
import fm.muses.android.phone.task.FileLoadCallback;
import fm.muses.android.phone.task.FileLoader;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.views.BottomBar;
import fm.muses.android.phone.ui.views.CoverView;
import fm.muses.android.phone.ui.views.lyric.LyricView;
import fm.muses.android.phone.util.Logger;

public class LyricActivity extends StatisticsActivity {

    static final String TAG = LyricActivity.class.getSimpleName();

    private TextView titleView;
    private View titleDivider;
    private ImageView closeButton;
    private BottomBar bottomBar;

    private LyricView lyricView;

    View lrcLoadView;

    TextView lrcLoadingText;

    ProgressBar progressBar;

    CoverView coverView;

    private BitmapLoader coverLoader;
    private FileLoader lyricLoader;

    private Music music;

    private long startTime;

    /**
     * 0 when the record is not playable (locked to portrait), 1 when it opened in landscape, 2
     * when it opened in portrait while playable; only mode 2 leads showLyricText to the moving,
     * highlighted lyric.
     */
    int mode = 0;

    private BitmapLoadListener coverListener = new LyricImageListener(this);

    private android.os.Handler lyricHandler = new LyricHandler(this);

    private FileLoadCallback lyricListener = new LyricFileListener(this);

    /**
     * Position is wall-clock time since the cache time, e.g. cacheTime t0 and now t0+30000 gives
     * 30000 ms. Old tick messages are removed first, so at most one stays pending, and a new one
     * is queued only while the duration (say 200000) is still greater than that position.
     */
    private void updateLyricTime(long delay) {
        long time = System.currentTimeMillis() - music.getCacheTime();
        lyricView.updateProgress(time);
        lyricHandler.removeMessages(1);
        if (music.getDurationMs() > time) {
            lyricHandler.sendEmptyMessageDelayed(1, 50L);
        }
    }

    /**
     * When fromNetwork is false, setLyricText is never called because of short-circuiting. Both
     * that case and a false return from setLyricText hide the loading view and reveal the result
     * view instead of the lyrics.
     */
    final void showLyricText(String text, boolean fromNetwork) {
        lrcLoadView.setVisibility(View.GONE);
        if (fromNetwork && lyricView.setLyricText(text)) {
            if (mode == 2) {
                showDynamicLyric();
            } else {
                showStaticLyric();
            }
        } else {
            View view = findViewById(R.id.result);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lookups depend on setContentView having run, and the title needs music already set, which is
     * why onCreate calls this after both.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(music.getTitle());
        titleDivider = findViewById(R.id.title_divider);

        closeButton = (ImageView) findViewById(R.id.close);

        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        lyricView = (LyricView) findViewById(R.id.lrcView);
        lyricView.setTextColor(getResources().getColor(R.color.lrc_normal_color));
        lyricView.setHighlightColor(getResources().getColor(R.color.lrc_highlight_color));
        lrcLoadView = findViewById(R.id.lrc_load);
        lrcLoadingText = (TextView) findViewById(R.id.lrc_loading_text);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        coverView = (CoverView) findViewById(R.id.cover);

        closeButton.setOnClickListener(new LyricCloseListener(this));
    }

    /**
     * With no cover URL nothing is loaded; otherwise the bitmap result goes to coverListener.
     */
    private void loadCover() {
        if (!TextUtils.isEmpty(music.getAlbumCoverUrl())) {
            coverLoader.load(music.getAlbumCoverUrl(), coverListener);
        }
    }

    /**
     * The cover is requested again every time the landscape layout is entered, including from
     * onConfigurationChanged.
     */
    private void showLandscapeLayout() {
        titleView.setVisibility(View.GONE);
        titleDivider.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        loadCover();
    }

    private void showPortraitLayout() {
        titleView.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
    }

    /**
     * The tick message is cleared first so that no pending update goes on moving the highlight
     * once the view is in plain mode.
     */
    private void showStaticLyric() {
        lyricHandler.removeMessages(1);
        lyricView.enterPlainMode();
        lyricView.setGravity(Gravity.LEFT);
    }

    /**
     * Calls updateLyricTime at once so the highlight matches the current position before the first
     * 50 ms tick arrives.
     */
    private void showDynamicLyric() {
        Logger.verbose(TAG, "showDynamicLyric");
        lyricView.exitPlainMode();
        lyricView.setGravity(Gravity.CENTER_HORIZONTAL);
        updateLyricTime(0L);
    }

    final void scheduleLyricUpdate() {
        updateLyricTime(50L);
    }

    /**
     * A switch to portrait ends this screen rather than relaying it out; any orientation other
     * than portrait or landscape changes nothing here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extra is missing, -1 is passed as the id; everything below reads the returned
        // record.
        music = MusicDataManager.getInstance().findById(getIntent().getLongExtra("music_id", -1L));

        setContentView(R.layout.activity_lyric);

        initViews();

        lyricLoader = new FileLoader();
        coverLoader = new BitmapLoader();

        // Kept so onDestroy can report how many milliseconds the page stayed open.
        startTime = System.currentTimeMillis();

        if (music.isPlayable()) {
            TrackerFacade.trackEvent("Livelrc Page", "Frequency",
                    "", 1);
            // message 3 is due when the track's time window ends
            long delay = music.getDurationMs()
                    + music.getCacheTime() - System.currentTimeMillis();
            // If the window has already passed, the delay is negative, and Handler treats that as
            // zero, so the message is delivered right away.
            lyricHandler.sendEmptyMessageDelayed(3, delay);

            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mode = 1;
                showLandscapeLayout();
            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                showPortraitLayout();
                mode = 2;
            }
        } else {
            // A record that cannot be played is pinned to portrait and given mode 0, so
            // showLyricText only ever shows its lyrics as static text.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mode = 0;
            showPortraitLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress tick so the handler does not keep calling into a destroyed view.
        lyricHandler.removeMessages(1);
        TrackerFacade.trackEvent("Livelrc Page", "Time",
                "", (int) (System.currentTimeMillis() - startTime));
        lyricLoader.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume: an empty lyric field starts a load from the record's lyric
        // URL and file, while cached text is shown directly as if it came from the network.
        if (TextUtils.isEmpty(music.getLyrics())) {
            lyricLoader.load(music.getLrcUrl(), music.getLrcFile(), lyricListener);
        } else {
            String text = music.getLyrics();
            showLyricText(text, true);
        }
    }
}
