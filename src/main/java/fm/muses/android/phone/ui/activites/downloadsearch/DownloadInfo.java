/*
 * Holds a snapshot of one download row read from a cursor and picks a status handler at
 * construction. Every click, script callback, controller update and view setup is forwarded to
 * that handler. The handler is chosen once from control, status and reason, so an instance
 * reflects the row at load time, and load must be called again to see later changes. Static
 * helpers check network and storage before work starts or resumes, and ask for confirmation when a
 * Wi-Fi-only setting meets a non-Wi-Fi connection.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.DownloadConfig;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.download.DownloadTask;
import fm.muses.android.phone.jsinterface.WebJSInterface;
import fm.muses.android.phone.model.Music;
import fm.muses.android.phone.ui.views.DownloadingItemView;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.NetworkUtils;
import fm.muses.android.phone.util.StorageHelper;

public class DownloadInfo extends DownloadTask {

    /**
     * Column indexes shared by all instances. They are filled from the first cursor seen and
     * reused for every later row, so all cursors must have the same projection.
     */
    private static DownloadColumns columns;
    public int status;
    public int reason;
    /**
     * The listener does not use this instance's fields. It reloads the row named by the clicked
     * view's tag.
     */
    View.OnClickListener clickListener = new ControlClickListener(this);

    private DownloadStatusHandler handler;

    public DownloadInfo(Cursor cursor) {
        // The indexes must be resolved before any field is read below.
        initColumns(cursor);

        id = cursor.getLong(columns.idColumn);
        status = cursor.getInt(columns.statusColumn);
        control = cursor.getInt(columns.controlColumn);
        title = cursor.getString(columns.titleColumn);
        description = cursor.getString(columns.descriptionColumn);
        bytesSoFar = cursor.getLong(columns.bytesSoFarColumn);
        totalSize = cursor.getLong(columns.totalSizeColumn);
        etag = cursor.getString(columns.etagColumn);
        localFilename = cursor.getString(columns.localFilenameColumn);
        mediaType = cursor.getString(columns.mediaTypeColumn);
        fileCategory = cursor.getInt(columns.fileCategoryColumn);
        lastModified = cursor.getLong(columns.lastModifiedColumn);
        // A uriColumn of -1 means the cursor has no uri column, so uri stays null.
        uri = columns.uriColumn == -1 ? null : cursor.getString(columns.uriColumn);
        reason = cursor.getInt(columns.reasonColumn);
        allowedNetworkTypes = cursor.getInt(columns.allowedNetworkTypesColumn);

        // This runs last because the handler choice reads the control, status and reason values
        // set above.
        createHandler();
    }

    /**
     * Runs positiveListener at once, or shows a network confirmation dialog first. Nothing runs
     * when isNetworkReady fails, because that check only shows a toast. Example: with the network
     * setting 0 (Wi-Fi only), mobile data, and a row whose isAllowedOnNetwork is false, allowed is
     * false and the dialog is shown. On Wi-Fi, or with any other setting, allowed is true.
     */
    public static void confirmAndRun(
            Context context, DownloadInfo downloadInfo, DialogInterface.OnClickListener positiveListener
    ) {
        if (isNetworkReady(context)) {
            int networkType = NetworkUtils.getActiveNetworkInfo(context).getType();
            boolean wifiOnly = DownloadConfig.getInstance().getNetWorkType() == 0;
            // A null downloadInfo under Wi-Fi-only on a non-Wi-Fi network counts as not allowed.
            boolean allowed = ((wifiOnly && networkType != ConnectivityManager.TYPE_WIFI)
                    ? downloadInfo != null && downloadInfo.isAllowedOnNetwork()
                    : true);
            // The direct path passes a null dialog and BUTTON_NEGATIVE, so listeners treat it as a
            // run without the any-network go-ahead. RetryDownloadListener, for instance, then
            // restarts without calling resumeOnAnyNetwork.
            if (allowed) {
                // no confirmation needed, proceed directly
                positiveListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
            } else {
                // The same listener is handed to the confirmation dialog, so the button reported
                // there decides whether the go-ahead is written.
                com.android.alertdialog.AlertDialogs.createNetworkConfirmDialog(context, positiveListener).show();
            }
        }
    }

    /**
     * Indexes are resolved only on the first call. Later cursors reuse them without any check.
     */
    static void initColumns(Cursor cursor) {
        if (columns == null) {
            columns = new DownloadColumns(cursor);
        }
    }

    /**
     * Returns true only when some network is connected and storage is mounted. Otherwise it shows
     * a long toast for the first failed check, network before storage, and returns false.
     */
    static boolean isNetworkReady(Context context) {
        boolean result = false;
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            Toast.makeText(context, context.getText(R.string.broken_network_remind), Toast.LENGTH_LONG).show();
        } else if (!StorageHelper.isMounted()) {
            Toast.makeText(context, context.getText(R.string.no_sdcard_remind), Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Writes control 0 (run) for the download, the go-ahead to use the current network.
     */
    public static void resumeOnAnyNetwork(long id) {
        Downloads.getInstance().resumeOnAnyNetwork(id, 0);
    }

    /**
     * Returns null when the id is zero or less, the cursor is null, or the query finds no row. The
     * cursor can be closed at once because the constructor reads every field out of it.
     */
    public static DownloadInfo load(long downloadId) {
        DownloadInfo downloadInfo = null;
        if (downloadId > 0) {
            Cursor cursor = Downloads.getInstance().query(downloadId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    downloadInfo = new DownloadInfo(cursor);
                }
                cursor.close();
            }
        }
        return downloadInfo;
    }

    /**
     * A control value of 1 takes precedence over status, so such a row gets PausedStatusHandler
     * whatever its status. Otherwise status selects the handler, paused rows are split further by
     * reason, and unknown statuses get OtherStatusHandler.
     */
    private void createHandler() {
        if (control == 1) {
            handler = new PausedStatusHandler(this);
        } else {
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                    handler = new DownloadWaitStatusHandler(this);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    handler = new DownloadingStatusHandler(this);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    handler = createReasonHandler();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    handler = new SuccessStatusHandler(this);
                    break;
                case DownloadManager.STATUS_FAILED:
                    handler = new ErrorStatusHandler(this);
                    break;
                default:
                    handler = new OtherStatusHandler(this);
                    break;
            }
        }
    }

    /**
     * Reason 1 gets ConnectWaitStatusHandler, 2 and 3 get WifiWaitStatusHandler, and 4 gets
     * PausedStatusHandler. Reason 5 and any other value log an error and use OtherStatusHandler,
     * so the result is never null.
     */
    private DownloadStatusHandler createReasonHandler() {
        DownloadStatusHandler result = null;
        switch (reason) {
            case 1:
                result = new ConnectWaitStatusHandler(this);
                break;
            case 2:
            case 3:
                result = new WifiWaitStatusHandler(this);
                break;
            case 4:
                result = new PausedStatusHandler(this);
                break;
            case 5:
            default:
                Logger.error("DownloadInfo", "StatusHandle: paused : unknown");
                result = new OtherStatusHandler(this);
                break;
        }

        return result;
    }

    /**
     * This and the methods below only delegate to the handler chosen at construction, so behaviour
     * for each state lives in the handler classes.
     */
    public void handleClick(View view) {
        handler.handleClick(view);
    }

    public void callbackStatus(WebJSInterface jsInterface) {
        handler.callJsStatus(jsInterface);
    }

    public void callbackStatusFor(WebJSInterface jsInterface, Music music) {
        handler.callJsMusicStatus(jsInterface, music);
    }

    public void dispatchState(MusicDownloadController controller) {
        handler.dispatchState(controller);
    }

    public void updateView(DownloadingItemView downloadingItemView) {
        handler.setupViews(downloadingItemView);
    }
}
