/*
 * Opens the recent-apps view. It first tries the system status bar service, reached through
 * reflection. If that service is unavailable, the toggle is disabled or the call throws, it starts
 * RecentAppActivity in a new task instead.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sytadex.go.utils.DeviceUtils;
import com.sytadex.go.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * 显示最近应用的Session管理
 * 
 */
public class RecentAppsHandler {

	private static Object statusBarService;
	private static Method toggleMethod;

	static {

		// Init the statusbar access methods via reflection.
		try {
			// Runs once, when the class loads; any failure is logged and leaves both fields null,
			// which makes toggleRecentApps return false.
			Class serviceManagerClazz = Class.forName("android.os.ServiceManager");
			Method getService = serviceManagerClazz.getMethod("getService", String.class);
			Object o = getService.invoke(null, "statusbar");

			Class statusBarServiceClazz = Class.forName("com.android.internal.statusbar.IStatusBarService");
			Class inner[] = statusBarServiceClazz.getDeclaredClasses();
			// The first nested class of the service interface is treated as the stub whose
			// asInterface wraps the binder.
			Class stubClazz = inner[0];
			Method asInterface = stubClazz.getDeclaredMethod("asInterface", IBinder.class);
			statusBarService = asInterface.invoke(null, o);

			toggleMethod = stubClazz.getMethod("toggleRecentApps");
		} catch (Exception e) {
			LogUtils.logException("RecentAppsHandler", e);
		}
	}

	public static boolean toggleRecentApps() {
		if (!DeviceUtils.isStatusBarToggleDisabled()) {
			try {
				if (statusBarService != null && toggleMethod != null) {
					toggleMethod.invoke(statusBarService);
					return true;
				}
			} catch (Exception e) {
				LogUtils.logException("RecentAppsHandler", e);
			}
		}
		return false;
	}

	/**
	 * 显示最近应用
	 * 
	 * @param context
	 *            Context
	 */
	public static void showRecentApps(Context context) {
		// A false result covers a disabled toggle, a failed lookup and an exception thrown by the
		// call.
		if (!RecentAppsHandler.toggleRecentApps()) {
			Intent intent = new Intent(context, RecentAppActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
