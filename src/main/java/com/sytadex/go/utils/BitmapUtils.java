/*
 * Writes a Bitmap to a file path as PNG, creating missing parent directories, and reports whether
 * compress succeeded; any exception is logged and gives false.
 */
package com.sytadex.go.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

	/**
	 * 将图片以PNG格式保存到path，目录不存在时先创建
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		boolean saved = false;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect.
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			LogUtils.logException("BitmapUtils", e);
		}
		return saved;
	}
}
