/*
 * Shows the screenshot result as a toast. For message 1 it shows the failure tip. For message 2 it
 * shows the success tip followed by the file name in obj. Other codes, or a null name, show
 * nothing.
 */
package com.sytadex.go.touchhelperex.screenshot;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sytadex.go.touchhelperex.global.KnobsApplication;
import com.sytadex.go.touchhelperex.theme.knobs.R;

class ScreenshotHandler extends Handler {
	ScreenshotHandler() {
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				Toast.makeText(KnobsApplication.getInstance(), R.string.screenshot_fail_tip, Toast.LENGTH_LONG).show();
				break;
			case 2:
				String fileName = (String) msg.obj;
				if (fileName != null) {
					String toastString = KnobsApplication.getInstance().getResources().getString(R.string.screenshot_success_tip)+ fileName;
					Toast.makeText(KnobsApplication.getInstance(), toastString, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}

}
