/*
 * Starts a clock app by walking a list of package and activity pairs and launching the first one
 * that is installed. If that explicit start fails, it falls back to the first launcher activity of
 * the same package.
 */
package com.sytadex.go.touchhelperex.theme.knobs.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sytadex.go.touchhelperex.theme.knobs.top.LaunchTarget;
import com.sytadex.go.utils.LogUtils;

import java.util.List;

public class ClockUtils {

	/**
	 * 尝试启动闹钟程序
	 * 
	 * @param context
	 */
	public static void launchClock(Context context) {
		if (context != null) {
			// 找到用户手机中对应的包名
			List<LaunchTarget> targets = new LaunchTarget().targets;
			Intent intent;
			PackageManager pm = context.getPackageManager();
			for (LaunchTarget target : targets) {
				// 检查该包名是否已安装
				try {
					// getPackageInfo throws when the package is absent, and the catch skips to the
					// next target.
					pm.getPackageInfo(target.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
				} catch (Exception e) {
					continue;
				}
				ComponentName component = new ComponentName(target.getPackageName(), target.getClassName());
				intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(component);
				// 是否需要 ADD LAUNCHER
				if (target.hasLauncherCategory()) {
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
				}
				// NEW_TASK lets a context that is not an Activity start the activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					// Only the first installed target is ever tried, because both success and
					// failure end the loop.
					return;
				} catch (Exception e) {
					LogUtils.logException("ClockUtils", e);
					/** 尝试通过启动入口查询启动类名 **/
					launchByLauncherActivity(context, pm, target);
					return;
				}
			}
		}
	}

	private static void launchByLauncherActivity(Context context, PackageManager pm, LaunchTarget target) {
		if (context == null || pm == null) {
			return;
		}
		// Explicit intent that is filled in from the resolved activity name.
		Intent intent = new Intent();
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launcherIntent.setPackage(target.getPackageName());
		// An empty result, such as a package with no launcher entry, ends the attempt without
		// starting anything.
		List<ResolveInfo> resolveList = pm.queryIntentActivities(launcherIntent, 0);
		if (resolveList != null && resolveList.size() > 0) {
			// Takes the first launcher activity found; NEW_TASK as in launchClock.
			ResolveInfo rInfo = resolveList.get(0);
			intent.setClassName(target.getPackageName(), rInfo.activityInfo.name);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				LogUtils.logException("ClockUtils", e);
			}
		}
	}
}
