/*
 * Hosts the home screen in a scrollable container whose only extra page is a left-hand side menu,
 * with swiping and scrolling turned off. onCreate records the launch, builds the views, schedules
 * background recognition, posts a background task for five seconds later, starts loading all music
 * and registers a screen-state receiver. An update check runs as a RequestUpdateTask whose results
 * go to updateListener. When showUpdateDialog stores the promoted version in AppConfig,
 * refreshNotifyIcon turns the notify badge and side menu on or off from
 * AppConfig.checkVersionChanged. onDestroy undoes each startup step and flushes tracking.
 */
package fm.muses.android.phone.ui.activites;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fm.muses.android.core.VoiceRecorder;
import fm.muses.android.phone.R;
import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.ScreenStateReceiver;
import fm.muses.android.phone.app.Settings;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.sdk.updateservice.PromoteInfo;
import fm.muses.android.phone.sdk.updateservice.PromoteParams;
import fm.muses.android.phone.sdk.updateservice.PromoteRequest;
import fm.muses.android.phone.sdk.updateservice.RequestUpdateTask;
import fm.muses.android.phone.sdk.updateservice.UpdateListener;
import fm.muses.android.phone.tracking.LaunchTracker;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.tracking.TrackerManager;
import fm.muses.android.phone.ui.activites.base.ScrollableActivity;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicDataManager;
import fm.muses.android.phone.ui.activites.downloadsearch.MusicLoadListener;
import fm.muses.android.phone.ui.views.BottomBar;
import fm.muses.android.phone.util.Logger;

import java.util.Locale;

public class MainActivity extends ScrollableActivity {

    static final String TAG = MainActivity.class.getSimpleName();
    private static final int[] adIcons = {
            R.drawable.ic_default_ad
    };

    private static boolean configured = false;

    private BottomBar bottomBar;

    private ImageView notifyIcon;

    /**
     * Set only by requestLeftPage, so it stays null until the left page has been built, and
     * refreshNotifyIcon checks for that.
     */
    private MoreMenuController sideMenu;

    /**
     * Holds the one update request in flight; checkUpdate cancels any earlier one before it starts
     * another.
     */
    private RequestUpdateTask updateTask;

    private ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver();

    private boolean updateChecked = false;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the activity.
     */
    private Handler startupHandler = new Handler();

    private Runnable backgroundTask = new MainBackgroundTask(this);

    private UpdateListener updateListener = new MainUpdateListener(this);

    private MusicLoadListener musicLoadListener = new MainActivityLoadListener(this);

    /**
     * Does nothing for a null info or when info.hasUpdate says there is no update. Otherwise it
     * saves the promoted version code and JSON to AppConfig before showing the dialog, then
     * refreshes the badge from that saved state.
     */
    void showUpdateDialog(PromoteInfo info) {
        if (info == null || !info.hasUpdate(this)) {
            return;
        }
        TrackerFacade.trackEvent("update pop",
                "auto_update", "", 1);
        AppConfig config = AppConfig.getInstance();
        config.setLastVersion(info.getVersionCode());
        config.setLastVersionInfo(info.getJson());
        com.android.alertdialog.AlertDialogs.createUpdateDialog(this,
                new UpdateDialogClickListener(this, info)).show();
        refreshNotifyIcon();
    }

