package com.go.weather.request;

import android.content.Context;

import com.go.weather.bean.NowBean;
import com.go.weather.bean.WeatherBean;
import com.go.weather.setting.WeatherSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the weather server (WeatherSettings.getServerUrl) for the current weather of one city:
 * GET /weather?city=ID&lang=LANGUAGE answers {"type":7,"current":11.5,"high":14,"low":8}.
 */
public class WeatherRequester {
	// connect and read timeout, ms
	private static final int TIMEOUT = 10000;
	// with limited update, data younger than this is not asked again
	private static final long LIMITED_INTERVAL = 3600000L;

	private Context context;
	private WeatherBean request;
	private WeatherRequestListener listener;
	private String language;
	private boolean limitedUpdate;

	public WeatherRequester(Context context, WeatherBean request, WeatherRequestListener listener) {
		this.context = context;
		this.request = request;
		this.listener = listener;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLimitedUpdate(boolean limitedUpdate) {
		this.limitedUpdate = limitedUpdate;
	}

	/**
	 * Runs on the calling thread; on an answer nowWeather is filled, then onParsed and onSuccess
	 * are called.
	 */
	public void start() {
		List<WeatherBean> requests = new ArrayList<WeatherBean>();
		requests.add(request);
		// Data under an hour old counts as success without a request; time 0 is never that young,
		// so it always asks.
		if (limitedUpdate && System.currentTimeMillis() - request.getTime() < LIMITED_INTERVAL) {
			listener.onSuccess(requests);
			return;
		}
		HttpURLConnection connection = null;
		try {
			// Id and language are URL-encoded, e.g. "London,GB" becomes "London%2CGB".
			URL url = new URL(WeatherSettings.getServerUrl(context) + "/weather?city="
					+ URLEncoder.encode(request.getCityId(), "UTF-8") + "&lang=" + URLEncoder.encode(language, "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// The request is sent here, under both timeouts; any status but 200 counts as a
			// failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// the server failed or does not know the city
				listener.onFailure(requests);
				return;
			}
			StringBuilder text = new StringBuilder();
			// Lines are joined without separators, which the JSON parse does not need.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line);
			}
			reader.close();
			JSONObject now = new JSONObject(text.toString());
			// A missing or non-numeric field throws JSONException and reports failure; doubles are
			// narrowed to float.
			request.nowWeather = new NowBean(now.getInt("type"), (float) now.getDouble("current"),
					(float) now.getDouble("high"), (float) now.getDouble("low"));
			listener.onParsed(request, requests);
			listener.onSuccess(requests);
		} catch (SocketTimeoutException e) {
			// Must stay before the IOException catch: a timeout is an IOException too and would
			// otherwise be reported as a failure.
			listener.onTimeout(requests);
		} catch (IOException e) {
			listener.onFailure(requests);
		} catch (JSONException e) {
			listener.onFailure(requests);
		} finally {
			if (connection != null) {
				// Runs on every path, the early return for a bad status included.
				connection.disconnect();
			}
		}
	}
}
