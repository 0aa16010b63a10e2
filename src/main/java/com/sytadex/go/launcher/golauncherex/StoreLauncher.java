/*
 * Static helpers that record download and theme flags in shared preferences. They also open one of
 * three store apps by intent and check whether a service class is running. Each store opener
 * catches a missing target activity and shows a toast instead of letting the exception escape.
 */
package com.sytadex.go.launcher.golauncherex;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class StoreLauncher {

	public  static void saveDownloadClickTime(Context context, long timeSeconds) {
    	// Written to the "activate_theme" preferences file; commit() writes synchronously before
    	// returning.
    	SharedPreferences sharedPreferences = context.getSharedPreferences("activate_theme", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("statistics_click_download_time", timeSeconds);
		editor.commit();
    }
    
	/**
	 * Marks the current theme for applying, in a separate "theme" preferences file.
	 */
	public  static void saveApplyThemeFlag(Context context) {
    	SharedPreferences sharedPreferences = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("apply_current_theme", true);
		editor.commit();
    }
    
	/**
	 * Opens a store app by MIME type with product extras; this intent has no NEW_TASK flag, so the
	 * context should be an activity.
	 */
	public  static void openOllehMarket(Context context) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		
		final String mimeType = "vnd.kt.olleh.storefront/detail.kt.olleh.storefront";
		intent.setType(mimeType);
		intent.putExtra("CONTENT_TYPE", "APPLICATION") ;
		intent.putExtra("P_TYPE", "c") ;
		intent.putExtra("P_ID", "51200007006933") ;
		intent.putExtra("N_ID", "A002004");
		intent.putExtra("IS_ADULT", "") ;
		intent.putExtra("CAT_TYPE", "") ;

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, 
					"Not found Olleh Market!", 
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	public  static void openOzStore(Context context) {
		final Intent intent = new Intent();
		 // Targets an explicit component, so it fails with ActivityNotFoundException when that
		 // package is absent.
		 intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.putExtra("payload", "PID=Q04010054489");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, 
					"Not found OZPID!", 
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a store app through its custom URI scheme.
	 */
	public  static void openTStore(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/0000255922/0"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The retry builds the same URI and flags as the first attempt; if it also fails, the
			// toast is shown.
			Uri tsUri = Uri.parse("tstore://PRODUCT_VIEW/0000255922/0");
			Intent tsintent = new Intent(Intent.ACTION_VIEW, tsUri);
			tsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(tsintent);
			} catch (ActivityNotFoundException e1) {
				Toast.makeText(context, "Not found TS!", 
						Toast.LENGTH_LONG).show();
				e1.printStackTrace();
			}
		} catch (Exception e) {
			Toast.makeText(context, 
					"Not found TS!", 
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Scans every running service, since Integer.MAX_VALUE sets no practical limit, for an exact
	 * class-name match. An empty list returns false.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean result = false;
		final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i=0;i<serviceList.size();i++){
            if (serviceList.get(i).service.getClassName().equals(className) == true){
                result = true;
                break;
            }
        }
		return result;
	}
}
