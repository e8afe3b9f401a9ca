/*
 * Sends ad and app-usage events to Umeng's MobclickAgent, tagging most of them with the device's
 * country under "ct". The country is the "country" field of a JSON reply from an IP-lookup
 * service. That reply is fetched on a background thread, saved in SharedPreferences, and kept in a
 * static field after the first successful read. Until a reply has been saved, events carry a null
 * country. Event names join the caller's source prefix to a fixed suffix such as "_total_load".
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAnalytics {

	// IP位置服务地址
	private static final String LOCATION_URL = "http://ipinfo.io/json";

	/**
	 * Set only by getCountry, once a non-empty country has been read. It stays null until then and
	 * is not refreshed afterwards.
	 */
	private static String cachedCountry;

	public static void reportRequest(Context context, String from, String key) {

		HashMap<String, String> map = new HashMap<>();
		map.put("key", key);
		map.put("ct", getCountry(context));
		MobclickAgent.onEvent(context, from + "_total_request", map);
	}

	public static void reportLoad(Context context, String from, String key) {

		HashMap<String, String> map = new HashMap<>();
		map.put("key", key);
		map.put("ct", getCountry(context));
		MobclickAgent.onEvent(context, from + "_total_load", map);
	}

	/**
	 * The error text itself also becomes a key whose value is the country. For example, error
	 * "timeout", key "k1" and country "US" give code "timeout_k1", error_code "timeout", ct "US"
	 * and timeout "US".
	 */
	public static void reportFailure(Context context, String from, String key, String error) {


		String country = getCountry(context);

		HashMap<String, String> map = new HashMap<>();
		map.put("code", error + "_" + key);
		map.put("error_code",error);
		map.put("ct", country);
		map.put(error, country);
		MobclickAgent.onEvent(context, from + "_total_failed", map);

	}

	public static void reportShow(Context context, String from, String key) {

		HashMap<String, String> map = new HashMap<>();
		map.put("key", key);
		map.put("ct", getCountry(context));
		MobclickAgent.onEvent(context, from + "_total_show", map);
	}

	public static void reportRequestShow(Context context, String from) {

		HashMap<String, String> map = new HashMap<>();
		map.put("ct", getCountry(context));
		MobclickAgent.onEvent(context, from + "_total_request_show", map);

		// A second, shared event with the source under "type" counts requests across all sources.
		reportRequestShowType(context, from);
	}

	private static void reportRequestShowType(Context context, String type) {

		HashMap<String, String> map = new HashMap<>();
		map.put("ct", getCountry(context));
		map.put("type", type);
		MobclickAgent.onEvent(context, "total_request_show", map);
	}

	public static void reportClick(Context context, String from, String key) {

		HashMap<String, String> map = new HashMap<>();
		map.put("key", key);
		map.put("ct", getCountry(context));
		MobclickAgent.onEvent(context, from + "_total_click", map);
	}

	public static void reportActivityEnter(Context context, Activity activity) {

		HashMap<String, String> map = new HashMap<>();
		map.put("activity", activity.getClass().getSimpleName());
		map.put("ct", getCountry(context));
		MobclickAgent.onEvent(context, "enter_activity_count", map);
	}

	public static void reportServiceAction(Context context, String flag) {
		HashMap<String, String> map = new HashMap<>();
		// Concatenating with "" turns a null flag into the text "null".
		map.put("flag", flag + "");
		map.put("ct", getCountry(context));
		MobclickAgent.onEvent(context, "service_action_count", map);
	}

	/**
	 * Umeng times the span between onPageStart and onPageEnd, and between onResume and onPause, so
	 * each call needs its matching end or pause.
	 */
	public static void trackPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public static void trackResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void trackPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	public static void trackPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	/**
	 * Runs off the calling thread because fetchUrl can block for about 35 s. An empty reply leaves
	 * the saved value untouched.
	 */
	public static void fetchLocation(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String locationInfo = fetchUrl(LOCATION_URL);
				if (TextUtils.isEmpty(locationInfo)) {
					return;
				}

				context.getSharedPreferences("LocationInfo", Context.MODE_PRIVATE)
						.edit().putString("info", locationInfo).apply();

				readCountry(context);

			}
		}).start();
	}


	/**
	 * Returns the stored reply's "country" field, or "" if the field is absent. Malformed JSON
	 * gives null. When nothing is stored, it starts a fetch and returns null.
	 */
	private static String readCountry(Context context) {
		String locationInfo = context.getSharedPreferences("LocationInfo", Context.MODE_PRIVATE)
				.getString("info", "");

		if (!TextUtils.isEmpty(locationInfo)) {
			try {
				return new JSONObject(locationInfo).optString("country");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		fetchLocation(context);
		return null;
	}


	private static String getCountry(Context context) {

		// On a miss, an empty result starts another fetch and returns the still-null cache. A
		// later call picks up the saved reply.
		if (TextUtils.isEmpty(cachedCountry)) {
			String country = readCountry(context);
			if (TextUtils.isEmpty(country)) {
				fetchLocation(context);
			} else {
				cachedCountry = country;
			}
			return cachedCountry;
		}
		return cachedCountry;
	}

	/**
	 * Gives the whole body only for HTTP 200, with its lines joined without separators. Any other
	 * status or exception yields "", which callers treat as no data.
	 */
	private static String fetchUrl(String url) {
		HttpURLConnection conn = null;
		String result = "";
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader bfr = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuffer sbf = new StringBuffer();
				String temp;
				while ((temp = bfr.readLine()) != null) {
					sbf.append(temp);
				}
				bfr.close();
				is.close();
				result = sbf.toString();
			}
		} catch (Exception e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	public static void initAnalytics(final Context context) {
		// Configures Umeng as a phone app with no push secret, then starts the location lookup
		// early.
		UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
		fetchLocation(context);
	}
}
