/*
 * Android service that starts one DownloadTask thread for each start request carrying a non-blank
 * download URL and file name. Files are saved under a GoStore/download folder on external storage.
 * Tasks share the service's notificationManager, download directory and handler, and the handler
 * stops the service when a task finishes.
 */
package com.sytadex.go.utils;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;

public class GoDownloadService extends Service {
	//下载文件总目录
	final String downloadDir = Environment.getExternalStorageDirectory() +"/GoStore/download/";
	//状态栏通知服务
	NotificationManager notificationManager = null;
	
	private final int stateIdle = 0;
	private final int stateActive = 1;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ensureDownloadDir();
	}

	private void ensureDownloadDir(){
		try{
			File outDir = new File(downloadDir);
			if(outDir != null && !outDir.exists()){
				outDir.mkdirs();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts no download and leaves notificationManager as it was.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// Assigned before the task is built, since DownloadTask's constructor posts a notification
		// through it.
		notificationManager = (NotificationManager)getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		final String downloadUrl = intent.getStringExtra("downloadUrl");
		final String downloadFileName = intent.getStringExtra("downloadFileName");
		final int isOpen = intent.getIntExtra("isOpen", 0);
		if(downloadUrl != null && !"".equals(downloadUrl.trim()) && downloadFileName != null && !"".equals(downloadFileName.trim())){
			new Thread(new DownloadTask(GoDownloadService.this, downloadUrl, downloadFileName,isOpen)).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	
	
	/**
	 * Created when the service object is built, so its messages are handled on that thread's
	 * looper rather than on the download threads.
	 */
	Handler handler = new DownloadHandler(GoDownloadService.this);

}
