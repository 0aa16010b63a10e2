/*
 * Downloads one file over HTTP on its own thread and reports the outcome to the service's handler.
 * Building a task at once posts an ongoing notification at 0%, so the service's
 * notificationManager must be set first. run picks a file name inside the download directory and
 * streams the response into it while updating the same notification. It then sends one message:
 * what 0 with arg1 set to openAfterDownload when bytes arrived, otherwise what 1.
 */
package com.sytadex.go.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;

import com.sytadex.go.touchhelperex.theme.knobs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

class DownloadTask implements Runnable {
	final GoDownloadService service;
	//下载路径
	String url = null;
	//显示名称
	String fileName = null; 
	//APK下载后的文件
	File file = null;
	
	//下载完成后是否自动打开
	int openAfterDownload = 0;
	
	/**
	 * Milliseconds since boot, cast to int, serve both as the notification id and as the suffix
	 * that makes a repeated file name distinct.
	 */
	int notificationId = (int) SystemClock.elapsedRealtime();
	Notification notification = null;
	//通知点击触发的对象
	Intent intent = null;
	PendingIntent pendingIntent = null;

	public DownloadTask(GoDownloadService service, String url, String filename,int openAfterDownload) {
		this.service = service;
		this.url = url;
		this.fileName = filename;
		this.openAfterDownload = openAfterDownload;
		//初始化通知请求
		this.intent = new Intent();
		this.pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
		String desc = "";
		
		String language = Locale.getDefault().getLanguage();
		
		if (language.equals("zh")) {
			desc = "下载开始";
		} else if (language.equals("ko")) {
			desc = "다운 시작";
		} else {
			desc = "Begin to download";
		}
		
		this.notification = new Notification(R.drawable.ic_launcher_notifition, desc, System.currentTimeMillis());
		this.notification.setLatestEventInfo(service, this.fileName, "0%", this.pendingIntent);
		// Assigning the ongoing flag keeps the progress notification from being swiped away until
		// the handler replaces it.
		this.notification.flags = Notification.FLAG_ONGOING_EVENT;
		
		service.notificationManager.notify(this.notificationId, this.notification);
		
		
	}

	@Override
	public void run() {

		Message msg = service.handler.obtainMessage();
		msg.obj = this;
		try {
			this.file = fileInDownloadDir(this.fileName + ".apk");
			// If name.apk exists, the task writes to the name plus its id instead, for example
			// Foo123456.apk, so the earlier file is not overwritten.
			if (!file.exists()) {
				file.createNewFile();
			}else{//已存在同名文件
				file = fileInDownloadDir(this.fileName + this.notificationId + ".apk");
				file.createNewFile();
			}

			long transferedBytes = downloadToFile(this.url, file);
			// A download that produced no bytes counts as a failure, the same as an exception.
			if (transferedBytes > 0) {
				msg.what = 0;
				msg.arg1 = this.openAfterDownload;
				service.handler.sendMessage(msg);
			} else {
				msg.what = 1;
				service.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			msg.what = 1;
			service.handler.sendMessage(msg);
		}
	}

	private File fileInDownloadDir(String name) throws IOException {
		File dir = new File(service.downloadDir);
		File target = new File(dir, name);
		String dirPath = dir.getCanonicalPath();
		// The trailing separator stops a sibling such as download2 from passing a prefix test
		// meant for download.
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		// Canonical paths resolve .. and links, so a name like ../x that leaves the directory
		// throws here and run reports failure.
		if (!target.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("invalid file name: " + name);
		}
		return target;
	}

	private long downloadToFile(String urlPath, File outputFile) throws Exception {
		long transferedBytes = 0;
		HttpURLConnection urlConn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			urlConn = (HttpURLConnection) new URL(urlPath).openConnection();
			// The 45-second limit applies to connecting and, separately, to each read.
			int connectionTimeout = 45 * 1000;
			urlConn.setConnectTimeout(connectionTimeout);
			urlConn.setReadTimeout(connectionTimeout);
			urlConn.setDoInput(true);
			int respCode = urlConn.getResponseCode();
			if (respCode != HttpURLConnection.HTTP_OK) {
				throw new Exception("fail!");
			}
			in = urlConn.getInputStream();
			//总长度
			int contentLength = urlConn.getContentLength();

			int percent = 0;
			int notifiedPercent = 0;
			String desc = "";
			
			String language = Locale.getDefault().getLanguage();
			
			if (language.equals("zh")) {
				desc = "下载中";
			} else if (language.equals("ko")) {
				desc = "다운 중…";
			} else {
				desc = "Downloading";
			}
			
			byte[] buf = new byte[4096];
			out = new FileOutputStream(outputFile, false);
			while (true) {
				int numread = in.read(buf);
				if (numread <= 0) {
					break;
				}
				out.write(buf, 0, numread);
				transferedBytes += numread;

			
				// The multiplication is done in long, so files larger than about 21 MB don't
				// overflow the int range.
				percent = (int) (transferedBytes * 100 / contentLength);
				// notifiedPercent rises by 5 per update instead of jumping to percent. Starting at
				// 0, reaching 1% updates and sets it to 5, 2% to 5% are skipped, and 6% updates
				// and sets it to 10. Once it reaches 100, this test no longer skips any chunk.
				if (percent <= notifiedPercent && notifiedPercent < 100) {
                  continue;
				}
				notifiedPercent += 5;

				this.notification.setLatestEventInfo(service, desc + " - " + this.fileName,percent + "%", this.pendingIntent);
				service.notificationManager.notify(this.notificationId, this.notification);
			}
		} catch (Exception e) {
		
			e.printStackTrace();
			throw e;
		} finally {
			// The connection and both streams are closed here on success and failure alike. The
			// rethrown exception makes run report failure.
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (in != null) {
				in.close();
			}
			if (out != null) {

				out.close();
			}

		}
		return transferedBytes;
	}
}
