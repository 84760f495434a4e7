/*
 * Posts and updates one status-bar notification under a fixed id for the APK download. The
 * constructor posts a progress view, updateProgress rewrites its percent text and bar, and
 * showResultNotification replaces it with a finished view. Views are RemoteViews built from
 * layouts, with text colours chosen by SDK level and build fingerprint. On success, tapping opens
 * the APK with a package-archive ACTION_VIEW intent; on failure, it sends a broadcast to
 * DownloadReceiver.
 */
package fm.muses.android.phone.updater;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.DownloadReceiver;
import fm.muses.android.phone.ui.activites.MainActivity;

import java.io.File;

/**
 * Convenience class for managing our download notification.
 */
public class DownloadNotifier {
	private Context context;
	/**
	 * Most recently posted notification; each show method replaces it and updateProgress edits its
	 * content view.
	 */
	private Notification notification = null;
	private NotificationManager notificationManager = null;

	public DownloadNotifier(Context context, int maxValue) {
		this(context, maxValue, false);
	}

	/**
	 * autoCancel is unboxed in showProgressNotification, so it must not be null.
	 */
	public DownloadNotifier(Context context, int maxValue, Boolean autoCancel) {
		this.context = context;
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = showProgressNotification(maxValue, autoCancel);
	}

	private RemoteViews buildProgressViews() {
		RemoteViews progressView = new RemoteViews(context.getPackageName(),
				 R.layout.version_notification);
		// Uses one text colour pair on ICE_CREAM_SANDWICH_MR1 and later unless isMiui is true, and
		// another pair otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && !isMiui()) {
			progressView
					.setTextColor(R.id.notification_title, 0xffffffff);
			progressView.setTextColor(R.id.notification_text, 0xffffffff);
		} else {
			progressView.setTextColor(R.id.notification_title, 0xff757573);
			progressView.setTextColor(R.id.notification_text, 0xff757573);
		}
		return progressView;
	}

	/**
	 * Integer percent, truncated: total 2000 and downloaded 1500 give 150000/2000 = 75, shown as
	 * "75%"; a zero or unknown (-1) total gives "0%" with no division. Long arithmetic keeps
	 * 100*downloaded from overflowing int.
	 */
	private String formatPercent(long total, long downloaded) {
		if (total <= 0) {
			return "0%";
		}
		return (100 * downloaded) / (total) + "%";
	}

	private RemoteViews buildFinishViews() {
		RemoteViews finishView = new RemoteViews(context.getPackageName(),
				 R.layout.version_notification_finish);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && !isMiui()) {
			finishView.setTextColor(R.id.notification_title,
					0xffaa00aa);
			finishView.setTextColor(R.id.notification_text, 0xffaa00aa);
		} else {
			finishView.setTextColor(R.id.notification_title, 0xff757573);
			finishView.setTextColor(R.id.notification_text, 0xff757573);
		}
		return finishView;
	}

	/**
	 * Case-sensitive substring check of Build.FINGERPRINT against two marker strings.
	 */
	private boolean isMiui() {
		String fingerprint = Build.FINGERPRINT;
		if (fingerprint.contains("MIUI") || fingerprint.contains("Xiaomi")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 显示等待下载的notification
	 */
	public Notification showProgressNotification(int maxValue, Boolean autoCancel) {
		notification = null;
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		// The ongoing flag keeps the progress notification from being swiped away while the
		// download runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		if (autoCancel) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}

		RemoteViews progressView = buildProgressViews();
		progressView.setTextViewText(R.id.notification_text, "0%");
		progressView.setTextViewText(R.id.notification_title,
				context.getString(R.string.app_name));
		// The bar's maximum is the announced byte count, and updateProgress passes the same
		// maximum.
		progressView.setProgressBar(R.id.notification_pb, maxValue, 0, false);
		notification.contentView = progressView;

		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		// All three posting methods use the same id, so each post replaces the previous
		// notification.
		notificationManager.notify(74563, notification);
		return notification;
	}

	/**
	 * 显示下载完毕后安装的notification
	 * 
	 * @param file
	 */
	@SuppressWarnings("deprecation")
	public Notification showResultNotification(String file, boolean result) {
		notification = null;

		if (notification == null) {
			// A fresh Notification means no flags carry over from the progress notification.
			notification = new Notification();
		}
		notification.contentView = null;
		notification.icon = R.drawable.ic_launcher;

		RemoteViews finishView = buildFinishViews();
		String contentText = result ? "下载完成" : "下载失败";
		finishView.setTextViewText(R.id.notification_title,
				context.getString(R.string.app_name));
		finishView.setTextViewText(R.id.notification_text,
				contentText);
		notification.contentView = finishView;

		if (result) {
			// On success the notification stays ongoing but auto-cancels when tapped, which opens
			// the downloaded file for install.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(file)),
					"application/vnd.android.package-archive");
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, 0);

		} else {
			// On failure the ongoing flag is cleared so the user can dismiss it; tapping
			// broadcasts the "noresponse" action to DownloadReceiver.
			notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent(context, DownloadReceiver.class);
			intent.setAction("noresponse");
			notification.contentIntent = PendingIntent.getBroadcast(context, 0,
					intent, 0);
		}
		notificationManager.notify(74563, notification);

		return notification;
	}

	/**
	 * 更新下载进度
	 * 
	 * @param maxValue
	 * @param currentValue
	 */
	public void updateProgress(int maxValue, int currentValue) {
		// Relies on the constructor having posted a notification with a content view; this updates
		// the percent text and the bar, then posts again under the same id.
		notification.contentView.setTextViewText(R.id.notification_text,
				formatPercent(maxValue, currentValue));
		notification.contentView.setProgressBar(R.id.notification_pb, maxValue,
				currentValue, false);
		notificationManager.notify(74563, notification);
	}
}
