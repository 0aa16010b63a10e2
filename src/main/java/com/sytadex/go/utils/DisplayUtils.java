/*
 * Holds process-wide screen metrics in static fields and converts between dp and pixels with them.
 * It also keeps one bitmap behind a soft reference and cuts a mask shape out of a scaled bitmap.
 * The metrics start as defaults (density 1, touch slop 15) until initScreenMetrics fills them in,
 * and initIfNeeded runs that only until one call succeeds.
 */
package com.sytadex.go.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import java.lang.ref.SoftReference;

public class DisplayUtils {
	private static SoftReference cachedBitmap = null;

	public static Bitmap getCachedBitmap() {
		return cachedBitmap != null ? (Bitmap) cachedBitmap.get() : null;
	}

	/**
	 * Any earlier reference is cleared first. Passing null leaves that cleared reference in place,
	 * so getCachedBitmap then returns null.
	 */
	public static void setCachedBitmap(Bitmap bmp) {

		if (cachedBitmap != null) {
			cachedBitmap.clear();
		}
		if (bmp != null) {
			cachedBitmap = new SoftReference(bmp);
		}

	}

	public static float density = 1.0f;
	private static boolean initialized = false;
	public static int touchSlop = 15;
	public static int screenWidth;
	public static int screenHeight;
	public static int densityDpi;
	public static float scaledDensity;

	public static int dpToPx(float dp) {
		// Rounds to nearest: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px, where dpToPxFloor gives
		// 4.
		return (int) (dp * density + 0.5f);
	}

	public static int dpToPxFloor(float dp) {
		return (int) (dp * density);
	}

	public static int pxToDp(float px) {
		return (int) (px / density);
	}

	public static void initIfNeeded(Context context) {
		if (initialized == false)
			initScreenMetrics(context);
	}

	public static void initScreenMetrics(Context context) {

		// Returning here leaves initialized false, so a later initIfNeeded call with a usable
		// context still runs.
		if (context == null || context.getResources() == null) {
			return;
		}
		initialized = true;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		scaledDensity = metrics.scaledDensity;

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		densityDpi = metrics.densityDpi;

		// The baseline for the scale factors follows orientation: 480 by 800 in portrait, 800 by
		// 480 in landscape.
		boolean isLand = (screenWidth > screenHeight);
		int standardWidth = isLand ? 800 : 480;
		int standardHeight = isLand ? 480 : 800;
		widthScale = screenWidth / standardWidth;
		heightScale = screenHeight / standardHeight;

		// If ViewConfiguration fails with an Error, touchSlop keeps its earlier value.
		try {
			ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
			if (viewConfiguration != null)
				touchSlop = viewConfiguration.getScaledTouchSlop();
		} catch (Error e) {
		}
	}

	private static float widthScale = 1.0f;
	private static float heightScale = 1.0f;

	/**
	 * Scales src to width x height and cuts mask out of its bottom centre.
	 */
	public static Bitmap maskBitmap(Context context, int width, int height, Bitmap src, Bitmap mask) {
		if (context == null || src == null || src.isRecycled() || mask == null) {
			return null;
		}
		Bitmap retBitmap = null;
		try {

			int srcWidth = src.getWidth();
			int srcHeight = src.getHeight();

			int maskWidth = mask.getWidth();
			int maskHeight = mask.getHeight();
			retBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(retBitmap);
			canvas.drawBitmap(src, new Rect(0, 0, srcWidth, srcHeight), new Rect(0, 0, width, height), null);

			Paint paint = new Paint();
			// DST_OUT erases the scaled image wherever the mask is opaque, in proportion to the
			// mask's alpha.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

			if (!mask.isRecycled()) {
				// The mask keeps its own size, centred horizontally and flush with the bottom, so
				// a 100 by 100 target with a 60 by 20 mask places it at left 20, top 80. A
				// recycled mask yields the scaled source with nothing cut out.
				canvas.drawBitmap(mask, (width - maskWidth) / 2, height - maskHeight, paint);
			}

		} catch (Exception e) {
			// Any failure, including a zero width or height, gives null rather than a partial
			// bitmap.
			retBitmap = null;
		} catch (OutOfMemoryError e) {
			retBitmap = null;
		}

		return retBitmap;
	}

}
