/*
 * Result holder for queryInstalledApp; defaults mean not installed.
 */
package com.sytadex.go.launcher.golauncherex;

public class InstalledAppInfo {
	public boolean installed;
	public int versionCode;
}
