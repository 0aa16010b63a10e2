// Stand-in for org.acra.k of an outside crash-reporting library that cannot be had.
// Only the member the app reads: E, the folder on external storage for custom screenshots.
package org.acra;

import android.os.Environment;

import java.io.File;

public class k {

	public static String E = new File(Environment.getExternalStorageDirectory(), "Screenshots").getAbsolutePath();
}
