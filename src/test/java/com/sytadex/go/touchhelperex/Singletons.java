package com.sytadex.go.touchhelperex;

import com.sytadex.go.touchhelperex.data.ScreenshotSettings;
import com.sytadex.go.touchhelperex.switcher.handler.SwitchManager;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.app.AppCache;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel.SwitchDataManager;

import java.lang.reflect.Field;

/** Clears the app's singletons, which would keep the Application and data of an earlier test. */
public final class Singletons {
	/**
	 * Each listed class must declare a static field named instance. A missing one throws
	 * NoSuchFieldException and stops the reset for the classes after it.
	 */
	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] {AppCache.class, SwitchDataManager.class, ScreenshotSettings.class,
				SwitchManager.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			// The target is null because the field is static, so this clears the instance shared
			// by the whole class.
			f.set(null, null);
		}
	}
}
