// Stand-in for org.acra.a of an outside crash-reporting library that cannot be had.
// Only the members the app calls: new a() and a(Context).
package org.acra;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class a {

	/**
	 * Installs an uncaught-exception handler that writes the stack trace to a file in the app's
	 * files folder, then hands the crash on to the handler that was there before.
	 */
	public void a(Context context) {
		final File dir = context.getFilesDir();
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					dir.mkdirs();
					PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")));
					ex.printStackTrace(out);
					out.close();
				} catch (Exception e) {
				}
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}
}
