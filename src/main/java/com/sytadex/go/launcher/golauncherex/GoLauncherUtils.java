/*
 * Helpers for starting the download service and checking whether a package is installed.
 */
package com.sytadex.go.launcher.golauncherex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sytadex.go.utils.GoDownloadService;
import com.sytadex.go.utils.LogUtils;

public class GoLauncherUtils {

	/**
	 * Starts the download service with a fixed display name, the given URL and an isOpen flag of
	 * 1, read as intent extras.
	 */
	public static void startDownloadService(Context context,
			String url) {
		Intent intent = new Intent();
		intent.setClass(context, GoDownloadService.class);
		intent.putExtra("downloadFileName",  "GO Launcher EX");
		intent.putExtra("downloadUrl", url);
		intent.putExtra("isOpen", 1);
		context.startService(intent);
	}

	/**
	 * Returns an info with installed false and versionCode 0 when the context is null, the package
	 * is missing or the lookup throws. Any failure is logged, not rethrown.
	 */
	public static InstalledAppInfo queryInstalledApp(Context context, String pkgName) {
		InstalledAppInfo info = new InstalledAppInfo();
		if(context != null) {
			PackageInfo packageInfo;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
				info.installed = true;
				info.versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.logException("GoLauncherUtils", e);
			} catch (Exception e) {
				LogUtils.logException("GoLauncherUtils", e);
			}			
		}
		return info;
	}
}
