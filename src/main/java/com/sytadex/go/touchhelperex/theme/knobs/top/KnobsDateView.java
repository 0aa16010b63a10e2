/*
 * Draws the current time and date, centred and slanted, in the top panel, and opens the clock when
 * tapped. updateTime builds both strings from the system date format and 12/24-hour settings, and
 * dispatchDraw paints them. startTimeUpdates registers a receiver that calls updateTime on each
 * minute tick and date change. stopTimeUpdates must be called to unregister it. showAfterDelay
 * posts a task that fades the view in.
 */
package com.sytadex.go.touchhelperex.theme.knobs.top;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.sytadex.go.touchhelperex.theme.knobs.utils.ClockUtils;
import com.sytadex.go.touchhelperex.theme.knobs.utils.DateUtils;
import com.sytadex.go.utils.DisplayUtils;

import java.util.regex.Pattern;

public class KnobsDateView extends ViewGroup implements View.OnClickListener {
	/**
	 * Pixel sizes are computed once, when the class is loaded.
	 */
	private static final int TIME_TEXT_SIZE = DisplayUtils.dpToPxFloor(45);
	private static final int ALARM_TEXT_SIZE = DisplayUtils.dpToPxFloor(12);
	private static final int DATE_TEXT_SIZE = DisplayUtils.dpToPxFloor(13);

	private Paint paint;
	private String dateText;
	/**
	 * Set by updateNextAlarm to either the system's formatted alarm string or, when that string is
	 * all digits, a weekday and time.
	 */
	private String alarmText;
	private String timeText;

	/**
	 * Non-null exactly while a receiver is registered, so startTimeUpdates cannot register twice
	 * and stopTimeUpdates cannot unregister twice.
	 */
	private DateChangeReceiver dateReceiver;

	private int width, height;
	private float timeX;

	public KnobsDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public KnobsDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KnobsDateView(Context context) {
		super(context);
		init();
	}

	/**
	 * Only records the size used to centre the text; no children are positioned here.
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

	/**
	 * Time is drawn before date, and both use one Paint; each draw method puts the Paint's size
	 * and colour back afterwards.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawTime(canvas);
		drawDate(canvas);
	}

	private void drawDate(Canvas canvas) {
		if (dateText == null || dateText.equals("")) {
			return;
		}

		// Size and colour are saved and put back so the shared Paint leaves as it came in; the
		// skew set below is not put back.
		final float originTextSize = paint.getTextSize();
		if (originTextSize != DATE_TEXT_SIZE) {
			paint.setTextSize(DATE_TEXT_SIZE);
		}

		final int originColor = paint.getColor();
		if (originColor != -1) {
			paint.setColor(0xFFFFFFFF);
		}
		float textWidth = paint.measureText(dateText);
		// Centred horizontally: a width of 400 and text 120 px wide give x = 140. The baseline
		// sits a quarter of the way down.
		float x = (this.width - textWidth) / 2;
		float y = height * 0.25f;
		paint.setTextSkewX(-0.2f);
		canvas.drawText(dateText, x, y, paint);
		if (originTextSize != DATE_TEXT_SIZE) {
			paint.setTextSize(originTextSize);
		}
		if (originColor != -1) {
			paint.setColor(originColor);
		}
	}

	private void drawTime(Canvas canvas) {
		if (timeText == null || timeText.equals("")) {
			return;
		}

		final float originTextSize = paint.getTextSize();
		if (originTextSize != TIME_TEXT_SIZE) {
			paint.setTextSize(TIME_TEXT_SIZE);
		}

		final int originColor = paint.getColor();
		if (originColor != 0xFFFFFFFF) {
			paint.setColor(0xFFFFFFFF);
		}
		float textWidth = paint.measureText(timeText);
		// timeX keeps the last horizontal start of the time text. The baseline is at 80% of the
		// height, e.g. 80 px in a 100 px view.
		timeX = (this.width - textWidth) / 2;
		float y = height * 0.80f;
		paint.setTextSkewX(-0.2f);
		canvas.drawText(timeText, timeX, y, paint);
		if (originTextSize != TIME_TEXT_SIZE) {
			paint.setTextSize(originTextSize);
		}
		if (originColor != 0xFFFFFFFF) {
			paint.setColor(originColor);
		}
	}

	/**
	 * Runs from init and on each received broadcast; it rebuilds both strings and then requests a
	 * redraw.
	 */
	final void updateTime() {
		long now = System.currentTimeMillis();
		ContentResolver resolver = getContext().getContentResolver();
		String dateFormat = Settings.System.getString(resolver,
				Settings.System.DATE_FORMAT);
		// Prepend the weekday when the system date format has none
		if (dateFormat != null && !"".equals(dateFormat)) {
			// For example "dd/MM/yyyy" becomes "E , dd/MM/yyyy". A null or empty setting falls
			// back to the fixed pattern below.
			if (dateFormat.indexOf("E") == -1) {
				dateFormat = "E , " + dateFormat;
			}
		} else {
			dateFormat = "E , yyyy-MM-dd";
		}
		dateText = DateUtils.formatDate(now, dateFormat);
		// If the system pattern yields nothing, the fixed pattern is used instead.
		if (dateText == null || "".equals(dateText)) {
			dateText = DateUtils.formatDate(now, "E , yyyy-MM-dd");
		}

		String time = "";
		String timeSetting = Settings.System
				.getString(resolver, Settings.System.TIME_12_24);
		// Any value other than "24", including null when the setting is unset, selects the 12-hour
		// form.
		if ("24".equals(timeSetting)) {
			time = DateUtils.formatDate(now, "HH:mm");
		} else {
			time = DateUtils.formatDate(now, "hh:mm a");
			if (time != null && !"".equals(time)) {
				// Cuts off the AM/PM marker at the last space: "09:05 PM" becomes "09:05".
				time = time.substring(0,
						time.lastIndexOf(" "));
			}
		}
		timeText = time;
		// Schedules dispatchDraw to repaint with the new text.
		invalidate();
	}

