/*
 * Builds Bitmaps from a resource id, or from a Drawable drawn at a given size, logging any failure
 * through LogUtils and returning null instead of throwing.
 */
package com.sytadex.go.touchhelperex.theme.knobs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.sytadex.go.utils.LogUtils;

public class BitmapLoader {

	/**
	 * 解码资源图片，无法解码时返回null
	 */
	public static Bitmap loadBitmap(Resources res, int resId) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(res, resId);
		} catch (Exception e) {
			LogUtils.logException("BitmapLoader", e);
		} catch (OutOfMemoryError e) {
			LogUtils.logError("BitmapLoader", e);
		}
		return bitmap;
	}

	/**
	 * 将应用图标按指定宽高画成图片
	 */
	public static Bitmap loadIcon(Context context, Drawable icon, int width, int height) {
		if (icon == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			// A zero or negative size makes createBitmap throw and gives null; a failure during
			// drawing still returns the bitmap already created.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The bounds are set to the whole bitmap so the icon is scaled to fill it, for example
			// a 48x48 icon stretched to 96x96.
			icon.setBounds(0, 0, width, height);
			icon.draw(canvas);
		} catch (Exception e) {
			LogUtils.logException("BitmapLoader", e);
		} catch (OutOfMemoryError e) {
			LogUtils.logError("BitmapLoader", e);
		}
		return bitmap;
	}
}
