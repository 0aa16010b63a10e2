/*
 * Static shortcuts that turn a user action into an activity start or a key-event script. Most
 * return quietly on a null context. goHome reports success, the two cross-package openers try one
 * package and then a second, and the plain openers let activity-start failures reach the caller.
 */
package com.sytadex.go.touchhelperex.theme.knobs.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.sytadex.go.touchhelperex.custompanel.CustomPanelActivity;
import com.sytadex.go.touchhelperex.screenshot.ScreenshotManager;
import com.sytadex.go.touchhelperex.switcher.handler.LockScreenActivity;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.LogUtils;

public class NavigationUtils {

	/**
	 * 转到到home，失败时提示
	 */
	public static boolean goHome(Context context) {
		// True only when startActivity returned without throwing; a null context gives false with
		// no toast.
		boolean ret = false;
		if (context != null) {
			try {
				// Plain HOME intent, so the system resolves whichever home app is current.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				ret = true;
			} catch (Exception e) {
				Toast.makeText(context, R.string.goto_home_error_tip,
						Toast.LENGTH_SHORT).show();
				LogUtils.logException("AndroidUtils", e);
			}
		}
		return ret;
	}

	/**
	 * 打开 主题扫描 界面
	 */
	public static void openThemeManager(Context context) {
		if (context != null) {
			try {
				// 尝试打开触边扫描功能
				Intent intent = new Intent();
				// Explicit class in the first package; a missing package or activity throws and
				// sends control to the second package.
				intent.setClassName("com.sytadex.go.toucherpro",
						"com.sytadex.go.touchhelperex.themescan.ThemeManageActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				// If the second start also fails, only the first exception is logged.
				try {
					// 改为尝试 com.sytadex.go.touchhelperex 包
					Intent intent = new Intent();
					intent.setClassName("com.sytadex.go.touchhelperex",
							"com.sytadex.go.touchhelperex.themescan.ThemeManageActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e2) {
					// 两个包都无法打开
					LogUtils.logException("AndroidUtils", e);
				}
			}
		}
	}

	/**
	 * 打开截屏
	 */
	public static void takeScreenshot(Context context) {
		if (context != null) {
			// Screenshot work is handed entirely to the ScreenshotManager singleton.
			ScreenshotManager.getInstance().takeScreenshot(context);
		}
	}

	public static void pressBackKey(Context context) {
		// Back, menu and home presses all go through runScript with a script name.
		ScreenshotManager.getInstance().runScript(context, "key_back");
	}

	/**
	 * 模拟菜单键
	 */
	public static void pressMenuKey(Context context) {
		if (context != null) {
			ScreenshotManager.getInstance().runScript(context, "key_menu");
		}
	}

	/**
	 * 模拟Home键
	 */
	public static void pressHomeKey(Context context) {
		if (context != null) {
			ScreenshotManager.getInstance().runScript(context, "key_home");
		}
	}

	/**
	 * 打开自定义面板
	 */
	public static void openCustomPanel(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, CustomPanelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Not wrapped in try, so a failed start throws to the caller.
			context.startActivity(intent);
		}
	}

	/**
	 * 打开系统设置
	 */
	public static void openSystemSettings(Context context) {
		if (context != null) {
			Intent intent = new Intent();
			// addFlags keeps any flags already set, of which there are none here.
			intent.setAction(Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开触屏大师设置界面
	 */
	public static void openTouchHelperSettings(Context context) {
		if (context != null) {
			try {
				// 尝试打开设置界面
				Intent intent = new Intent();
				// Same two-package fallback as openThemeManager, aimed at the settings activity.
				intent.setClassName("com.sytadex.go.toucherpro",
						"com.sytadex.go.touchhelperex.TouchHelperSettingActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				try {
					// 改为尝试 com.sytadex.go.touchhelperex 包
					Intent intent = new Intent();
					intent.setClassName(
							"com.sytadex.go.touchhelperex",
							"com.sytadex.go.touchhelperex.TouchHelperSettingActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e2) {
					// 两个包都无法打开
					LogUtils.logException("AndroidUtils", e);
				}
			}
		}
	}

	/**
	 * 打开手机锁屏
	 * 
	 * @param context
	 */
	public static void openLockScreen(Context context) {
		if (context != null) {
			// 跳转到锁屏界面
			Intent intent = new Intent(context, LockScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
