/*
 * Shows a weather icon with the city name below it, fed by a WeatherManager instance. On creation
 * the view registers itself as a listener. It restarts the weather service when no info exists yet
 * or when the default locale differs from the recorded one, then draws any info already held.
 * Later updates arrive through onDataChanged, which records the locale and redraws.
 * stopWeatherUpdates unregisters the listener, and showAfterDelay fades the view in.
 */
package com.sytadex.go.touchhelperex.theme.knobs.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherInfo;
import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherManager;
import com.sytadex.go.touchhelperex.theme.knobs.weather.WeatherService;
import com.sytadex.go.utils.DisplayUtils;
import com.sytadex.utils.components.ComponentListener;

import java.util.List;
import java.util.Locale;

public class KnobsWeatherView extends View implements ComponentListener {
	private static final float TEXT_SIZE = DisplayUtils.dpToPxFloor(18);
	/**
	 * Obtained through getInstance; this view both reads its current info and listens for changes.
	 */
	private WeatherManager weatherManager;
	private String cityText;
	private Paint paint;
	private int width, height;
	private Bitmap weatherIcon;

	public KnobsWeatherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public KnobsWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KnobsWeatherView(Context context) {
		super(context);
		init();
	}

	/**
	 * Records the size used to place the icon and the city name.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		if (w != width || h != height) {
			width = w;
			height = h;
		}
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		weatherManager = WeatherManager.getInstance();
		weatherManager.addListener(this);
		if (weatherManager.getWeatherInfo() == null) {
			restartWeatherService();
		} else {
			Locale currentLocale = Locale.getDefault();
			Locale lastLocale = weatherManager.locale;
			// A changed locale is recorded first, then the service is restarted.
			if (currentLocale != lastLocale) {
				weatherManager.locale = currentLocale;
				restartWeatherService();
			}
		}
		// Draws any info already held. With none, updateWeather returns and the view stays empty
		// until onDataChanged delivers data.
		updateWeather(weatherManager.getWeatherInfo());
	}

	private void restartWeatherService() {
		// Stopping first makes the service start over instead of only receiving another start
		// command.
		getContext().stopService(
				new Intent(getContext(), WeatherService.class));
		getContext().startService(
				new Intent(getContext(), WeatherService.class));
	}

	@Override
	public void onDataChanged(List data) {
		// Only the first element is used; an empty list is ignored.
		if (!data.isEmpty()) {
			weatherManager.locale = Locale.getDefault();
			updateWeather((WeatherInfo) (data.get(0)));
		}
	}

	/**
	 * Returns null on any decode exception or out-of-memory error, and drawIcon then skips the
	 * icon.
	 */
	private Bitmap loadBitmap(int id) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(getResources(), id);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The icon is drawn first, then the city name.
		super.onDraw(canvas);
		drawIcon(canvas);
		drawCityName(canvas);
	}

	private void drawCityName(Canvas canvas) {
		if (cityText == null || cityText.equals("")) {
			return;
		}

		final float originTextSize = paint.getTextSize();
		if (originTextSize != TEXT_SIZE) {
			paint.setTextSize(TEXT_SIZE);
		}

		final int originColor = paint.getColor();
		if (originColor != 0xFFEEEDEC) {
			paint.setColor(0xFFEEEDEC);
		}
		float textwidth = paint.measureText(cityText);
		// Starts two thirds of the way into the free space: a width of 300 and text 60 px wide
		// give x = 160. The baseline is at 80% of the height.
		float x = (width - textwidth) / 3 * 2;
		float y = height * 0.80f;
		paint.setTextSkewX(-0.2f);
		canvas.drawText(cityText, x, y, paint);
		if (originTextSize != TEXT_SIZE) {
			paint.setTextSize(originTextSize);
		}
		if (originColor != 0xFFEEEDEC) {
			paint.setColor(originColor);
		}
	}

	private void drawIcon(Canvas canvas) {
		if (weatherIcon != null && !weatherIcon.isRecycled()) {
			// Integer arithmetic: a width of 300 and a 64 px icon give (236 / 3) * 2 = 78 * 2 =
			// 156. The top edge is at 10% of the height.
			float x = (width - weatherIcon.getWidth()) / 3 * 2;
			float y = height * 0.1f;
			canvas.drawBitmap(weatherIcon, x, y, null);
		}
	}

	private void updateWeather(WeatherInfo info) {
		if (info == null) {
			return;
		}
		cityText = info.cityName;
		// Types 1 to 8 each pick an icon; any other value keeps the previous icon, if there is
		// one.
		switch (info.weatherType) {
		case 1:
			weatherIcon = loadBitmap(R.drawable.weather_na);
			break;
		case 2:
			weatherIcon = loadBitmap(R.drawable.weather_sunny_night);
			break;
		case 3:
			weatherIcon = loadBitmap(R.drawable.weather_cloudy_night);
			break;
		case 4:
			weatherIcon = loadBitmap(R.drawable.weather_overcast);
			break;
		case 5:
			weatherIcon = loadBitmap(R.drawable.weather_snowy);
			break;
		case 6:
			weatherIcon = loadBitmap(R.drawable.weather_fog);
			break;
		case 7:
			weatherIcon = loadBitmap(R.drawable.weather_rainy);
			break;
		case 8:
			weatherIcon = loadBitmap(R.drawable.weather_thunderstorm);
			break;
		}

		// A missing or empty city name is replaced by a fixed placeholder.
		if (cityText == null || cityText.equals("")) {
			cityText = "UnKnown";
		}
		invalidate();
	}

	public void showAfterDelay(int delay) {
		WeatherFadeInTask task = new WeatherFadeInTask(this);
		postDelayed(task, delay);
	}

	/**
	 * Makes the view visible, then animates its alpha from 0 to 1 over 500 ms.
	 */
	final void fadeIn() {
		setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		startAnimation(animation);
	}

	/**
	 * Only detaches the listener; the weather service started in init is not stopped here.
	 */
	public void stopWeatherUpdates() {
		if (weatherManager != null) {
			weatherManager.removeListener(this);
		}
	}

}
