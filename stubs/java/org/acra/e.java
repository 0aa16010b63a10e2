// Stand-in for org.acra.e of an outside crash-reporting library that cannot be had.
// Only the members the app calls: b() total memory, a_4() free memory, both in bytes from /proc/meminfo.
package org.acra;

import java.io.BufferedReader;
import java.io.FileReader;

public class e {

	public static long b() {
		return readMemInfo("MemTotal:");
	}

	public static long a_4() {
		return readMemInfo("MemFree:");
	}

	// The line's value is in kB; 0 when it cannot be read.
	private static long readMemInfo(String key) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith(key)) {
						return Long.parseLong(line.substring(key.length()).replace("kB", "").trim()) * 1024l;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception ex) {
		}
		return 0;
	}
}
