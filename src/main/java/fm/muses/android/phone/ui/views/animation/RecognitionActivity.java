/*
 * launch records the caller's class name as the "page" extra, and onCreate binds the views,
 * listens for call state, clears the static finished flag and starts recording. startRecognizing
 * puts a RecognitionEventHandler, wrapped in MainThreadListener, on the shared VoiceRecorder and
 * runs StartRecordTask through AsyncTaskManager. The result is shown either by swapping the
 * recording layout for the result layout or by opening the detail page and finishing. onDestroy
 * undoes the setup: it stops call-state listening, force-stops a running recognition, detaches the
 * recorder listener and releases the wake lock.
 */
package fm.muses.android.phone.ui.views.animation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.R;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.network.MainThreadListener;
import fm.muses.android.phone.task.VolumeTextProvider;
import fm.muses.android.phone.task.async.AsyncTaskManager;
import fm.muses.android.phone.task.async.RunningMode;
import fm.muses.android.phone.ui.activites.MusicDetailActivity;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
import fm.muses.android.phone.ui.views.RotateProgressBar;
import fm.muses.android.phone.ui.views.TextChangeView;
import fm.muses.android.phone.ui.views.TextProgressView;
import fm.muses.android.phone.util.Logger;

/**
 * The recognition screen: records as soon as it opens, shows the volume hint, the spectrum and the
 * progress, then the song's detail page or a result page. Recorder callbacks reach it on the main
 * thread through MainThreadListener.
 */
public class RecognitionActivity extends StatisticsActivity {
    public static final String TAG = RecognitionActivity.class.getSimpleName();

    /**
     * Static, so it is shared by all instances; onCreate clears it and markRecognizeFinished sets
     * it.
     */
    static boolean recognizeFinished;

    /**
     * onDestroy force-stops the recorder only when this is true.
     */
    boolean recognizing;
    boolean interruptedByCall;
    String pageName;

    VoiceRecorder recognizer;
    VolumeTextProvider volumeTextProvider;

    TextProgressView startStopView;
    TextChangeView volumeView;
    CollisionView collisionView;
    SpectrumVisualizer spectrumView;
    RotateProgressBar progressBar;

    private View recognizingLayout;
    private View resultLayout;
    private TextView resultTitle;
    private TextView resultMessage;

    private PowerManager.WakeLock wakeLock;
    private TelephonyManager telephonyManager;
    /**
     * Built with the activity, so the same instance registered in onCreate is the one removed with
     * LISTEN_NONE in onDestroy.
     */
    private PhoneStateListener callStateListener = new CallStateListener(this);

    public static void launch(Context context) {
        Intent intent = new Intent(context, RecognitionActivity.class);
        // For example, launching from an activity named SearchActivity gives "SearchActivity",
        // which onCreate stores in pageName.
        intent.putExtra("page", context.getClass().getSimpleName());
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void markRecognizeFinished() {
        recognizeFinished = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition);
        pageName = getIntent().getStringExtra("page");
        recognizingLayout = findViewById(R.id.recognizing_layout);
        resultLayout = findViewById(R.id.result_layout);
        resultTitle = (TextView) findViewById(R.id.result_title);
        resultMessage = (TextView) findViewById(R.id.result_message);
        startStopView = (TextProgressView) findViewById(R.id.start_stop);
        volumeView = (TextChangeView) findViewById(R.id.volume_text);
        collisionView = (CollisionView) findViewById(R.id.collision);
        spectrumView = (SpectrumVisualizer) findViewById(R.id.spectrum);
        progressBar = (RotateProgressBar) findViewById(R.id.progress);
        findViewById(R.id.stop).setOnClickListener(new StopClickListener(this));
        findViewById(R.id.retry).setOnClickListener(new RecognizeClickListener(this));
        findViewById(R.id.close).setOnClickListener(new FinishClickListener(this));

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Cleared before starting, because the static flag can still be true from an earlier
        // instance.
        recognizeFinished = false;
        // The reason code is logged and passed to StartRecordTask; onDestroy uses 9 when it stops
        // recording.
        startRecognizing(5);
        progressBar.startProgress();
    }

    @Override
    protected void onDestroy() {
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        if (recognizing) {
            stopRecognizing(9);
        }
        // The recorder is a shared instance, so leaving this listener set would keep delivering
        // events to a destroyed activity.
        if (recognizer != null) {
            recognizer.setListener(null);
            recognizer = null;
        }
        releaseWakeLock();
        super.onDestroy();
    }

    void startRecognizing(int reason) {
        Logger.info(TAG, "startRecognizing " + reason);
        recognizer = VoiceRecorder.getInstance();
        // Each start replaces the shared recorder's listener, so events go only to the most recent
        // handler.
        recognizer.setListener(new MainThreadListener(new RecognitionEventHandler(this)));
        AsyncTaskManager.getInstance().execute(new StartRecordTask(recognizer, reason),
                RunningMode.ATRM_RUN_IMMEDIATELY);
    }

    void stopRecognizing(int reason) {
        Logger.info(TAG, "stopRecognizing " + reason);
        // Acts on the shared recorder directly, not through the recognizer field.
        VoiceRecorder.getInstance().forceStopRecognizing(reason);
        progressBar.stopProgress();
    }

    void ensureVolumeTextProvider() {
        if (volumeTextProvider == null) {
            volumeTextProvider = new VolumeTextProvider();
        }
    }

    void acquireWakeLock() {
        // Created once, with TAG as its tag, and then reused.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        }
        // Wake locks are reference-counted by default, so the isHeld check keeps one release
        // enough.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    void releaseWakeLock() {
        // Does nothing when the lock was never created or is already released, so repeated calls
        // are harmless.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Returns to the recording state: it stops and hides the pulsing collision view and clears any
     * earlier volume text.
     */
    void showRecognizingLayout() {
        resultLayout.setVisibility(View.GONE);
        recognizingLayout.setVisibility(View.VISIBLE);
        collisionView.clearAnimation();
        collisionView.setVisibility(View.GONE);
        spectrumView.setVisibility(View.VISIBLE);
        startStopView.setText(R.string.listening);
        volumeView.setText("");
    }

    /**
     * Both arguments are string resource ids, and the spinner and pulse stop before the layouts
     * are swapped.
     */
    private void showResultPage(int title, int message) {
        progressBar.stopProgress();
        collisionView.clearAnimation();
        recognizingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultTitle.setText(title);
        resultMessage.setText(message);
    }

    public void showRecognitionFailed() {
        showResultPage(R.string.recognise_failed, R.string.recognition_failed_msg);
    }

    public void showNetworkError() {
        showResultPage(R.string.recognition_network_error, R.string.networking_shows_result);
    }

    /**
     * Changes only the message text and no visibility, so the result layout must already be
     * showing for it to be seen.
     */
    public void setOfflinePage() {
        resultMessage.setText(R.string.history_network_error);
    }

    public void setTimeoutPage() {
        resultMessage.setText(R.string.recognition_timeout_msg);
    }

    public void openMusicDetail(Music music, boolean vibrate) {
        // The screen finishes after starting the detail page, so Back does not return to the
        // recognition screen.
        MusicDetailActivity.start(this, music.getId(), vibrate);
        finish();
    }
}
