/*
 * Handles taps on the download button. If the download service is not already running, a tap
 * either starts the download or install flow (when a network is reported) or shows the network
 * toast. If the service is running, it only shows a localized prompt.
 */
package com.sytadex.go.launcher.golauncherex;

import android.view.View;
import android.widget.Toast;

import com.sytadex.go.utils.GoDownloadService;

import java.util.Date;
import java.util.Locale;

class DownloadClickListener implements View.OnClickListener {
	final ViewPageActivity activity;

	DownloadClickListener(ViewPageActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if(!StoreLauncher.isServiceRunning(activity, GoDownloadService.class.getName())) {
			if (activity.isNetworkAvailable()) {
				activity.downloadOrInstall();
				StoreLauncher.saveApplyThemeFlag(activity);
				// Stores the click time in whole seconds, e.g. 1700000000123 ms becomes
				// 1700000000.
				StoreLauncher.saveDownloadClickTime(activity, (new Date()).getTime() / 1000);
			} else {
				activity.showNetworkToast();
			}
		} else {
			String prompt = "";
			boolean isZh = Locale.getDefault().getLanguage().equals("zh");
			if (isZh) {
				prompt = "正在下载中，请查看通知栏";
			} else {
				prompt = "Being downloaded, please view the notification bar";
			}
			Toast.makeText(activity, prompt, 
					Toast.LENGTH_LONG).show();
		}
	}
}
