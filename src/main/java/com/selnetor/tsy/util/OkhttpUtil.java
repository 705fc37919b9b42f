package com.selnetor.tsy.util;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Posts forms to the poetry web API; the system property api.host, where set, stands in for its host.
 */
public class OkhttpUtil {

	/**
	 * One client for all calls, so connections and threads are shared.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public static void sendPostUrl(String url, FormBody.Builder builder, Callback callback) {
		String host = System.getProperty("api.host");
		if (host != null) {
			// Every occurrence of the API origin in the URL is replaced.
			url = url.replace("https://api.jisuapi.com", host);
		}
		Request request = new Request.Builder().url(url).post(builder.build()).build();
		client.newCall(request).enqueue(callback);
	}
}
