/*
 * Finds the packages of background apps and asks the system to kill their processes.
 * getCleanTargets builds the list, leaving out this app, the Constants.GOCLEANPACKAGENAME package
 * and the default home app. cleanMemory then kills each listed package in turn. getAvailableMemory
 * reports free system memory in megabytes.
 */
package com.sytadex.go.touchhelperex.memory;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sytadex.go.touchhelperex.theme.knobs.Constants;
import com.sytadex.go.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存清理：结束后台运行的程序
 */
public class MemoryCleaner {
	private Context context;
	private ActivityManager activityManager;

	public MemoryCleaner(Context context) {
		this.context = context;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 可用内存(MB)
	 */
	public float getAvailableMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// availMem is in bytes, so 536870912 gives 512.0.
		return info.availMem / 1024f / 1024f;
	}

	/**
	 * 后台运行程序的包名，不含本程序、宿主程序和桌面
	 */
	public List<String> getCleanTargets() {
		List<String> targets = new ArrayList<String>();
		List<String> excluded = new ArrayList<String>();
		excluded.add(context.getPackageName());
		excluded.add(Constants.GOCLEANPACKAGENAME);
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo home = context.getPackageManager().resolveActivity(homeIntent, 0);
		if (home != null && home.activityInfo != null) {
			excluded.add(home.activityInfo.packageName);
		}

		List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// A null process list yields an empty target list.
		if (processes != null) {
			// The importance value grows as a process matters less, so every process above
			// IMPORTANCE_VISIBLE, such as a service or cached process, is a candidate.
			for (RunningAppProcessInfo process : processes) {
				// 前台和可见的进程不清理
				if (process.importance <= RunningAppProcessInfo.IMPORTANCE_VISIBLE || process.pkgList == null) {
					continue;
				}
				for (String pkg : process.pkgList) {
					// A package running in several processes is listed only once.
					if (!excluded.contains(pkg) && !targets.contains(pkg)) {
						targets.add(pkg);
					}
				}
			}
		}
		return targets;
	}

	public void cleanMemory(Context context, List<String> targets) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (String pkg : targets) {
			try {
				// Each failure, such as a SecurityException without the kill permission, is
				// logged, and the loop goes on to the next package.
				manager.killBackgroundProcesses(pkg);
			} catch (Exception e) {
				LogUtils.logException("MemoryCleaner", e);
			}
		}
	}
}
