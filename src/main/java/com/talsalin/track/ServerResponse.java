/*
 * Turns a server reply body into a status and data pair that is read through synchronized getters.
 */
package com.talsalin.track;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerResponse {
	/**** fields *******/
	private int status;
	private String data;

	private ServerResponse() {
	}

	/**
	 * Empty or malformed JSON gives a default instance with status 0 and null data. Valid JSON
	 * that lacks the keys gives status 0 and empty data, because optInt and optString fall back to
	 * those values.
	 */
	public static ServerResponse parse(String content) {
		ServerResponse responseObject = null;
		if (TextUtils.isEmpty(content)) {
			return new ServerResponse();
		}

		try {
			 JSONObject json = new JSONObject(content);
			if (json == null) {
				return new ServerResponse();
			}

			responseObject = new ServerResponse();
			int status = json.optInt("status");
			responseObject.status = status;

			String data = json.optString("data");
			responseObject.data = data;

		} catch (JSONException e) {
			e.printStackTrace();
			return new ServerResponse();
		}

		return responseObject;
	}

	// synchronized method
	public final synchronized int getStatus() {
		return status;
	}

	public final synchronized String getData() {
		return data;
	}

}
