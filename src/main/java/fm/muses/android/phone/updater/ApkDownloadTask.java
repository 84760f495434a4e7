/*
 * Downloads an APK into a directory on an AsyncTask background thread and shows progress and the
 * outcome through a DownloadNotifier. startDownload sets a static flag before executing, and
 * onDownloadFinished clears it after posting the result, so only one download starts at a time.
 * download writes to a ".temp" file and renames it to the final name only when complete, and
 * returns "done" or "error"; that string picks the result notification. A target file that already
 * exists counts as done, and no connection is made for it.
 */
package fm.muses.android.phone.updater;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.http.ServerRedirect;
import fm.muses.android.phone.sdk.updateservice.PromoteInfo;
import fm.muses.android.phone.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadTask extends AsyncTask<String, Integer, String> {
	/**
	 * Shared by every task; true from startDownload until onDownloadFinished, and while true
	 * startDownload refuses to start another download.
	 */
	private static boolean inProgress = false;

	/**
	 * Full path of the final APK, set in download and passed by onDownloadFinished to the result
	 * notification as the file to open.
	 */
	private String targetPath;

	private DownloadNotifier notifier;
	/**
	 * Read-loop flag, cleared at end of stream or once the byte count reaches the announced
	 * length.
	 */
	private boolean downloading = true;
	/**
	 * Length announced by the connection; getContentLength gives -1 when unknown, and the final
	 * length check then does not apply.
	 */
	private int totalBytes = 0;
	/**
	 * Starts at construction time, so the first progress refresh waits at least one second after
	 * the task is created.
	 */
	private Long lastUpdateTime = System.currentTimeMillis();

	public static void markStarted() {
		inProgress = true;
	}

	/**
	 * Creates the notifier once; constructing it also posts the progress notification, and later
	 * calls keep that instance even if totalBytes has changed.
	 */
	private void ensureNotifier(int totalBytes) {
		if (notifier == null) {
			Context context = AppConfig.getInstance().getContext();
			notifier = new DownloadNotifier(context, totalBytes);
		}
	}

	private void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every file whose name ends in ".apk", so after a fresh download only the new APK is
	 * left in the directory.
	 */
	private void deleteOldApks(File dir) {
		File[] files = dir.listFiles(new ApkFilenameFilter(this));
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * The flag is set before execute, so a second call made straight after this one already sees a
	 * download in progress; files go to the app's internal files directory.
	 */
	public static boolean startDownload(PromoteInfo promoteInfo) {
		if (!isDownloading()) {
			markStarted();
			String url = promoteInfo.getApkUrl();
			new ApkDownloadTask().execute(url, AppConfig.getInstance().getContext().getFilesDir()
					.getAbsolutePath());
			return true;
		} else {
			return false;
		}
	}

	private String fileNameFromUrl(String url) {
		String fileName = null;
		try {
			fileName = url.substring(url.lastIndexOf("/") + 1);
		} catch (Exception e0) {
		}
		if (TextUtils.isEmpty(fileName)) {
			fileName = "Conch.apk";
		}
		return fileName;
	}

	public static void markFinished() {
		inProgress = false;
	}

	public static boolean isDownloading() {
		return inProgress;
	}

	protected String download(String... params) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		int downloadedBytes = 0;
		int readBytes;
		String url = params[0];
		String fileTarget = params[1];

		File targetDir = new File(fileTarget);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		String fileName = fileNameFromUrl(url);
		targetPath = fileTarget + "/" + fileName;
		// The file under the fixed fallback name is deleted every time, so when the URL itself
		// yields that name the target is removed and downloaded again.
		File oldApk = new File(fileTarget, "Conch.apk");
		oldApk.delete();
		File targetApk = new File(targetPath);
		// Any existing file with the target name is treated as a finished download and skips the
		// network.
		if (!targetApk.exists()) {
			deleteOldApks(targetDir);
			String temp = fileName + ".temp";
			File targetTemp = new File(targetPath + ".temp");
			try {
				URL tmp = new URL(ServerRedirect.rewrite(url));
				URLConnection conn = tmp.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				totalBytes = conn.getContentLength();
				ensureNotifier(totalBytes);
				byte[] buffer = new byte[1024 * 5];
				// openFileOutput creates or truncates the temp file in the Context's files
				// directory, the same directory that startDownload passes in as params[1].
				AppConfig.getInstance().getContext().openFileOutput(temp,
						Context.MODE_PRIVATE).close();
				in = new BufferedInputStream(conn.getInputStream());
				out = new BufferedOutputStream(new FileOutputStream(targetTemp));
				// With an unknown length (-1) the byte count never equals it, so only end of
				// stream stops the loop.
				while (downloading) {
					readBytes = in.read(buffer);
					if (readBytes == -1) {
						downloading = false;
					} else {
						downloadedBytes += readBytes;
						if (downloadedBytes == totalBytes) {
							downloading = false;
						}
					}
					if (readBytes > 0) {
						out.write(buffer, 0, readBytes);
					}
					// Called on every pass, including the last one; onDownloadProgress throttles
					// the notification updates.
					publishProgress(downloadedBytes);
				}
				if (out != null) {
					out.flush();
				}
				// A body shorter than its announced length, or a failed rename, is an error.
				if ((totalBytes > 0 && downloadedBytes != totalBytes) || !targetTemp.renameTo(targetApk)) {
					// Thrown into the catch below, so the partial files are removed and "error" is
					// returned.
					throw new IOException("incomplete download: " + downloadedBytes + " of " + totalBytes);
				}
				return "done";
			} catch (Exception e) {
				e.printStackTrace();
				// Both the temp file and the target are removed, so the next attempt cannot
				// mistake a partial file for a finished one.
				targetTemp.delete();
				targetApk.delete();
				return "error";
			} finally {
				closeQuietly(out);
				closeQuietly(in);
			}
		} else {
			return "done";
		}
	}

	/**
	 * Called on the ui thread when the download is complete.
	 * 
	 * @param result
	 *            The result of our download.
	 */
	protected void onDownloadFinished(String result) {
		super.onPostExecute(result);
		Logger.error("yzc", result);
		// Creates the notifier if none exists yet, for example when the target already existed and
		// no connection was made; totalBytes is still 0 then.
		ensureNotifier(totalBytes);
		// Only the exact string "done" counts as success.
		notifier.showResultNotification(targetPath, "done".equals(result));
		markFinished();
	}

	/**
	 * Called whenever the progress of the download changes; the notification
	 * is refreshed at most once per second.
	 * 
	 * @param values
	 *            The number of bytes downloaded so far.
	 */
	protected void onDownloadProgress(Integer... values) {
		super.onProgressUpdate(values);
		ensureNotifier(totalBytes);
		long currentTime = System.currentTimeMillis();
		// Example: progress at 0.4 s after the last refresh is dropped and progress at 1.2 s is
		// shown; a dropped final update does not matter, because the result notification replaces
		// it.
		if (currentTime - lastUpdateTime < 1000) {
			return;
		}
		lastUpdateTime = currentTime;
		notifier.updateProgress(totalBytes, values[0]);
	}

	@Override
	protected String doInBackground(String... params) {
		return download(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		onDownloadFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onDownloadProgress(values);
	}

}
