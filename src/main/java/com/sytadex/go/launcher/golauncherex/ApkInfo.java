package com.sytadex.go.launcher.golauncherex;

/**
 * How this build gets the host APK: a bundled copy, the sales channel, a download address.
 */
public class ApkInfo {
	// asset name of the bundled APK, null if none
	String bundledApk;
	// sales channel: olleh, oz, tstore or null
	String channel;
	// download address, null: the default one
	public String downloadUrl;

	public boolean hasBundledApk() {
		return bundledApk != null;
	}

	public boolean isOllehChannel() {
		// Channel checks are exact matches on the trimmed value; a null channel matches none of
		// them.
		return "olleh".equals(channel);
	}

	public boolean isOzChannel() {
		return "oz".equals(channel);
	}

	public boolean isTStoreChannel() {
		return "tstore".equals(channel);
	}
}
