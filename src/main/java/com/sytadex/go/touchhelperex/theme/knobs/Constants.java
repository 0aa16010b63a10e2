/*
 * Shared constants: the package name whose install toggles the launcher icon, the animation
 * length, and the message codes read by PersistentHandler and CommandHandler.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

public final class Constants {

	public static final String GOCLEANPACKAGENAME = "com.sytadex.go.toucherpro";

	/**
	 * Length in milliseconds of the enter and exit animations in KnobsContentView, and the divisor
	 * of their progress.
	 */
	public static final int ANIM_TIME = 350;

	public static final int MESSAGE_LOCK = 15;
	public static final int MESSAGE_HOME = 16;
	public static final int MESSAGE_TASKS = 17;
	public static final int MESSAGE_SCREEN = 18;
	public static final int MESSAGE_PANEL = 19;
	public static final int MESSAGE_SETTINGS = 20;
	public static final int MESSAGE_THEMES = 21;
	public static final int MESSAGE_SYSTEM = 22;
	
	/**
	 * The only code CommandHandler acts on.
	 */
	public static final int REBOOT_PERSISSTENSERVICE = 255;
	
}
