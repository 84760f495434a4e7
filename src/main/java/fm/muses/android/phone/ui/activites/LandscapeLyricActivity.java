/*
 * Shows the lyrics and cover of one Music, found by the music_id extra, in a landscape screen
 * whose rotation LandscapeRotationView handles, starting from the rotation extra. Lyrics come from
 * the record's own text or from a file fetched at its lrc URL. The lyric view is kept in step by
 * message 1 on syncHandler, sent every 50 ms. The position used is the player's when the player is
 * playing this same file path, otherwise the time elapsed since the record's cache time. The cover
 * comes from ThumbnailCache or is downloaded, with a default image shown meanwhile.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.task.BitmapLoadListener;
import fm.muses.android.phone.task.BitmapLoader;
import fm.muses.android.phone.task.FileLoadCallback;
import fm.muses.android.phone.task.FileLoader;
import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.views.CoverView;
import fm.muses.android.phone.ui.views.RotateProgressBar;
import fm.muses.android.phone.ui.views.lyric.LyricView;
import fm.muses.android.phone.ui.views.lyric.OnParseListener;
import fm.muses.android.phone.util.ThumbnailCache;

public class LandscapeLyricActivity extends StatisticsActivity {
    static final String TAG = LandscapeLyricActivity.class.getSimpleName();

    CoverView coverView;
    Music music;

    View lyricLoadingLayout;
    private LandscapeRotationView orientationHelper;
    private LyricView lyricView;
    private TextView lyricLoadingText;
    private RotateProgressBar progressBar;
    private ImageView closeButton;
    private FileLoader lyricLoader;
    private BitmapLoader coverDownloader;

    private long startTime;
    private BitmapLoadListener coverDownloadListener = new LandscapeLyricLoadListener(this);
    /**
     * Message 1 is the repeating lyric tick; message 3 is queued once in onCreate.
     */
    private Handler syncHandler = new LandscapeHandler(this);
    private FileLoadCallback lyricFetchListener = new LandscapeLyricFileListener(this);
    private OnParseListener lyricParseListener = new LandscapeLyricViewListener(this);

    void syncLyric(long delay) {
        long progress = getLyricPosition();
        // Pending ticks are removed first, so at most one message 1 is queued.
        syncHandler.removeMessages(1);

        // While the position is below the duration, the highlight moves and the next tick is
        // queued 50 ms later. At or past the end, the view switches to plain text and ticking
        // stops. For a 180000 ms track, a position of 60000 reschedules and 180000 stops.
        if (music.getDurationMs() > progress) {
            lyricView.updateProgress(progress);
            syncHandler.sendEmptyMessageDelayed(1, 50L);
        } else {
            lyricView.showPlainText();
        }
    }

    void loadLyric(String lyrics) {
        lyricView.setLyricText(lyrics);
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.close);
        lyricView = (LyricView) findViewById(R.id.lrcView);
        lyricView.setTextColor(getResources().getColor(R.color.lrc_normal_color));
        lyricView.setHighlightColor(getResources().getColor(R.color.lrc_highlight_color));
        // The view is reset before the parse listener is attached.
        lyricView.reset();
        lyricView.setOnParseListener(lyricParseListener);
        lyricView.setGravity(Gravity.CENTER_HORIZONTAL);
        lyricLoadingLayout = findViewById(R.id.lrc_load);
        lyricLoadingText = (TextView) findViewById(R.id.lrc_loading_text);
        progressBar = (RotateProgressBar) findViewById(R.id.progressbar);
        coverView = (CoverView) findViewById(R.id.cover);

        closeButton.setOnClickListener(new LandscapeCloseListener(this));
    }

    private void loadCover() {
        String url = music.getAlbumCoverUrl();
        if (!TextUtils.isEmpty(url)) {
            ThumbnailCache cache = ThumbnailCache.getInstance();
            // A cached file that fails to decode to a bitmap falls back to the default cover.
            if (cache.hasCacheFile(url)) {
                Bitmap bitmap = cache.getBitmapForUrl(url);
                if (bitmap != null) {
                    coverView.setImageBitmap(bitmap);
                } else {
                    showDefaultCover();
                }
            } else {
                // The default cover is shown while the download runs, and the listener handles the
                // result.
                showDefaultCover();
                coverDownloader.load(url, coverDownloadListener);
            }
        } else {
            showDefaultCover();
        }
    }

    final void showDefaultCover() {
        coverView.setImageResource(R.drawable.ic_list_empty);
    }

    final void scheduleSync() {
        syncLyric(50);
    }

    private void loadLyrics() {
        // Lyrics stored on the record win over the lrc URL; with neither, the no-lyric message is
        // shown.
        if (!TextUtils.isEmpty(music.getLyrics())) {
            loadLyric(music.getLyrics());
        } else {
            String url = music.getLrcUrl();
            if (TextUtils.isEmpty(url)) {
                showNoLyric();
            } else {
                // The fetched file is saved at the record's lrc file path, and the result arrives
                // through lyricFetchListener.
                lyricLoader.load(url, music.getLrcFile(), lyricFetchListener);
            }
        }
    }

    final void showLoadingLyric() {
        lyricLoadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        lyricLoadingText.setText(getText(R.string.loading_lrc));
    }

    final void showNoLyric() {
        progressBar.setVisibility(View.GONE);
        // The result view is looked up on each call rather than kept in a field.
        findViewById(R.id.result).setVisibility(View.VISIBLE);
    }

    /**
     * Counts as playing only when the player is playing and its path equals music.getPath().
     */
    private boolean isCurrentMusicPlaying() {
        boolean isPlaying = false;
        Player player = PlayerManager.getInstance().getPlayer();
        if (player.isPlaying()) {
            String currentMusicPath = player.getPath();
            if (!TextUtils.isEmpty(currentMusicPath)) {
                isPlaying = currentMusicPath.equals(music.getPath());
            } else {
                isPlaying = false;
            }
        } else {
            isPlaying = false;
        }
        return isPlaying;
    }

    private long getLyricPosition() {
        // When this track is not playing, the position is wall-clock time since the cache time;
        // for example, a record cached 30000 ms ago is at 30000 ms.
        return isCurrentMusicPlaying() ? PlayerManager.getInstance().getPlayer().getCurrentPosition()
                : System.currentTimeMillis() - music.getCacheTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rotation helper is built and given the rotation extra before the layout is set.
        orientationHelper = new LandscapeRotationView(this, this);

        Intent intent = getIntent();
        // A missing extra gives -1, and a failed lookup leaves music null.
        long id = intent.getLongExtra("music_id", -1);
        music = MusicDataManager.getInstance().findById(id);
        int rotation = intent.getIntExtra("rotation", Surface.ROTATION_0);
        orientationHelper.onRotationChanged(rotation);

        setContentView(R.layout.activity_landscapelyric);

        bindViews();

        lyricLoader = new FileLoader();
        coverDownloader = new BitmapLoader();
        startTime = System.currentTimeMillis();

        // When no record is found the screen finishes; the views and loaders are already set up by
        // then.
        if (music == null) {
            finish();
        } else {
            // When this track is not the one playing and the record is playable, message 3 is
            // scheduled for the remaining duration. A 200000 ms track cached 50000 ms ago gives a
            // delay of 150000 ms, and a negative delay makes the Handler deliver the message at
            // once.
            if (!isCurrentMusicPlaying() && music.isPlayable()) {
                TrackerFacade.trackEvent("Livelrc Page", "Frequency", "", 1);
                long duration = music.getDurationMs();
                long past = System.currentTimeMillis() - music.getCacheTime();
                long delay = duration - past;
                syncHandler.removeMessages(3);
                syncHandler.sendEmptyMessageDelayed(3, delay);
            }
            loadCover();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationHelper = null;

        syncHandler.removeMessages(1);
        // Time on screen in ms, cast to int, is sent with the time event.
        TrackerFacade.trackEvent("Livelrc Page", "Time", "", (int) (System.currentTimeMillis() - startTime));
        lyricLoader.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The helper stops in onPause and starts again in onResume.
        orientationHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationHelper.start();
        // Lyrics load on every resume, not once in onCreate.
        loadLyrics();
    }

}
