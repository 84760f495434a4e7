/*
 * Base for the service clients. It fixes the production base URL for getUrl, offers a builder for
 * the test host, and sends POST requests through a client that clientFor picks for each URL.
 */
package fm.muses.android.phone.network;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.h.AppHttpClient;
import fm.muses.android.phone.h.BaseHttpService;
import fm.muses.android.phone.h.UrlBuilder;
import fm.muses.android.phone.http.ServerRedirect;
import fm.muses.android.phone.util.NetworkUtils;

public class MusesHttpClient extends BaseHttpService {
	
  private static final String TAG = MusesHttpClient.class.getSimpleName();
  private static String serviceUrl = "http://service.recognizer.example";
  private static String testServiceUrl = "http://t-service.recognizer.example";

  protected MusesHttpClient() {
    super(serviceUrl);
  }

  protected UrlBuilder testServiceUrl() {
    return new UrlBuilder(testServiceUrl);
  }

	public HttpResponse postForm(String url, List formParams) throws IOException {
		try {
			// Builds the form body as UTF-8; null is returned only if that encoding is rejected.
			return post(url, new UrlEncodedFormEntity(formParams, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		return null;
	}
	
	public HttpResponse post(String url, HttpEntity data) throws IOException {
		AppHttpClient client = clientFor(url);
		// The URL passes through ServerRedirect.rewrite before it is sent, while clientFor
		// receives the URL before rewriting.
		HttpPost request = new HttpPost(ServerRedirect.rewrite(url));
		if (data != null) {
			request.setEntity(data);
			// For string bodies, the entity's content-encoding and content-type headers are copied
			// onto the request itself.
			if (data instanceof StringEntity) {
				StringEntity stringData = (StringEntity) data;
				request.setHeader(stringData.getContentEncoding());
				request.setHeader(stringData.getContentType());
			}
		}
		return client.execute(request);
	}

	/**
	 * True when NetworkUtils reports any connected network for the application context.
	 */
	public boolean isNetworkAvailable() {	
		Context context = AppConfig.getInstance().getContext();
		return NetworkUtils.isAnyNetworkConnected(context);
	}
}
