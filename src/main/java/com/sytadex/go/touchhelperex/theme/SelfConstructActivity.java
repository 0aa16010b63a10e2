/*
 * An Activity base class that closes itself when another package announces it is taking over.
 * onCreate registers a receiver for the kill-other broadcast, and onDestroy unregisters it. The
 * receiver compares the broadcast's "current_package" extra with this app's own package. It
 * finishes the bound activity only when the two differ, so a broadcast sent from this same app
 * leaves it open.
 */
package com.sytadex.go.touchhelperex.theme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 收到其它程序发出的结束广播时自动关闭的Activity
 */
public class SelfConstructActivity extends Activity {
	/**
	 * Non-null only while registered, so the null checks make registering and unregistering happen
	 * at most once each.
	 */
	private KillOtherReceiver killOtherReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 注册其它用于结束程序的广播
		registerKillOtherReceiver();
		super.onCreate(savedInstanceState);
	};

	@Override
	protected void onDestroy() {
		// Any exception from unregistering is swallowed so that super.onDestroy still runs.
		try {
			// 取消注册程序退出的广播
			unregisterKillOtherReceiver();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void registerKillOtherReceiver() {
		if (killOtherReceiver == null) {
			killOtherReceiver = new KillOtherReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sytadex.go.touchhelperex.theme.killother.action");
			registerReceiver(killOtherReceiver, filter);
		}
	}

	private void unregisterKillOtherReceiver() {
		if (killOtherReceiver != null) {
			unregisterReceiver(killOtherReceiver);
			// Cleared so that a second unregister call does nothing.
			killOtherReceiver = null;
		}
	}

	/**
	 * 收到其它程序发出的结束广播时关闭所属的Activity
	 */
	public static class KillOtherReceiver extends BroadcastReceiver {
		/**
		 * The activity that is finished when another package sends the broadcast.
		 */
		final SelfConstructActivity activity;
		public KillOtherReceiver(SelfConstructActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(
					"com.sytadex.go.touchhelperex.theme.killother.action")){
				String senderPackage = intent.getStringExtra("current_package");
				String ownPackage = context.getPackageName();
				
				// A missing extra also counts as a different sender, because equals(null) is
				// false, so the activity finishes.
				if(!ownPackage.equals(senderPackage)){
					activity.finish();
				}
				
			}
		}

	}

}
