package com.sytadex.go.touchhelperex.switcher.handler;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin that lets LockScreenActivity lock the screen.
 */
public class LockScreenReceiver extends DeviceAdminReceiver {
}
