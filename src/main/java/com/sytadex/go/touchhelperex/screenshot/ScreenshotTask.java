/*
 * Worker thread that captures the screen, saves it as a PNG named after the start time, and
 * reports to the manager's handler.
 */
package com.sytadex.go.touchhelperex.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import com.sytadex.go.utils.BitmapUtils;

class ScreenshotTask extends Thread {

	final ScreenshotManager manager;
	private final Context context;
	
	ScreenshotTask(ScreenshotManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}
	
	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		Bitmap bitmap = manager.captureScreen(context);
		// Example: a start time of 1000 gives the file name 1000.png in the screenshot directory.
		String fileName = String.valueOf(startTime) + ".png";
		boolean isSaved = false;
		if (bitmap != null) {
			isSaved = BitmapUtils.saveBitmap(bitmap, ScreenshotManager.screenshotDir + '/' + fileName);
		}
		if (isSaved) {
			// Success is reported and the pending timeout cancelled only within 3 seconds. A
			// slower save leaves the timeout to show the failure toast.
			if (System.currentTimeMillis() - startTime < 3000) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = fileName;
				manager.handler.sendMessage(msg);
				manager.handler.removeMessages(1);
			}
		} else {
			// On failure the delayed timeout is replaced by an immediate failure message, so only
			// one toast appears.
			manager.handler.removeMessages(1);
			manager.handler.sendEmptyMessage(1);
		}
	
	}
}
