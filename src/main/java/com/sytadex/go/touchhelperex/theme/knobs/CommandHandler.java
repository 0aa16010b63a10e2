/*
 * Carries out the delayed shutdown scheduled by GOTouchCommandReceiver. On
 * REBOOT_PERSISSTENSERVICE it stops PersistentService and kills this process, using the context
 * the receiver stored before it sent the message.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class CommandHandler extends Handler {
	final GOTouchCommandReceiver receiver;
	CommandHandler(GOTouchCommandReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case Constants.REBOOT_PERSISSTENSERVICE :
				// 停止PersistentService并结束本进程
				if (receiver.context != null) {
					Intent intent = new Intent(receiver.context,
							PersistentService.class);
					receiver.context.stopService(intent);
					int myPid = android.os.Process.myPid();
					android.os.Process.killProcess(myPid);
				}
				break;
		}
	}
}
