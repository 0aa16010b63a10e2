package com.sytadex.go.touchhelperex.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Vibrator;

import com.sytadex.go.touchhelperex.data.ScreenshotSettings;
import com.sytadex.go.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.k;

public class ScreenshotManager {

	private String mode = null;
	private static ScreenshotManager instance;
	private Process suProcess;
	/**
	 * Capture files are saved under this directory.
	 */
	static final String screenshotDir = k.E;
	
	Handler handler = new ScreenshotHandler();
	
	public static synchronized ScreenshotManager getInstance() {
		if (instance == null) {
			instance = new ScreenshotManager();
		}
		return instance;
	}

	//将Input的basic command写入文件保存
	public void writeScript(Context context, String cmd) {
		// The script puts this app's APK on CLASSPATH and runs Input with cmd as its first
		// argument.
		String header = "export CLASSPATH=" + context.getApplicationInfo().sourceDir + "\nexec app_process /system/bin com.sytadex.go.touchhelperex.screenshot.Input";
		String commandString = header + " " + cmd;

		try {
			// Each call overwrites the script with the latest command.
			FileOutputStream fos = context.openFileOutput("ics", Context.MODE_PRIVATE);
			fos.write(commandString.getBytes("ASCII"));
			fos.flush();
			fos.close();
		} catch (Exception e) {
			LogUtils.logException("KeyManager", e);
		}
	}

	/**
	 * execute command
	 * 
	 * @param context
	 * @param cmd
	 */
	public void runScript(Context context, String cmd) {
		writeScript(context, cmd);

		File file = context.getFileStreamPath("ics");

		try {
			String sh = "sh " + file.getAbsolutePath() + "\n";
			// One su shell is started lazily and reused, so the root prompt appears only once per
			// process.
			if (suProcess == null) {
				suProcess = Runtime.getRuntime().exec("su\n");
			}
			DataOutputStream outs = new DataOutputStream(suProcess.getOutputStream());
			// Sent into the shell's stdin; the command runs without waiting for it to finish.
			outs.write(sh.getBytes("ASCII"));
			outs.flush();
		} catch (IOException e) {
			// The shell has ended: the next command starts a new one.
			suProcess = null;
			LogUtils.logException("KeyManager", e);
		} catch (Exception e) {
			LogUtils.logException("KeyManager", e);
		}

	}

	public Bitmap captureScreen(Context context) {
		Bitmap screenshotBitmap = null;
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		try {
			vibrator.vibrate(new long[] { 0, 50 }, -1);
		} catch (Exception e) {
		}
		try {
			screenshotBitmap = ScreenshotCapture.captureFramebuffer(context, 1.0f);
		} catch (Exception e) {
			LogUtils.logException("KeyManager", e);
		}
		return screenshotBitmap;
	}

	/**
	 * execute applicable cmd
	 * 
	 * @param context
	 */
	public void takeScreenshot(Context context) {
		// The mode is read once and cached, so later changes to the setting are not picked up.
		if (mode == null) {
			mode = getMode(context);
		}
		if (mode.equals("screenshot_custom")) { // 自主截图
			// Timeout message: if the task has not cleared it within 3 seconds, the failure toast
			// is shown. Queued before the task starts, so the task's removal always finds it.
			handler.sendEmptyMessageDelayed(1, 3000);
			new ScreenshotTask(this, context).start();
		} else {
			runScript(context, mode);
		}
	}

	public String getMode(Context context) {
		if (mode == null) {
			mode = ScreenshotSettings.getInstance(context).getScreenshotMode();
			
			if ("".equals(mode)) {
				// An empty setting falls back to the home-key screenshot.
				mode = "screenshot_home";
			}
		}
		return mode;
	}

	/**
	 * Checks whether an su binary exists in one of the usual locations
	 * 
	 * @return true if an su binary was found; false otherwise
	 */
	public static boolean hasSu() {
		boolean hasSu = false;
		String[] pathsToCheck = new String[] { "/system/bin/su", "/system/xbin/su", "/data/bin/su" };

		for (int i = 0; i < pathsToCheck.length; i++) {
			if (new File(pathsToCheck[i]).exists()) {
				hasSu = true;
				break;
			}
		}
		return hasSu;
	}
	

}
