/*
 * Robolectric tests of the jobs the theme does for its host app. They cover the work done at
 * application start, the kill-other and hide-icon broadcasts, reactions to the host package being
 * added or removed, and PersistentService's timed screen launches. They also cover root key
 * presses and screenshots written as a script and run through the su shell, the recent-apps
 * dialog, uninstall from settings, and the feedback mail. setUp stores the application, its
 * package name and the ViewPageActivity component for the icon checks. Most checks read what
 * Robolectric recorded: started and stopped activities and services, toasts, and ShadowProcess
 * kills.
 */
package com.sytadex.go.touchhelperex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.sytadex.go.launcher.golauncherex.ViewPageActivity;
import com.sytadex.go.touchhelperex.custompanel.CustomPanelActivity;
import com.sytadex.go.touchhelperex.screenshot.ScreenshotManager;
import com.sytadex.go.touchhelperex.switcher.handler.LockScreenActivity;
import com.sytadex.go.touchhelperex.switcher.handler.LockScreenReceiver;
import com.sytadex.go.touchhelperex.theme.knobs.Constants;
import com.sytadex.go.touchhelperex.theme.knobs.KnobsActivity;
import com.sytadex.go.touchhelperex.theme.knobs.PersistentService;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.utils.NavigationUtils;
import com.sytadex.go.touchhelperex.touchPoint.FeedbackActivity;
import com.sytadex.go.touchhelperex.touchPoint.RecentAppActivity;
import com.sytadex.go.touchhelperex.touchPoint.RecentAppsHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
	/**
	 * Broadcast action whose "current_package" extra decides whether this app closes down.
	 */
	private static final String KILL = "com.sytadex.go.touchhelperex.theme.killother.action";
	private Application app;
	private String pkg;
	private ComponentName viewPage;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pkg = app.getPackageName();
		viewPage = new ComponentName(app, ViewPageActivity.class);
	}

	private Intent hostIntent(Class<?> cls) {
		return new Intent().setClassName(pkg, cls.getName());
	}

	/**
	 * Moves the main looper's clock forward, running everything due in that time.
	 */
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Component of the next recorded activity start, or null when none is left.
	 */
	private ComponentName nextStarted() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent();
	}

	@Test
	public void applicationSetsUpCrashReporterAndStartsServices() throws Exception {
		// Creating the application has already started PersistentService, and the default
		// uncaught-exception handler comes from the org.acra crash-reporting package.
		assertEquals(PersistentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("org.acra."));
	}

	@Test
	public void killOtherClosesPanelStopsServiceAndEndsProcessOnlyFromAnotherPackage() {
		KnobsActivity panel = Robolectric.buildActivity(KnobsActivity.class, hostIntent(KnobsActivity.class)).setup().get();
		Robolectric.buildService(PersistentService.class).create();
		int pid = android.os.Process.myPid();
		app.sendBroadcast(new Intent(KILL).putExtra("current_package", pkg));
		idle(2000);
		assertFalse(panel.isFinishing());
		assertFalse(ShadowProcess.wasKilled(pid));
		app.sendBroadcast(new Intent(KILL).putExtra("current_package", Constants.GOCLEANPACKAGENAME));
		idle(500);
		assertTrue(panel.isFinishing());
		assertFalse(ShadowProcess.wasKilled(pid));
		idle(600);
		assertEquals(PersistentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	@Test
	public void hideIconDisablesLauncherEntry() {
		// The hide-icon broadcast disables the ViewPageActivity launcher entry.
		app.sendBroadcast(new Intent("com.sytadex.go.toucherpro.gotouch_command_hide_icon_action"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(viewPage));
	}

	// Robolectric drops the manifest's data scheme for sendBroadcast, so the receiver the manifest resolves gets the intent.
	private void packageBroadcast(String action, String packageName) throws Exception {
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must be declared for the action, and it is created by reflection
		// and handed the intent directly.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hostInstalledHidesIconRemovedShowsItAndAnotherThemeEndsProcess() throws Exception {
		PackageInfo hostInfo = new PackageInfo();
		hostInfo.packageName = Constants.GOCLEANPACKAGENAME;
		hostInfo.applicationInfo = new ApplicationInfo();
		hostInfo.applicationInfo.packageName = Constants.GOCLEANPACKAGENAME;
		hostInfo.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), Constants.GOCLEANPACKAGENAME).getPath();
		hostInfo.applicationInfo.targetSdkVersion = 22;
		shadowOf(app.getPackageManager()).installPackage(hostInfo);
		// The host's "opend_theme_file" preferences hold the key read to learn which theme is
		// current.
		android.content.SharedPreferences prefs = app.createPackageContext(Constants.GOCLEANPACKAGENAME, 0).getSharedPreferences("opend_theme_file", 0);
		prefs.edit().putString("current_theme_key", pkg).commit();
		int pid = android.os.Process.myPid();
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, Constants.GOCLEANPACKAGENAME);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(viewPage));
		assertFalse(ShadowProcess.wasKilled(pid));
		prefs.edit().putString("current_theme_key", "com.example.other.theme").commit();
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, Constants.GOCLEANPACKAGENAME);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(viewPage));
		assertEquals(PersistentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	@Test
	public void persistentServiceRunsInForegroundAndOpensEachScheduledScreen() {
		PersistentService service = Robolectric.buildService(PersistentService.class).create().get();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		Runnable[] schedules = { () -> PersistentService.scheduleLockScreen(300), () -> PersistentService.scheduleGoHome(300),
				() -> PersistentService.scheduleRecentApps(300), () -> PersistentService.scheduleCustomPanel(300),
				() -> PersistentService.scheduleThemeManager(300), () -> PersistentService.scheduleSystemSettings(300) };
		String[] opened = { LockScreenActivity.class.getName(), Intent.CATEGORY_HOME, RecentAppActivity.class.getName(),
				CustomPanelActivity.class.getName(), "com.sytadex.go.touchhelperex.themescan.ThemeManageActivity", Settings.ACTION_SETTINGS };
		for (int i = 0; i < schedules.length; i++) {
			schedules[i].run();
			idle(299);
			assertNull(shadowOf(app).getNextStartedActivity());
			idle(1);
			Intent started = shadowOf(app).getNextStartedActivity();
			// Each start is named by its component class, else its first category, else its
			// action; going home shows up as CATEGORY_HOME and system settings as ACTION_SETTINGS.
			String what = started.getComponent() != null ? started.getComponent().getClassName()
					: started.getCategories() != null ? started.getCategories().iterator().next() : started.getAction();
			assertEquals(opened[i], what);
		}
	}

	/**
	 * Process whose written input is kept in memory while its output and error streams are empty
	 * and its exit code is 0, so the test can read exactly what ScreenshotManager writes to its
	 * shell.
	 */
	static class FakeShell extends Process {
		final ByteArrayOutputStream stdin = new ByteArrayOutputStream();
		public OutputStream getOutputStream() { return stdin; }
		public InputStream getInputStream() { return new ByteArrayInputStream(new byte[0]); }
		public InputStream getErrorStream() { return new ByteArrayInputStream(new byte[0]); }
		public int waitFor() { return 0; }
		public int exitValue() { return 0; }
		public void destroy() {}
	}

	/**
	 * Sets a private field on the ScreenshotManager singleton by reflection.
	 */
	private static void setManagerField(String name, Object value) throws Exception {
		Field f = ScreenshotManager.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(ScreenshotManager.getInstance(), value);
	}

	@Test
	public void rootKeysAndScreenshotWriteTheInputScriptAndRunItInTheSuShell() throws Exception {
		FakeShell shell = new FakeShell();
		setManagerField("suProcess", shell);
		setManagerField("mode", null);
		Robolectric.buildService(PersistentService.class).create();
		File script = app.getFileStreamPath("ics");
		String header = "export CLASSPATH=" + app.getApplicationInfo().sourceDir
				+ "\nexec app_process /system/bin com.sytadex.go.touchhelperex.screenshot.Input ";
		Runnable[] actions = { () -> NavigationUtils.pressBackKey(app), () -> NavigationUtils.pressMenuKey(app),
				() -> NavigationUtils.pressHomeKey(app), () -> PersistentService.scheduleScreenshot(10) };
		String[] cmds = { "key_back", "key_menu", "key_home", "screenshot_home" };
		for (int i = 0; i < actions.length; i++) {
			// Reset each round so the shell input checked holds only the current action's line.
			shell.stdin.reset();
			actions[i].run();
			// 10 ms is just enough for scheduleScreenshot(10) to fire.
			idle(10);
			assertEquals(header + cmds[i], new String(Files.readAllBytes(script.toPath()), "ASCII"));
			assertEquals("sh " + script.getAbsolutePath() + "\n", shell.stdin.toString("ASCII"));
		}
		// Cleared so later tests do not write into this test's shell.
		setManagerField("suProcess", null);
	}

	@Test
	public void customScreenshotThatGetsNoFrameFailsOnceAndLeavesNoShellRunning() throws Exception {
		// A custom screenshot that gets no frame must show the fail toast exactly once and must
		// not leave an su child process behind.
		setManagerField("mode", "screenshot_custom");
		Robolectric.buildService(PersistentService.class).create();
		PersistentService.scheduleScreenshot(10);
		idle(10);
		// Polls for up to 250 × 20 ms = 5 s for the first toast, then moves the looper on 3 s more
		// to show no second toast follows.
		for (int i = 0; i < 250 && ShadowToast.shownToastCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		idle(3000);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.screenshot_fail_tip), ShadowToast.getTextOfLatestToast());
		boolean shellLeft = true;
		// Polls for up to 2 s for every child process whose command ends in "/su" to be gone.
		for (int i = 0; i < 100 && shellLeft; i++) {
			Thread.sleep(20);
			shellLeft = ProcessHandle.current().children().anyMatch(p -> p.info().command().orElse("").endsWith("/su"));
		}
		assertFalse(shellLeft);
		setManagerField("mode", null);
	}

	/**
	 * Registers a MAIN activity named name + ".Main" and returns a recent task whose base intent
	 * points at it.
	 */
	private ActivityManager.RecentTaskInfo task(String name) {
		ComponentName c = new ComponentName(name, name + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, new IntentFilter(Intent.ACTION_MAIN));
		ActivityManager.RecentTaskInfo t = new ActivityManager.RecentTaskInfo();
		t.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(c);
		return t;
	}

	/**
	 * Sets the recent tasks, calls showRecentApps, checks that it starts RecentAppActivity and
	 * builds that activity from the started intent.
	 */
	private RecentAppActivity openRecentApps(String... names) {
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
		for (String name : names) {
			tasks.add(task(name));
		}
		shadowOf(app.getSystemService(ActivityManager.class)).setRecentTasks(tasks);
		RecentAppsHandler.showRecentApps(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(RecentAppActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RecentAppActivity.class, intent).setup().get();
	}

	@Test
	public void recentAppsListsOtherTasksButNotHomeOpensTappedOneAndBackCloses() {
		// The home app also gets a HOME/DEFAULT filter. Of the four tasks, this app's own and the
		// home app are left out, so the grid shows mail and maps, and position 1 opens maps.
		task("com.example.home");
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
		homeFilter.addCategory(Intent.CATEGORY_HOME);
		homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.home", "com.example.home.Main"), homeFilter);
		RecentAppActivity activity = openRecentApps(pkg, "com.example.mail", "com.example.home", "com.example.maps");
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.recent_app_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, dialog.findViewById(R.id.no_applications_message).getVisibility());
		grid.performItemClick(null, 1, 1);
		assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), nextStarted());
		// The back button closes the dialog and finishes the activity.
		dialog.findViewById(R.id.back_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recentAppsKeepEightAtMostAndSayWhenThereAreNone() {
		// Nine other packages give 8 items. With only this app's own task, the grid is hidden and
		// the empty message is shown.
		openRecentApps(pkg, "a.p0", "a.p1", "a.p2", "a.p3", "a.p4", "a.p5", "a.p6", "a.p7", "a.p8");
		assertEquals(8, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.recent_app_gridview)).getAdapter().getCount());
		openRecentApps(pkg);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_applications_message).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.recent_app_gridview).getVisibility());
	}

	@Test
	public void settingsUninstallRemovesAdminAndOpensSystemUninstallBackCloses() {
		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		ComponentName admin = new ComponentName(app, LockScreenReceiver.class);
		shadowOf(dpm).setActiveAdmin(admin);
		TouchHelperSettingActivity activity = Robolectric.buildActivity(TouchHelperSettingActivity.class,
				hostIntent(TouchHelperSettingActivity.class)).setup().get();
		// The uninstall row first removes this app's device admin and then starts ACTION_DELETE
		// for its own package.
		activity.findViewById(R.id.one_key_uninstall_layout).performClick();
		assertFalse(dpm.isAdminActive(admin));
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + pkg, uninstall.getDataString());
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedbackNeedsTitleAndMessageThenMailsThemWithDeviceDetails() {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, hostIntent(FeedbackActivity.class)).setup().get();
		View send = activity.findViewById(R.id.feedback_send_btn);
		// The title is checked before the message, and nothing is started or finished while either
		// is empty.
		send.performClick();
		assertEquals(app.getString(R.string.feedback_edit_title_tip), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.feedback_edit_title)).setText("Knob stuck");
		send.performClick();
		assertEquals(app.getString(R.string.feedback_edit_msg_tip), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		((EditText) activity.findViewById(R.id.feedback_edit_msg)).setText("It does not turn");
		send.performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject carries the curVersion string.
		assertEquals("Toucher(v" + app.getString(R.string.curVersion) + ") Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("Knob stuck") && body.contains("It does not turn"));
		// The body must contain both texts and the device's memory, with a total of at least 1 MB
		// and any free amount.
		assertTrue(body, body.matches("(?s).*TotalMemSize=[1-9]\\d*MB.*FreeMemSize=\\d+MB.*"));
		assertTrue(activity.isFinishing());
	}
}
