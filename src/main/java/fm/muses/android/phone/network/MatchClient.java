/*
 * Opens and drives a song-recognition session with the matching service. startMatch posts the
 * first audio payload, matchChunk posts more chunks, recognize fetches the result, and finishMatch
 * or closeSession ends the session. Each request builds form parameters from the cached
 * MatchConfig, signs them with RequestSigner, and then sends them. buildStartParams is the only
 * path that fills the config, so calls after startMatch reuse the values it gathered.
 */
package fm.muses.android.phone.network;

import android.content.Context;
import android.util.Base64;

import fm.muses.android.core.RequestSigner;
import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.Settings;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.h.UrlBuilder;
import fm.muses.android.phone.auth.response.ApiResult;
import fm.muses.android.phone.auth.response.RecognizeResult;
import fm.muses.android.phone.auth.response.SessionResponse;
import fm.muses.android.phone.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 歌曲辨识服务请求
 * 
 */
public final class MatchClient extends MusesHttpClient {

	private static final String TAG = MatchClient.class.getSimpleName();

	/**
	 * Filled only by ensureConfig; the chunk, recognize and finish builders read it without
	 * filling it.
	 */
	private MatchConfig config;

	/**
	 * Returns createEmpty when offline, createFailed when all three posts return no entity, and
	 * otherwise a result built from the entity.
	 */
	public ApiResult matchChunk(String sessionId, byte[] data) {
		ApiResult apiResult = null;
		HttpEntity entity = null;
		
		Logger.info(TAG, String.format("match_chunck(%s)", sessionId));

		if (isNetworkAvailable()) {
			List params = buildChunkParams(sessionId, data);

			UrlBuilder builder = getUrl();
			builder.addPath("match/chunk");
			String url = builder.build();

			RequestSigner.signRequest(url, params);
			Logger.info(TAG, "[match_chunck] url = " + url);
			Logger.error("perf", "[match_chunck]begintime = "
					+ System.currentTimeMillis());
			// Up to three posts; the loop stops at the first non-null entity.
			for (int i = 0; i < 3; i++) {
				entity = postFormData(url, params);
				if (entity != null) {
					break;
				}
			}
			Logger.error("perf", "[match_chunck]endtime = "
					+ System.currentTimeMillis());
			if (entity == null) {
				apiResult = ApiResult.createFailed();
			} else {
				apiResult = ApiResult.createWithEntity(entity);
			}
		} else {
			apiResult = ApiResult.createEmpty();
		}
		
		return apiResult;
	}

	/**
	 * Status 4 when offline and 3 when no body comes back. Otherwise the result is built from the
	 * body.
	 */
	public RecognizeResult recognize(String sessionId) {
		int responseStatus = -1;
		RecognizeResult result = null;
		if (!isNetworkAvailable()) {
			responseStatus = 4;
		} else {
			List params = buildRecognizeParams(sessionId);
			UrlBuilder builder = getUrl();
			builder.addPath("match/recognize");
			// The signature is computed on the URL before query parameters are added; afterwards
			// every entry in params is appended to the URL and the request is fetched as a string.
			RequestSigner.signRequest(builder.build(), params);

			for (int i = 0; i < params.size(); i++) {
				NameValuePair p = (NameValuePair) params.get(i);
				builder.addParam(p);
			}
			String url = builder.build();

			Logger.error("perf", "[match_recognize]begintime = "
					+ System.currentTimeMillis());
			String responseBody = fetchString(url);
			Logger.error("perf", "[match_recognize]endtime= "
					+ System.currentTimeMillis());
			Logger.info(TAG, "[match_recognize]result " + responseBody);
			// A null body gives status 3; any other body is passed to createFromJson and returned
			// directly.
			if (responseBody == null) {
				responseStatus = 3;
			} else {
				result = RecognizeResult.createFromJson(sessionId,
						responseBody);
				return result;
			}
		}

		result = new RecognizeResult(responseStatus);
		return result;
	}

	public SessionResponse startMatch(byte[] data) {
		return startMatch(data, false);
	}

	/**
	 * offline adds offline=1 to the form; without a network the response carries status 4 and
	 * nothing is sent.
	 */
	public SessionResponse startMatch(byte[] data, boolean offline) {
		SessionResponse resp;
		if (isNetworkAvailable()) {
			List params = buildStartParams(data, offline);
			UrlBuilder builder = getUrl();
			builder.addPath("match/start");
			String url = builder.build();
			RequestSigner.signRequest(url, params);
			Logger.info(TAG, "[match_start] url = " + url);

			// retryTimes-- > 0 tests and then decrements, so 3, 2 and 1 pass and 0 fails: a
			// retryable response is retried at most three times, four posts in all.
			int retryTimes = 3;

			for (;;) {
				try {
					HttpResponse response = postForm(url, params);
					HttpResult httpResult = new HttpResult(response);
					resp = new SessionResponse(httpResult);
				} catch (Exception e) {
					e.printStackTrace();
					resp = new SessionResponse(3);
				}
				if (retryTimes-- > 0 && resp.isRetryable()) {
					continue;
				}
				break;
			}
		} else {
			resp = new SessionResponse(4);
		}
		return resp;
	}

