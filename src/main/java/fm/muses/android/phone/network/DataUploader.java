/*
 * Uploads a recorded snippet file as a multipart POST and disposes of it once the server accepts
 * it. uploadSnippet derives a session id from the file name and hands it to postSnippet.
 * postSnippet runs only on Wi-Fi for an existing ".dat" file, builds the session, channel and file
 * form parts, posts them and reads the JSON reply. A reply status of 0 makes archiveOrDelete
 * rename the file in debuggable builds or delete it otherwise, and any other outcome leaves it
 * where it is.
 */
package fm.muses.android.phone.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.Settings;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.http.ServerRedirect;
import fm.muses.android.phone.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class DataUploader extends MusesHttpClient {
    private static final String TAG = DataUploader.class.getSimpleName();
    /**
     * Created lazily by getInstance on its first call and shared after that.
     */
    private static DataUploader instance;

    /**
     * The POST carries the form fields session, src and snippet_file; StringBody can throw
     * UnsupportedEncodingException, which the catch in postSnippet absorbs.
     */
    private List buildParts(String sessionId, File file) throws UnsupportedEncodingException {
        List params = new ArrayList();
        params.add(new FormBodyPart("session", new StringBody(sessionId)));
        params.add(new FormBodyPart("src", new StringBody(Settings.getChannel())));
        params.add(new FormBodyPart("snippet_file", new FileBody(file)));
        return params;
    }

    private void archiveOrDelete(File file) {
        if (AppConfig.getInstance().isDebuggable()) {
            // The "-u" suffix keeps the uploaded file for inspection but takes it out of the
            // ".dat" set, so it is not sent again.
            file.renameTo(new File(file.getAbsolutePath() + "-u"));
        } else {
            file.delete();
        }
    }

    private void addParts(MultipartEntity reqEntity, List params) {
        for (Object obj : params) {
            reqEntity.addPart((FormBodyPart) obj);
        }
    }

    public static DataUploader getInstance() {
        if (instance == null) {
            instance = new DataUploader();
        }
        return instance;
    }

    // The session id is the part after the first '-' of the file name, without ".dat".
    private String extractSessionId(String path) {
        String sessionId = "";
        if (path != null && !"".equals(path)) {
            Logger.error("yzc", path);
            String fileName = new File(path).getName();
            if (fileName.endsWith(".dat")) {
                fileName = fileName.substring(0, fileName.length() - ".dat".length());
            }
            // For "rec-abc-1.dat", the trimmed name "rec-abc-1" splits into rec, abc and 1, so the
            // id is "abc"; a name with no '-' keeps the empty id.
            String[] parts = fileName.split("-");
            if (parts != null && parts.length != 1) {
                sessionId = parts[1];
            }
        }
        return sessionId;
    }

    /**
     * Only existing files ending in ".dat" qualify, which excludes files already archived with
     * "-u" and a null path.
     */
    private boolean isUploadable(String path) {
        File file = new File(path == null ? "" : path);
        return file.getName().endsWith(".dat") && file.exists();
    }

    public void uploadSnippet(String path) {
        Logger.debug(TAG, String.format("upload_data path : %s", path));
        String sessionId = extractSessionId(path);
        postSnippet(sessionId, path);

    }


    public void postSnippet(String sessionId, String path) {
        Context context = AppConfig.getInstance().getContext();
        // Returns silently if any check fails: no network, a connection other than Wi-Fi, or a
        // path that is null, missing or not ".dat".
        if (!isNetworkAvailable() || ConnectivityManager.TYPE_WIFI != SystemUtils.getNetworkType(context) || !isUploadable(path)) {
            return;
        }
        try {
            String url = "http://service.example/api/1/upload/";
            HttpPost httppost = new HttpPost(ServerRedirect.rewrite(url));
            File file = new File(path);

            MultipartEntity reqEntity = new MultipartEntity();
            List params = buildParts(sessionId, file);
            addParts(reqEntity, params);

            // A new client is created for every upload, and shut down once its reply is read.
            HttpClient httpclient = new DefaultHttpClient();
            httppost.setEntity(reqEntity);
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity resEntity = response.getEntity();
            String content = EntityUtils.toString(resEntity);
            httpclient.getConnectionManager().shutdown();
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                int status = jsonObject.optInt("status");
                jsonObject.optString("data");
                // Only status 0 disposes of the file; an empty reply or any other status keeps it,
                // so a later call can post it again.
                if (status == 0) {
                    archiveOrDelete(file);
                }
            }
            Logger.debug(TAG, content);
        } catch (Exception e) {
            // Network, I/O and JSON errors all end up here; the stack trace is printed and the
            // file stays in place.
            e.printStackTrace();
        }

    }
}
