/*
 * Reads the optional apkinfo.properties asset into an ApkInfo. When it names a bundled APK, that
 * asset is copied onto external storage at getApkPath(). Every property is trimmed, and blank ones
 * become null through emptyToNull. Streams are closed with closeQuietly, which swallows close
 * errors.
 */
package com.sytadex.go.launcher.golauncherex;

import android.content.Context;
import android.os.Environment;

import com.sytadex.go.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ThemeApkManager {
	// optional settings of the build, in assets
	private static final String PROPERTIES = "apkinfo.properties";

	/**
	 * Reads the build's APK settings; null when the build has none. A bundled APK is copied
	 * to getApkPath() for the installer.
	 */
	public static ApkInfo loadApkInfo(Context context) {
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(PROPERTIES);
			properties.load(in);
		} catch (IOException e) {
			// A missing or unreadable properties asset gives no ApkInfo at all rather than an
			// empty one.
			return null;
		} finally {
			closeQuietly(in);
		}
		ApkInfo info = new ApkInfo();
		info.bundledApk = emptyToNull(properties.getProperty("bundled_apk"));
		info.channel = emptyToNull(properties.getProperty("channel"));
		info.downloadUrl = emptyToNull(properties.getProperty("download_url"));
		if (info.bundledApk != null) {
			copyAsset(context, info.bundledApk, new File(getApkPath()));
		}
		return info;
	}

	public static String getApkPath() {
		return Environment.getExternalStorageDirectory() + "/GoStore/download/touchhelperex.apk";
	}

	private static void copyAsset(Context context, String asset, File target) {
		// A file already at the target is kept as it is, so the asset is copied at most once.
		if (target.exists()) {
			return;
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			target.getParentFile().mkdirs();
			in = context.getAssets().open(asset);
			out = new FileOutputStream(target);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			LogUtils.logException("ThemeApkManager", e);
			// Deleting the partial file matters, since otherwise the exists check above would skip
			// every later copy and keep a broken APK.
			target.delete();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static String emptyToNull(String value) {
		// For example, "  tstore " gives "tstore", while "   " and null both give null.
		return value == null || value.trim().equals("") ? null : value.trim();
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
