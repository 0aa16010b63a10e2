/*
 * Handles two command broadcasts. For kill-other, and for hide-icon after disabling
 * ViewPageActivity, it reads the "current_package" extra. When that extra names another package,
 * or is absent, it stores the context and asks CommandHandler to stop PersistentService and kill
 * this process one second later.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sytadex.go.launcher.golauncherex.ComponentSwitcher;
import com.sytadex.go.launcher.golauncherex.ViewPageActivity;

/**
 * 处理结束进程和隐藏图标命令的广播接收器
 */
public class GOTouchCommandReceiver extends BroadcastReceiver {
	/**
	 * Set just before each delayed message, and read by CommandHandler when the message runs.
	 */
	Context context;
	/**
	 * Created with the no-argument Handler base, so messages run on the looper of the thread that
	 * constructs this receiver.
	 */
	private Handler handler = new CommandHandler(
			this);

	@Override
	public void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		if (act.equals("com.sytadex.go.touchhelperex.theme.killother.action")) {

			String by = intent.getStringExtra("current_package");
			String now = context.getPackageName();

			if (!now.equals(by)) {
				// 由其它包发出时，延迟结束本进程
				this.context = context;
				// A 1000 ms delay before the service is stopped and the process is killed.
				handler.sendEmptyMessageDelayed(
						Constants.REBOOT_PERSISSTENSERVICE, 1000);
			}

		} else if (act
				.equals("com.sytadex.go.toucherpro.gotouch_command_hide_icon_action")) {
			// 隐藏图标：禁用ViewPageActivity组件
			ComponentSwitcher.disableComponent(context,
					context.getPackageName(), ViewPageActivity.class.getName());
			// The icon is disabled whatever the sender, and only the process shutdown depends on
			// the sender.
			String by = intent.getStringExtra("current_package");
			String now = context.getPackageName();
			if (!now.equals(by)) {
				// 由其它包发出时，延迟结束本进程
				this.context = context;
				handler.sendEmptyMessageDelayed(
						Constants.REBOOT_PERSISSTENSERVICE, 1000);
			}
		}
	}
}