	/**
	 * Shared by all constructors, so the text exists before the first draw; the click listener
	 * makes the whole view open the clock.
	 */
	private void init() {
		paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		updateTime();
		updateNextAlarm();
		setOnClickListener(this);
	}

	private void updateNextAlarm() {
		ContentResolver resolver = getContext().getContentResolver();
		alarmText = Settings.System.getString(resolver,
				Settings.System.NEXT_ALARM_FORMATTED);

		if (alarmText == null || "".equals(alarmText)) {
			return;
		}

		// A purely numeric setting is read as epoch milliseconds and shown as a short weekday plus
		// 24-hour time.
		if (isDigitsOnly(alarmText)) {
			long nextAlarmTime = Long.parseLong(alarmText);
			alarmText = DateUtils.formatDate(nextAlarmTime, "EE HH:mm");
		}
		invalidate();
	}

	private boolean isDigitsOnly(String str) {
		return Pattern.compile("^[\\d]*").matcher(str).matches();
	}

	/**
	 * Repeated calls keep a single receiver but refresh the alarm text each time.
	 */
	public void startTimeUpdates() {
		if (dateReceiver == null) {
			dateReceiver = new DateChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_DATE_CHANGED);
			filter.addAction(Intent.ACTION_TIME_TICK);
			// Registered on the view's context; ACTION_TIME_TICK arrives once a minute.
			getContext().registerReceiver(dateReceiver, filter);
		}
		updateNextAlarm();
	}

	public void stopTimeUpdates() {
		if (dateReceiver != null) {
			// Clearing the field lets a later startTimeUpdates register again.
			getContext().unregisterReceiver(dateReceiver);
			dateReceiver = null;
		}
	}

	public void showAfterDelay(int delay) {
		DateFadeInTask task = new DateFadeInTask(this);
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

	@Override
	public void onClick(View v) {
		// A tap anywhere on the view opens the clock through ClockUtils, passing the application
		// context.
		ClockUtils.launchClock(getContext().getApplicationContext());
	}
}
