/*
 * Shows whether a newer app build exists. onCreate binds the views; when any network is connected
 * it starts a RequestUpdateTask whose listener is built with this activity, and offline it goes
 * straight to handleUpdateResult with null. handleUpdateResult replaces the spinner with the
 * result layout and fills it one of two ways: the new-version panel, fed by a PromoteInfo, or the
 * up-to-date message. A fresh server answer is cached in AppConfig as a version code plus JSON, so
 * a later call without a usable answer can rebuild the panel from that JSON. At most one task is
 * held, and it is cancelled before a new check and on destroy.
 */
package fm.muses.android.phone.ui.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.Settings;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
import fm.muses.android.phone.ui.views.BottomBar;
import fm.muses.android.phone.ui.views.RotateProgressBar;
import fm.muses.android.phone.sdk.updateservice.PromoteInfo;
import fm.muses.android.phone.sdk.updateservice.PromoteParams;
import fm.muses.android.phone.sdk.updateservice.PromoteRequest;
import fm.muses.android.phone.sdk.updateservice.RequestUpdateTask;
import fm.muses.android.phone.sdk.updateservice.UpdateListener;
import fm.muses.android.phone.util.NetworkUtils;

import org.json.JSONException;

public class CheckUpdateActivity extends StatisticsActivity {

    private RotateProgressBar progressBar;
    private View resultLayout;
    private View newVersionInfo;
    private TextView newVersionTitle;
    private TextView newVersionMsg;
    private TextView versionName;
    private TextView pubDate;
    private TextView newAppSize;
    private TextView addFeatures;
    private Button updateBtn;
    private BottomBar bottomBar;
    /**
     * The single in-flight check; null when none is running or after cancelCheck.
     */
    private RequestUpdateTask updateTask;
    /**
     * Built during field initialisation with this activity as its argument, so it exists before
     * onCreate runs.
     */
    private UpdateListener updateListener = new CheckUpdateListener(this);

    void handleUpdateResult(PromoteInfo info) {
        // The spinner is switched off first, so every branch below ends with the result layout
        // visible.
        showResult();

        AppConfig config = AppConfig.getInstance();
        // A null info, as passed when offline, skips to the cached branch; only a reported update
        // overwrites the cached version code and JSON.
        if (info != null && info.hasUpdate(this)) {
            config.setLastVersion(info.getVersionCode());
            config.setLastVersionInfo(info.getJson());
            showNewVersion(info);
        } else if (config.checkVersionChanged()) {
            String json = config.getLastVersionInfo();
            if (json == null) {
                showNoVersion();
            } else {
                try {
                    showNewVersion(new PromoteInfo(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNoVersion();
                }
            }
        } else {
            showNoVersion();
        }
    }

    private void checkForUpdate() {
        // Drops any earlier task so two answers never race to fill the same views.
        cancelCheck();

        PromoteParams params = new PromoteParams();
        // The package name sent is the app package with the channel appended after a dot; for
        // example, package a.b and channel c give a.b.c.
        params.packageName = getPackageName() + "." + Settings.getChannel();
        params.versionCode = SystemUtils.getVersionCode(this);

        PromoteRequest request = new PromoteRequest(params);
        updateTask = new RequestUpdateTask(request, updateListener);
        updateTask.execute();
    }

    private void showNewVersion(final PromoteInfo info) {
        newVersionInfo.setVisibility(View.VISIBLE);
        updateBtn.setVisibility(View.VISIBLE);
        newVersionTitle.setText(getText(R.string.has_new_version));
        newVersionMsg.setText(getText(R.string.has_new_version_msg));
        // App name and version name are joined directly, with no separator added here.
        versionName.setText(getString(R.string.app_name) + info.getVersionName());
        newAppSize.setText(info.getAppSize());
        addFeatures.setText(info.getChangeLog());
        pubDate.setText(info.getPubDate());

        // Each call installs a new click listener bound to this info, replacing any earlier one.
        updateBtn.setOnClickListener(new UpdateNowClickListener(this, info));
    }

    private void cancelCheck() {
        if (updateTask != null) {
            // The reference is cleared after cancelling, so a repeated call does nothing and a new
            // check starts from a null field.
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    private void bindViews() {
        progressBar = (RotateProgressBar) findViewById(R.id.progressbar);
        resultLayout = findViewById(R.id.result_layout);
        newVersionInfo = findViewById(R.id.new_version_info);
        newVersionTitle = (TextView) findViewById(R.id.new_version_title);
        newVersionMsg = (TextView) findViewById(R.id.new_version_msg);
        versionName = (TextView) findViewById(R.id.version_name);
        newAppSize = (TextView) findViewById(R.id.new_app_size);
        pubDate = (TextView) findViewById(R.id.pub_date);
        addFeatures = (TextView) findViewById(R.id.add_features);
        updateBtn = (Button) findViewById(R.id.update_btn);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
    }

    /**
     * Reverse of showResult: the spinner is visible and the whole result layout is gone.
     */
    final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    private void showResult() {
        progressBar.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    private void showNoVersion() {
        newVersionInfo.setVisibility(View.GONE);
        updateBtn.setVisibility(View.GONE);
        newVersionTitle.setText(getText(R.string.last_version));
        // The up-to-date message is formatted with the installed version name read from
        // SystemUtils.
        newVersionMsg.setText(getString(R.string.has_no_version_msg, SystemUtils.getVersionName(this)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);
        bindViews();

        if (NetworkUtils.isAnyNetworkConnected(this)) {
            checkForUpdate();
        } else {
            handleUpdateResult(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending check once the activity is destroyed, after the base class has run its
        // own teardown.
        cancelCheck();
    }
}
