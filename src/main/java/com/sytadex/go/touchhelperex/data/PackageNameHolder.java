/*
 * Reads a single string from a preferences file that belongs to another installed package. The
 * constructor opens that package's context, and if this fails it leaves the preferences null.
 * getCurrentPackageName then returns "" instead of reading.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytadex.go.utils.LogUtils;

/**
 * key数据接口
 */
public class PackageNameHolder {
	private SharedPreferences mPreferences;

	public PackageNameHolder(Context context) {
		Context sharePreferencesContext = null;
		String serverApkName = "com.sytadex.go.toucherpro";
		try {
			// This throws when the named package is not installed, and the catch turns that into
			// null preferences.
			sharePreferencesContext = context.createPackageContext(
					serverApkName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			sharePreferencesContext = null;
			LogUtils.logException("OpenedThemeConfig", e);
		}

		if (sharePreferencesContext != null) {
			// MODE_MULTI_PROCESS exists only from HONEYCOMB on and makes the file reload writes
			// made by other processes. Older platforms get the same flags without it.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				mPreferences = sharePreferencesContext.getSharedPreferences(
						"opend_theme_file", Context.MODE_WORLD_READABLE
								| Context.MODE_WORLD_WRITEABLE
								| Context.MODE_MULTI_PROCESS);
			} else {
				mPreferences = sharePreferencesContext.getSharedPreferences(
						"opend_theme_file", Context.MODE_WORLD_READABLE
								| Context.MODE_WORLD_WRITEABLE);
			}
		}
	}

	public String getCurrentPackageName() {
		if (mPreferences == null)
			return "";
		// Returns the value stored under "current_theme_key", or "" when the key is absent.
		return mPreferences.getString("current_theme_key", "");
	}
}
