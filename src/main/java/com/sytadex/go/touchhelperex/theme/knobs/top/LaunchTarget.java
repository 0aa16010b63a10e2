/*
 * Holds a fixed list of clock app entry points, each a package name, an activity class name and a
 * flag read through hasLauncherCategory. The public constructor fills targets with nine entries
 * built by the private constructor, and the targets lists of those entries stay empty.
 */
package com.sytadex.go.touchhelperex.theme.knobs.top;

import java.util.ArrayList;
import java.util.List;

/**
 * 已知的时钟程序入口；公有构造方法填充targets，私有构造方法构造其中的每一项
 */
public class LaunchTarget {
	/**
	 * Each instance gets its own list, so two outer LaunchTarget objects never share entries.
	 */
	public final List<LaunchTarget> targets = new ArrayList<LaunchTarget>();
	private String packageName;
	private String className;
	private boolean launcherCategory;

	public LaunchTarget() {
		initTargets();
	}

	private LaunchTarget(String packageName, String className, boolean launcherCategory) {
		this.packageName = packageName;
		this.className = className;
		this.launcherCategory = launcherCategory;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public boolean hasLauncherCategory() {
		return launcherCategory;
	}

	/**
	 * Entries are appended in a fixed order, so a caller walking the list meets them in this
	 * order; two entries name the same DeskClock class under different packages.
	 */
	private void initTargets() {
		targets.add(new LaunchTarget("com.android.deskclock", "com.android.deskclock.DeskClock", true));
		targets.add(new LaunchTarget("com.google.android.deskclock", "com.android.deskclock.DeskClock", true));
		targets.add(new LaunchTarget("com.android.alarmclock", "com.android.alarmclock.AlarmClock", true));
		targets.add(new LaunchTarget("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage", true));
		targets.add(new LaunchTarget("com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl", true));
		targets.add(new LaunchTarget("com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock", false));
		targets.add(new LaunchTarget("com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer_WorldClock", false));
		targets.add(new LaunchTarget("com.lge.clock", "com.lge.clock.AlarmClockActivity", false));
		targets.add(new LaunchTarget("com.asus.deskclock", "com.asus.deskclock.DeskClock", true));
	}
}
