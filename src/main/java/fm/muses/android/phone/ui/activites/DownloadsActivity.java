/*
 * Hosts two download pages, in progress and finished, stacked in one FrameLayout and switched by
 * two tab buttons that also show each page's item count. onCreate must build both pages before
 * initViews, because initViews ends with updateCounts, which reads both counts. handleIntent then
 * picks the starting page from the intent. A switch mirrors whether DownloadConfig's network type
 * is 0 and reports changes to DownloadsCheckedListener. Both pages are released in onDestroy.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.DownloadConfig;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
import fm.muses.android.phone.ui.activites.downloadsearch.BaseDownloadPage;
import fm.muses.android.phone.ui.activites.downloadsearch.DownloadingListPage;
import fm.muses.android.phone.ui.activites.downloadsearch.DownloadedListPage;
import fm.muses.android.phone.ui.views.BottomBar;
import fm.muses.android.phone.ui.views.Switch;
import fm.muses.android.phone.util.DensityUtils;
import fm.muses.android.phone.util.StorageHelper;

public class DownloadsActivity extends StatisticsActivity implements View.OnClickListener {

    private View downloadingBtn;
    private View downloadedBtn;
    Switch wifiOnlySwitch;
    private BottomBar bottomBar;
    private BaseDownloadPage downloadingList;
    private BaseDownloadPage downloadedList;

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra counts as true, so an intent without it opens the finished page; a
            // null intent leaves the pages as created.
            boolean isCompleted = intent.getBooleanExtra("is_completed", true);
            if (isCompleted) {
                showDownloaded();
            } else {
                showDownloading();
            }
        }
    }

    /**
     * Both page views go into the same FrameLayout and overlap, so only show and hide decide which
     * one is seen.
     */
    private void addToContainer(View v) {
        FrameLayout container = (FrameLayout) findViewById(R.id.downloads);
        container.addView(v);
    }

    private void initViews() {
        downloadingBtn = findViewById(R.id.downloading_btn);
        downloadingBtn.setOnClickListener(this);
        downloadedBtn = findViewById(R.id.downloaded_btn);
        downloadedBtn.setOnClickListener(this);

        wifiOnlySwitch = (Switch) findViewById(R.id.check_box);
        // A minimum width of 64dp, converted to pixels for the current screen density.
        wifiOnlySwitch.setSwitchMinWidth(DensityUtils.dpToPx(64));
        // The on and off labels are eight spaces each, so the switch displays no words.
        wifiOnlySwitch.setTextOn("        ");
        wifiOnlySwitch.setTextOff("        ");
        int netConfig = DownloadConfig.getInstance().getNetWorkType();
        // Network type 0 is treated as wifi-only; any other value leaves the switch off.
        boolean isWifiOnly = netConfig == 0;
        // The checked state is set before the listener is attached, so this initial value cannot
        // reach DownloadsCheckedListener.
        wifiOnlySwitch.setChecked(isWifiOnly);
        wifiOnlySwitch.setOnCheckedChangeListener(new DownloadsCheckedListener(this));

        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        updateCounts();
    }

    /**
     * Builds the mobile-network dialog with a listener tied to this activity and shows it at once.
     */
    final void showMobileNetworkDialog() {
        com.android.alertdialog.AlertDialogs.createMobileNetworkDialog(this, new DownloadsDialogListener(this)).show();
    }

    private void showDownloading() {
        downloadingList.show();
        downloadedList.hide();
        // The selected states keep the two tab buttons opposite to each other and matched to the
        // visible page.
        downloadingBtn.setSelected(true);
        downloadedBtn.setSelected(false);
    }

    private void showDownloaded() {
        downloadingList.hide();
        downloadedList.show();
        downloadingBtn.setSelected(false);
        downloadedBtn.setSelected(true);
        // The storage warning appears every time the finished page is shown, including when the
        // intent selects it.
        if (!StorageHelper.isMounted()) {
            Toast.makeText(this, getText(R.string.d_no_sdcard_remind), Toast.LENGTH_LONG).show();
        }
    }

    public void updateCounts() {
        // Downloading btn
        {
            // A count above zero uses the format string with the number; for example, 3 fills
            // downloading_format with 3. Zero or less shows the empty text.
            int count = downloadingList.getItemCount();
            String text = count > 0 ? getString(R.string.downloading_format, count)
                    : getString(R.string.downloading_empty);
            // The label view is looked up inside its button, not in the whole layout.
            TextView textView = (TextView) downloadingBtn.findViewById(R.id.downloading_text);
            textView.setText(text);
        }

        // Downloaded btn
        {
            int count = downloadedList.getItemCount();
            String text = count > 0 ? getString(R.string.downloaded_format, count)
                    : getString(R.string.downloaded_empty);
            TextView textView = (TextView) downloadedBtn.findViewById(R.id.downloaded_text);
            textView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.downloading_btn:
                showDownloading();
                break;
            case R.id.downloaded_btn:
                showDownloaded();
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        // The pages are created before initViews, whose updateCounts call reads their item counts.
        downloadingList = new DownloadingListPage(this);
        addToContainer(downloadingList.getView());

        downloadedList = new DownloadedListPage(this);
        addToContainer(downloadedList.getView());

        initViews();
        // Runs after initViews so the buttons exist when a page is selected.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each page is released after the base teardown.
        downloadingList.release();
        downloadedList.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on an existing instance reselects the page the same way as at creation.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
