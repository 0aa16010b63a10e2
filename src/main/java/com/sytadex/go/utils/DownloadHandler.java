/*
 * Runs on the thread that created the service and turns a finished DownloadTask into its final
 * status notification. A message whose what is 0 reports success and one whose what is 1 reports
 * failure. Either way the progress notification with the task's id is replaced by one with the
 * same id, and the service is asked to stop. On success, arg1 equal to 1 also opens the installer
 * at once.
 */
package com.sytadex.go.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.sytadex.go.touchhelperex.theme.knobs.R;

import java.io.File;
import java.util.Locale;

class DownloadHandler extends Handler {
	final GoDownloadService service;
	DownloadHandler(GoDownloadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		int what = msg.what;
		
		// A message without a task is ignored entirely, including the stopSelf call.
		DownloadTask downloadTask = (DownloadTask) msg.obj;
		if (downloadTask != null) {
			
			Intent intent = null;
			PendingIntent pendingIntent = null;
			String desc = "";
			
			// Only the language code picks the text: zh and ko get their own strings and every
			// other language gets English.
			String language = Locale.getDefault().getLanguage();
			
			switch (what) {
			case 0:

				if (language.equals("zh")) {
					desc = "下载完成,点击此处进行安装!";
				} else if (language.equals("ko")) {
					desc  = "다운 완료. 여기를 클릭하여 설치를 진행합니다.";
				} else {
					desc = "Completed,click here to install";
				}
				
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				// Tapping the notification opens the downloaded file with the package-archive MIME
				// type, which hands it to the system installer.
				intent.setDataAndType(Uri.fromFile(downloadTask.file),"application/vnd.android.package-archive");
				pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, 0);

				//取消准备下载的Notification	
				service.notificationManager.cancel(downloadTask.notificationId);
				
				Notification notification = new Notification(R.drawable.ic_launcher_notifition, desc, System.currentTimeMillis());
				
				notification.setLatestEventInfo(service, downloadTask.fileName, desc, pendingIntent);
				// Auto-cancel removes the notification once it is tapped.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				
				service.notificationManager.notify(downloadTask.notificationId, notification);
				
				int isOpen = msg.arg1;
                // arg1 carries the task's openAfterDownload value, and only 1 starts installation
                // without waiting for a tap.
                if(isOpen == 1){
                	installApk(downloadTask.file);
                }
				
				break;
			case 1:
				if (language.equals("zh")) {
					desc = "下载失败!";
				} else if (language.equals("ko")) {
					desc  = "다운 실패";
				} else {
					desc = "Fail";
				}

				// 取消准备下载的Notification
				service.notificationManager.cancel(downloadTask.notificationId);

				notification = new Notification(R.drawable.ic_launcher_notifition, desc, System.currentTimeMillis());
				// The failure notice reuses the task's pending intent, which wraps an empty
				// Intent.
				notification.setLatestEventInfo(service, downloadTask.fileName, desc, downloadTask.pendingIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				service.notificationManager.notify(downloadTask.notificationId, notification);
				break;

			default:
				break;
			}

			// Reached for every message that carries a task, whatever its what value, the default
			// branch included.
			service.stopSelf();

		}
		
	}
	/**
	 * 触发安装
	 * @param file
	 */
	private void installApk(File file){
		try{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK is set because the activity is started from a service
			// context. Any exception here is caught and passed to LogUtils.
			service.startActivity(intent);
		
		}catch (Exception e) {
			LogUtils.logException("DownloadHandler", e);
    	}
	}
}
