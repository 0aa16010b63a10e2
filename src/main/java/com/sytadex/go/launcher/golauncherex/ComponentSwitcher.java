/*
 * Turns one app component on or off through the package manager, given its package and class name.
 * A null context makes either call do nothing. DONT_KILL_APP leaves the owning process running
 * while the state changes.
 */
package com.sytadex.go.launcher.golauncherex;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentSwitcher {
	public static void disableComponent(Context ctx, String pkgName, String clsName) {
		if(ctx != null) {
			final ComponentName component = new ComponentName(pkgName, clsName);
			ctx.getPackageManager().setComponentEnabledSetting(component,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}
	
	public static void enableComponent(Context ctx, String pkgName, String clsName) {
		if(ctx != null) {
			final ComponentName component = new ComponentName(pkgName, clsName);
			ctx.getPackageManager().setComponentEnabledSetting(component,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		}
	}
}
