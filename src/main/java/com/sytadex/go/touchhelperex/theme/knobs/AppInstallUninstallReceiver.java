/*
 * Reacts to package install and removal broadcasts by first reducing the intent's data string to a
 * bare package name. When the GOCLEANPACKAGENAME package is installed, ViewPageActivity is
 * disabled, and when it is removed the component is enabled again. After either case, if the
 * package recorded by PackageNameHolder is not this app's own, the receiver stops
 * PersistentService and kills this process. Removal of this app itself returns early before that
 * check.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytadex.go.launcher.golauncherex.ComponentSwitcher;
import com.sytadex.go.launcher.golauncherex.ViewPageActivity;
import com.sytadex.go.touchhelperex.data.PackageNameHolder;

public class AppInstallUninstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		// 取出安装或卸载的包名
		String packageName = intent.getDataString();
		if (packageName != null) {
			// For example, "package:com.example.app" becomes "com.example.app". With no colon,
			// lastIndexOf gives -1 and the whole string is kept.
			packageName = packageName.substring(packageName.lastIndexOf(":") + 1);
		}
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// 安装了toucherpro时禁用本程序的ViewPageActivity组件
			if (packageName != null && packageName.equals(Constants.GOCLEANPACKAGENAME)) {
				ComponentSwitcher.disableComponent(context,
						context.getPackageName(), ViewPageActivity.class
								.getName());
			}
			PackageNameHolder packageNameHolder = new PackageNameHolder(context);
			// When PackageNameHolder names another package as current, this process shuts itself
			// down.
			if (!packageNameHolder.getCurrentPackageName().equals(context.getPackageName())) {
				stopServiceAndKill(context);
			}
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			if (packageName != null && packageName.equals(Constants.GOCLEANPACKAGENAME)) {
				ComponentSwitcher.enableComponent(context,
						context.getPackageName(), ViewPageActivity.class
								.getName());
			}
			// The removal of this app itself ends here without stopping the service.
			if (packageName.equals(context.getPackageName())) {
				return;
			} else {
				PackageNameHolder packageNameHolder = new PackageNameHolder(
						context);
				if (!packageNameHolder.getCurrentPackageName().equals(context.getPackageName())) {
					stopServiceAndKill(context);
				}
			}
		}
	}

	/**
	 * The service is stopped before killProcess, because killing this process's own pid ends
	 * execution. A null context does nothing.
	 */
	private void stopServiceAndKill(Context context)
	{
		if(context != null)
		{
			
			context.stopService(new Intent(context, PersistentService.class));
			int myPid = android.os.Process.myPid();
			android.os.Process.killProcess(myPid);
		}
	}
	
}