	/**
	 * Checks no network state and ignores the reply; seekPosition travels as the reason parameter.
	 */
	public void finishMatch(String sessionId, String seekPosition) {
		UrlBuilder builder = getUrl();
		builder.addPath("match/finish");
		List params = buildFinishParams(sessionId, seekPosition);
		String url = builder.build();
		RequestSigner.signRequest(url, params);
		Logger.error("perf", "[match_close]begintime = "
				+ System.currentTimeMillis());
		postFormData(url, params);
		Logger.error("perf", "[match_close]endtime = "
				+ System.currentTimeMillis());
	}

	private static String encodePayload(byte[] data) {

		// URL_SAFE alone still wraps lines, so trim removes only the trailing newline; inner line
		// breaks and padding remain.
		int flags = Base64.URL_SAFE;
		String buffer = Base64.encodeToString(data, flags);
		return buffer.trim();
	}

	/**
	 * 直接关闭会话
	 * 
	 * @param sessionId
	 */
	public void closeSession(String sessionId) {
		// Closing directly sends 0 as the reason.
		String seekPosition = String.valueOf(0);
		finishMatch(sessionId, seekPosition);
	}

	private List buildFinishParams(String sessionId, String seekPosition) {

		List params = new ArrayList();

		params.add(new BasicNameValuePair("format", config.format));
		// 会话id
		params.add(new BasicNameValuePair("sessionid", sessionId));
		params.add(new BasicNameValuePair("reason", seekPosition));
		params.add(new BasicNameValuePair("ver", config.version));
		params.add(new BasicNameValuePair("src", config.channel));

		return params;
	}

	private List buildChunkParams(String sessionId, byte[] data) {
		Context context = AppConfig.getInstance().getContext();

		List params = new ArrayList();
		params.add(new BasicNameValuePair("format", config.format));
		// 会话id
		params.add(new BasicNameValuePair("sessionid", sessionId));
		// 音频数据
		params.add(new BasicNameValuePair("payload", encodePayload(data)));
		// 网络状态
		params.add(new BasicNameValuePair("network", SystemUtils
				.getNetworkTypeName(context)));
		// APP版本号
		params.add(new BasicNameValuePair("ver", config.version));
		// 渠道号
		params.add(new BasicNameValuePair("src", config.channel));

		return params;
	}

	private List buildStartParams(byte[] data, boolean offline) {
		// Calls ensureConfig before reading config, which the other builders don't.
		ensureConfig();
		Context context = AppConfig.getInstance().getContext();

		List params = new ArrayList();
		// 使用JSON格式
		params.add(new BasicNameValuePair("format", config.format));
		// 应用ID
		params.add(new BasicNameValuePair("appid", config.appId));
		// 应用所属系统
		params.add(new BasicNameValuePair("os", config.os));
		// 应用所运行的客户端语言环境
		params.add(new BasicNameValuePair("locale", Locale.getDefault()
				.toString()));
		// 音频数据
		params.add(new BasicNameValuePair("payload", encodePayload(data)));
		// 网络状态
		params.add(new BasicNameValuePair("network", SystemUtils
				.getNetworkTypeName(context)));
		// APP版本号
		params.add(new BasicNameValuePair("ver", config.version));
		// 渠道号
		params.add(new BasicNameValuePair("src", config.channel));
		// 是否为离线
		if (offline) {
			params.add(new BasicNameValuePair("offline", String.valueOf(1)));
		}
		return params;
	}

	/**
	 * Builds the config once from the device id, version name and channel, and returns the cached
	 * config on later calls.
	 */
	private MatchConfig ensureConfig() {
		if (config == null) {
			MatchConfig matchConfig = new MatchConfig();
			Context context = AppConfig.getInstance().getContext();

			matchConfig.format = "json";
			matchConfig.appId = SystemUtils.getDeviceId2(context);
			matchConfig.os = "android";
			matchConfig.version = SystemUtils.getVersionName(context);
			matchConfig.channel = Settings.getChannel();

			config = matchConfig;
		}

		return config;
	}

	private static MatchClient instance;

	private List buildRecognizeParams(String sessionId) {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("format", config.format));
		params.add(new BasicNameValuePair("sessionid", sessionId));

		// APP版本号
		params.add(new BasicNameValuePair("ver", config.version));
		// 渠道号
		params.add(new BasicNameValuePair("src", config.channel));

		return params;
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static MatchClient getInstance() {
		if (instance == null) {
			instance = new MatchClient();
		}

		return instance;
	}

}
