package com.beldelin.platform.android;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUtil {
	/** Gets the server's JSON answer: code, msg and data. */
	public interface AnswerListener {
		void onAnswer(JSONObject answer);
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}

	/** Each entry already holds key and value joined by \":\". */
	public static String listToJson(List<String> list) {
		return "{\"" + TextUtils.join("\",\"", list) + "\"}";
	}

	/**
	 * GETs the server's path with the given name and value pairs off the main thread, and hands
	 * the answer to the listener on the main looper. A network failure answers code -1.
	 */
	static void get(String path, final AnswerListener listener, String... params) {
		Uri.Builder uri = Uri.parse(BeldelinProxy.getInstance().getMetaData().getString("Beldelin.server_url")).buildUpon().appendPath(path);
		for (int i = 0; i < params.length; i += 2)
			uri.appendQueryParameter(params[i], params[i + 1]);
		final String url = uri.build().toString();
		new Thread() {
			public void run() {
				JSONObject answer;
				try (InputStream in = new URL(url).openStream()) {
					answer = parseJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				} catch (Exception e) {
					answer = new JSONObject(Map.of("code", -1, "msg", "Network error: " + e.getMessage()));
				}
				final JSONObject result = answer;
				logd("BeldelinUtil", url + " -> " + result);
				new Handler(Looper.getMainLooper()).post(() -> listener.onAnswer(result));
			}
		}.start();
	}
}
