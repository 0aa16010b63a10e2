/*
 * Renders a battery gauge into a fixed-size bitmap: a fill bar sized by the charge level, the
 * battery frame drawn over it, an optional lightning overlay and the level as centred text. init
 * measures the frame once and derives the fill rectangle and text anchor. setLevel and setStyle
 * change what the next createDrawable call paints. release drops the paint and rectangle, so
 * createDrawable must not be called after it.
 */
package com.sytadex.go.touchhelperex.theme.knobs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.DisplayUtils;
import com.sytadex.go.utils.LogUtils;

public class BatteryIconDrawable {

	/**
	 * -1 means no level has been set, and createDrawable then returns a blank bitmap.
	 */
	private int level = -1;
	private Paint paint = new Paint();
	private Drawable redLevel;
	private Drawable blueLevel;
	private Drawable batteryBg;
	private Drawable lightning;
	/**
	 * Fill rectangle in frame coordinates; drawLevel rewrites its top on every draw, while its
	 * bottom stays fixed.
	 */
	private Rect bounds = new Rect();
	private int width, height, chargeHeight, textX, textY;
	private int textSizeLarge = 14, textSizeSmall = 11;
	private int textColor = Color.WHITE;
	private int canvasWidth, canvasHeight;
	private Context context;

	private float density;

	private final static float baseTextSize = DisplayUtils.dpToPxFloor(13.5f);
	private final static int padding = DisplayUtils.dpToPx(15f);

	public BatteryIconDrawable(Context context, int width, int height) {

		this.context = context;
		this.canvasWidth = width;
		this.canvasHeight = height;
		init();
	}

	private void init() {

		density = context.getResources().getDisplayMetrics().density;
		// The divide by 1.5 is floating point: with 14 and density 2.0, 14 / 1.5 * 2 = 18.67,
		// truncated to 18 px, and the small size becomes 14 px.
		textSizeLarge = (int) ((textSizeLarge / 1.5) * density);
		textSizeSmall = (int) ((textSizeSmall / 1.5) * density);

		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(textSizeLarge);

		batteryBg = context.getResources().getDrawable(R.drawable.battery_bg);
		try {
			blueLevel = context.getResources().getDrawable(R.drawable.blue_level);
			redLevel = context.getResources().getDrawable(R.drawable.red_level);
		} catch (Exception e) {
			LogUtils.logException("BatteryView", e);
		}

		lightning = context.getResources().getDrawable(R.drawable.shandian);

		width = batteryBg.getIntrinsicWidth();
		height = batteryBg.getIntrinsicHeight();
		batteryBg.getPadding(bounds);

		// getPadding stores insets, so right and bottom are turned into coordinates by subtracting
		// them from the frame size.
		bounds.right = width - bounds.right;
		bounds.bottom = height - bounds.bottom;
		// When the red fill loaded, it is centred horizontally and spans 13/66 to 53/66 of the
		// frame height: a 66 px frame gives rows 13 to 53 and chargeHeight 40.
		if (redLevel != null) {
			bounds.left = (width - redLevel.getIntrinsicWidth()) / 2;
			bounds.right = bounds.left + redLevel.getIntrinsicWidth();
			bounds.top = height * 13 / 66;
			bounds.bottom = height * 53 / 66;
		}
		chargeHeight = bounds.bottom - bounds.top;

		paint.setTextAlign(Align.CENTER);
		textX = (bounds.right - bounds.left) / 2 + bounds.left;
		// Read before any drawLevel call moves bounds.top, so the text anchor stays at the top of
		// the full fill area.
		textY = bounds.top;
	}

	int style = 1;

	public void setStyle(int style) {
		this.style = style;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	private void drawLevel(Canvas canvas) {
		// The fill grows up from the fixed bottom: with chargeHeight 40 and level 50, top = 53 -
		// 20 = 33. Levels above 20 use the blue fill, and 20 or below the red one.
		bounds.top = bounds.bottom - (chargeHeight * level / 100);
		if (level > 20) {
			if (blueLevel != null) {
				blueLevel.setBounds(bounds);
				blueLevel.draw(canvas);
			}
		} else {
			if (redLevel != null) {
				redLevel.setBounds(bounds);
				redLevel.draw(canvas);
			}
		}
	}

	public Drawable createDrawable(Context ctx) {

		Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		if (level != -1) {
			// Centres the frame in the bitmap: a 100x80 canvas and a 40x66 frame give a shift of
			// (30, 7). The fill is painted before the frame, so the frame lies over it.
			canvas.translate(canvasWidth / 2 - width / 2, canvasHeight / 2 - height / 2);
			drawLevel(canvas);
			if (batteryBg != null) {
				batteryBg.setBounds(0, 0, width, height);
				batteryBg.draw(canvas);
			}
			// style 2 draws the lightning overlay
			if (style == 2 && lightning != null) {
				lightning.setBounds(0, 0, width, height);
				lightning.draw(canvas);
			}
			paint.setTextSize(textSizeLarge);
			paint.setColor(textColor);
			int baseline = textY;
			// The baseline sits one text size below the fill top; only 100 uses the smaller size.
			if (level == 100) {
				paint.setTextSize(textSizeSmall);
				baseline += textSizeSmall;
			} else {
				paint.setTextSize(textSizeLarge);
				baseline += textSizeLarge;
			}
			canvas.drawText(String.valueOf(level), textX, baseline, paint);
		}
		BitmapDrawable bd = null;
		if (ctx != null) {
			bd = new BitmapDrawable(ctx.getResources(), bitmap);
		} else {
			bd = new BitmapDrawable(bitmap);
		}
		return bd;
	}

	public void release() {
		bounds = null;
		if (lightning != null) {
			lightning.setCallback(null);
		}
		if (blueLevel != null) {
			blueLevel.setCallback(null);
		}
		if (redLevel != null) {
			redLevel.setCallback(null);
		}
		if (batteryBg != null) {
			batteryBg.setCallback(null);
		}
		paint = null;
		context = null;
	}
}