    /**
     * Any exception while building or applying the analytics user config is printed and swallowed,
     * so startup continues without it.
     */
    private static void configAnalytics() {
        Logger.info(TAG, "setConfig ... ");
        try {
            com.talsalin.UserConfig userConfig = new com.talsalin.UserConfig();
            userConfig.setPid("YOUR_PID");
            userConfig.setAppId("YOUR_APP_ID");
            userConfig.setChannel(Settings.getChannel());
            com.talsalin.SdkConfigs.setUserConfig(userConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notify badge starts hidden and is shown only by refreshNotifyIcon. The bottom bar's left
     * button opens the side bar, and its text gets no click handler.
     */
    private void initViews() {
        new MainMenuController(this);

        notifyIcon = (ImageView) findViewById(R.id.notify);
        notifyIcon.setVisibility(View.GONE);

        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setText("");
        bottomBar.setLeftButtonIcon(R.drawable.btn_main_list);
        bottomBar.setLeftButtonOnClickListener(new MainSideBarClickListener(this));
        bottomBar.setTextOnClickListener(null);
    }

    /**
     * Sends five events with a count of 1: the local IP, the default locale, the network type
     * name, the version code and the version name.
     */
    final void reportRequestStats() {
        TrackerFacade.trackEvent("network related",
                "eachrequest",
                SystemUtils.getLocalIpAddress(), 1);
        TrackerFacade.trackEvent("network related",
                "eachrequest",
                Locale.getDefault().toString(), 1);
        TrackerFacade.trackEvent("network related",
                "eachrequest",
                SystemUtils.getNetworkTypeName(this), 1);
        TrackerFacade.trackEvent("conch version",
                "eachrequest",
                String.valueOf(SystemUtils.getVersionCode(this)), 1);
        TrackerFacade.trackEvent("conch version",
                "eachrequest",
                String.valueOf(SystemUtils.getVersionName(this)), 1);
    }

    /**
     * The package name sent is the app package with the channel appended, e.g. package "a.b" and
     * channel "c" give "a.b.c".
     */
    final void checkUpdate() {
        Logger.debug(TAG, "check update");
        cancelUpdate();
        PromoteParams params = new PromoteParams();
        params.packageName = getPackageName() + "." + Settings.getChannel();
        params.versionCode = SystemUtils.getVersionCode(this);
        PromoteRequest request = new PromoteRequest(params);
        updateTask = new RequestUpdateTask(request, updateListener);
        updateTask.execute();
    }

    /**
     * Nulls the field after cancelling, so later calls are no-ops until a new task is created.
     */
    private void cancelUpdate() {
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    final void refreshNotifyIcon() {
        if (AppConfig.getInstance().checkVersionChanged()) {
            notifyIcon.setVisibility(View.VISIBLE);
            if (sideMenu != null) {
                sideMenu.refresh();
            }
        } else {
            notifyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the side menu into the supplied container and keeps it for badge refreshes; true here
     * and false in requestRightPage mark which side this activity fills in.
     */
    @Override
    protected boolean requestLeftPage(FrameLayout content) {
        MoreMenuController moreMenuController = new MoreMenuController(this);
        moreMenuController.createView(content);
        content.setBackgroundResource(R.drawable.background_side);
        sideMenu = moreMenuController;
        return true;
    }

    @Override
    protected boolean requestRightPage(FrameLayout content) {
        return false;
    }

    @Override
    public void onPageChanged(FrameLayout newPage) {
        super.onPageChanged(newPage);
    }

    @Override
    public void onRightPageShown(FrameLayout newPage) {
        super.onRightPageShown(newPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long now = System.currentTimeMillis();

        LaunchTracker.trackIntent(getIntent());

        setContentView(R.layout.activity_main);

        // With swipes and scrolling off, pages change only through code such as setRightPageShown
        // in onKeyDown.
        disallowRightSwipe();
        disallowLeftSwipe();
        setScrollable(false);

        initViews();

        PrerecordTask.scheduleRecognition();

        // onDestroy removes this callback, so it never runs if the activity is gone within five
        // seconds.
        startupHandler.postDelayed(backgroundTask, 5000L);
        // musicLoadListener stays registered with the singleton until onDestroy removes it.
        MusicDataManager.getInstance().loadAllMusic(musicLoadListener);

        refreshNotifyIcon();

        configAnalytics();

        // The event tracker is started with a 20000 ms interval.
        com.talsalin.EventTracker.initWithInterval(this, 20000);
        // Paired with the unregister call in onDestroy, which uses the same receiver instance.
        ScreenStateReceiver.register(this, screenStateReceiver);

        long end = System.currentTimeMillis();
        Logger.info(TAG, "MainActivityOnCreate :" + (end - now));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicDataManager.getInstance().removeLoadCallback(musicLoadListener);

        startupHandler.removeCallbacks(backgroundTask);
        // Stops the prerecording started through PrerecordTask.scheduleRecognition, passing 10.
        VoiceRecorder.getInstance().stopPrerecord(10);

        cancelUpdate();

        // Tracker data is flushed before the stats thread starts and before the receiver is
        // unregistered.
        TrackerManager.getInstance().flush();

        new MainStatsThread(this).start();
        ScreenStateReceiver.unregister(this, screenStateReceiver);
    }

    /**
     * Back on the first page is consumed and shows the right page instead of closing the activity;
     * any other key, or Back elsewhere, goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && isOnFirstPage()) {
            setRightPageShown(true);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onResume() {
        // The badge is checked again on every return, since AppConfig may have changed while
        // another screen was showing.
        super.onResume();
        refreshNotifyIcon();
    }
}
