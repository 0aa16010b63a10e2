/*
 * Command-line entry that the script written by ScreenshotManager runs through app_process,
 * outside the app, to inject key events with Instrumentation. The first argument picks the action:
 * a single back, menu or home press, or a screenshot chord that holds power together with home or
 * volume down. Any other word does nothing.
 */
package com.sytadex.go.touchhelperex.screenshot;

import android.app.Instrumentation;
import android.view.KeyEvent;

public class Input {
	
	public static void main(String[] args) {
		String cmd = args[0];
		
		Instrumentation instr = new Instrumentation();
		
		if (cmd.equals("key_back")) {
			instr.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);

		} else if (cmd.equals("key_menu")) {
			instr.sendKeyDownUpSync(KeyEvent.KEYCODE_MENU);
			
		} else if (cmd.equals("key_home")) {
			instr.sendKeyDownUpSync(KeyEvent.KEYCODE_HOME);
			
		} else if (cmd.equals("screenshot_home")) {
			KeyEvent keyPower_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER);
			KeyEvent keyHome_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME);
			
			KeyEvent keyPower_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POWER);
			KeyEvent keyHome_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME);
			
			// Both keys go down before either comes up, so the system sees them pressed together.
			// The 5 second sleep holds the chord before release.
			instr.sendKeySync(keyPower_down);
			instr.sendKeySync(keyHome_down);
			
			try {
				Thread.sleep(5000);
				instr.sendKeySync(keyPower_up);
				instr.sendKeySync(keyHome_up);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if (cmd.equals ("screenshot_volume_down")) {
			KeyEvent keyPower_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER);
			KeyEvent keyVolDown_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
			
			KeyEvent keyPower_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POWER);
			KeyEvent keyVolDown_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
			
			instr.sendKeySync(keyPower_down);
			instr.sendKeySync(keyVolDown_down);
			
			try {
				Thread.sleep(5000);
				instr.sendKeySync(keyPower_up);
				instr.sendKeySync(keyVolDown_up);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	

}
