/*
 * Each launch does its one job inside onCreate and then finishes, so the activity never stays in
 * the task.
 */
package com.sytadex.go.touchhelperex.switcher.handler;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sytadex.go.touchhelperex.theme.knobs.R;

/**
 * Locks the screen when LockScreenReceiver is an active admin, otherwise asks the user to
 * activate it; shows nothing of its own.
 */
public class LockScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName componentName = new ComponentName(this, LockScreenReceiver.class);
		// lockNow throws a SecurityException unless the admin is active, hence the check first.
		if (policyManager.isAdminActive(componentName)) {
			policyManager.lockNow();
		} else {
			// 请求激活设备管理器
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
			// The explanation string is shown on the system's activation screen.
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					getString(R.string.lock_screen_admin_explanation));
			// This launch only asks for activation, so after activating the user has to trigger
			// the lock again.
			startActivity(intent);
		}
		finish();
	}
}
