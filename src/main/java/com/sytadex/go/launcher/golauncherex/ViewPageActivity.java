/*
 * Shows a theme preview pager with a download button and steers the user toward installing the
 * package queried in onCreate. If that package is already installed, the activity forwards to its
 * theme chooser, disables itself and builds no UI. Otherwise onCreate loads the bundled-apk info,
 * picks a layout, fills the pager and dot indicator, then starts a thread whose messages
 * auto-advance the pager until the user drags it. The button path and launchThemeInstall both try
 * a bundled apk file first, then fall back to a store app, the download service or the Play Store.
 */
package com.sytadex.go.launcher.golauncherex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.DeviceUtils;
import com.sytadex.go.utils.LogUtils;
import com.sytadex.utils.components.DotIndicator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViewPageActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnTouchListener {
	/**
	 * Inflated page layouts; the adapter displays them and the indicator takes its dot count from
	 * their size.
	 */
	private List pageViews;
	private ViewPageAdapter pageAdapter;
	private ViewPager viewPager;
	private DotIndicator dotIndicator;
	private Button downloadButton;
	/**
	 * Index the indicator currently shows, kept so updateIndicator can skip repeating the same
	 * page.
	 */
	private int currentDot;
	// total pages
	private int totalPages;
	// page count in each turn
	private int pageCount;

	/**
	 * Created lazily by showNetworkToast and shown later by ActivityHandler.
	 */
	Toast toast;
	/**
	 * Written on the main thread by onTouch and read by the polling thread; once true it is never
	 * reset, so auto-scroll stops for good.
	 */
	Boolean userTouched = false;

	/**
	 * Next page for auto-scroll; scrollToNextPage wraps it with modulo, so the starting 16 lands
	 * on 16 % totalPages.
	 */
	private int currentPage;
	private int scrollDelay;

	/**
	 * Stays null until onCreate loads it; every use checks for null first.
	 */
	private ApkInfo apkInfo = null;

	
	public ViewPageActivity() {
		currentPage = 16;
		scrollDelay = 600;
		// Built with the activity so it exists before the polling thread or showNetworkToast posts
		// to it.
		handler = new ActivityHandler(this);
	}

	/**
	 * Must differ from TOAST_NETWORK_MESSAGE (100) for ActivityHandler's switch to tell them
	 * apart.
	 */
	final static int scrollMessage = 4;
	/**
	 * Wraps before use, so the pager index stays in range, then increments. With four pages the
	 * run is 16 % 4 = 0, then 1, 2, 3, then 4 % 4 = 0. With one page it is always 0. totalPages
	 * must be non-zero, so initViewPager has to run first.
	 */
	public void scrollToNextPage() {
		currentPage %= totalPages;
		scrollToPage(currentPage);
		updateIndicator(currentPage);
		currentPage++;
	}


	Handler handler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checks for the companion package before any UI work.
		InstalledAppInfo appInfo = GoLauncherUtils.queryInstalledApp(getApplicationContext(), "com.sytadex.go.toucherpro");
		if(appInfo.installed) {
			try {
				Intent intent = new Intent();
				intent.setPackage("com.sytadex.go.toucherpro");
				intent.setAction("com.sytadex.go.touchhelperex.choosetheme.action");
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// Brings the installed package's theme chooser forward; failures are only logged,
				// and the activity still closes.
				startActivity(intent);
			} catch(Exception ex) {
				LogUtils.logException(tag, ex);
			}
			// finish() only schedules the close, so the component is still disabled afterwards.
			// The return skips all view setup.
			finish();
			ComponentSwitcher.disableComponent(getApplicationContext(), getApplication().getPackageName(), ViewPageActivity.class.getName());
			return;
		}

		// Loaded before the layout and views because initViews reads it to label the button.
		apkInfo = ThemeApkManager.loadApkInfo(this);

		final int layoutId = chooseLayout();
		try {
			setContentView(layoutId);
		} catch (Exception ex) {
			// A failed layout is logged only; the following steps still look up views in it.
			LogUtils.logException(tag, ex);
		}
		// The pager must be built before initViews, which sizes the indicator from pageViews.
		initViewPager();
		initViews();
		// Started last, once the pager and page counts exist that the scroll messages depend on.
		new Thread(new PollingRunnable(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds one page per drawable in the list, currently a single preview. Both page counters are
	 * set to the list size.
	 */
	private void initViewPager() {
		pageViews = new ArrayList();

		// inflate sub layout add to pagers
		LayoutInflater inflater = getLayoutInflater();

		ArrayList<Integer> pages = new ArrayList<Integer>();

		pages.add(R.drawable.themepreview);

		pageCount = totalPages = pages.size();
		for (int i = 0; i < pages.size(); i++) {
			// Inflated without a parent; the adapter attaches each page.
			View pageLayout = inflater.inflate(R.layout.viewitem, null);
			ImageView imageView = (ImageView) pageLayout
					.findViewById(R.id.preview);
			imageView.setBackgroundResource(pages.get(i));

			pageViews.add(pageLayout);
		}

		pageAdapter = new ViewPageAdapter(pageViews);

		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
		// Swaps the pager's private "mScroller" field for a FixedDurationScroller so page changes
		// take 200 ms. If the field cannot be found or set, the error is printed and the default
		// scroller stays.
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(
					viewPager.getContext(), new AccelerateInterpolator());
			scrollerField.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		final RelativeLayout relativeLayout = (RelativeLayout) this
				.findViewById(R.id.theme_Bg);
		// The layout background must be a BitmapDrawable for this cast; it is tiled in both
		// directions.
		final BitmapDrawable bg = ((BitmapDrawable) relativeLayout
				.getBackground());
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		dotIndicator = (DotIndicator) this.findViewById(R.id.indicator);
		final Bitmap currentDotBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.page_current);
		final Bitmap defaultDotBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.page_default);
		dotIndicator.setDotBitmaps(currentDotBitmap, defaultDotBitmap);
		dotIndicator.setDotSpacing(15);
		// Depends on initViewPager having filled pageViews.
		dotIndicator.setTotal(pageViews.size());
		dotIndicator.setCurrent(0);
		this.currentDot = 0;

		downloadButton = (Button) findViewById(R.id.download);
		// The label changes only when a bundled apk is reported; otherwise the layout's own text
		// stays.
		if (apkInfo != null && apkInfo.hasBundledApk()) {
			String btnText;
			boolean isZh = Locale.getDefault().getLanguage().equals("zh");
			if (isZh) {
				btnText = "安装GO桌面";
			} else {
				btnText = "Install GO Launcher";
			}

			downloadButton.setText(btnText);
		}

		downloadButton.setOnClickListener(new DownloadClickListener(this));
	}

	/**
	 * Reuses one toast. cancel() hides any copy already showing, and the real show happens 100 ms
	 * later through TOAST_NETWORK_MESSAGE in ActivityHandler.
	 */
	final void showNetworkToast() {
		if (toast == null) {
			toast = Toast.makeText(this, R.string.network_inactive_toast,
					Toast.LENGTH_SHORT);
		}
		toast.cancel();
		if (handler != null) {
			handler.sendEmptyMessageDelayed(TOAST_NETWORK_MESSAGE, 100);
		}
	}

	final public static int TOAST_NETWORK_MESSAGE = 100;

	/**
	 * True whenever the connectivity service reports an active network; its connected state is not
	 * checked.
	 */
	final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null;
	}

	/**
	 * Ignores out-of-range pages, such as -1 or totalPages.
	 */
	private void scrollToPage(int page) {

		if (page < 0 || page >= totalPages)
			return;

		viewPager.setCurrentItem(page);
	}

	private void updateIndicator(int page) {
		// Out-of-range pages and the page already shown are skipped. Since pageCount equals
		// totalPages, the modulo leaves any in-range page unchanged, e.g. 2 % 4 = 2.
		if (page < 0 || page > totalPages - 1 || currentDot == page)
			return;
		dotIndicator.setCurrent(page % pageCount);
		currentDot = page % pageCount;
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Runs for user swipes and for auto-scroll's setCurrentItem alike; the currentDot check in
	 * updateIndicator avoids setting the same dot twice.
	 */
	public void onPageSelected(int arg0) {
		updateIndicator(arg0 % pageCount);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public final static String tag = "ViewPageActivity";

	/**
	 * Only a drag (ACTION_MOVE) stops auto-scroll; a plain tap does not. Returning false lets the
	 * pager still handle the touch.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			userTouched = true;
		}
		return false;
	}

	/**
	 * With a bundled apk, installs the file if present or opens the download route, then always
	 * finishes. Otherwise it asks the Play Store app for the market URI and finishes only if that
	 * start succeeds.
	 */
	final void downloadOrInstall() {
		if (apkInfo != null && apkInfo.hasBundledApk()) {
			String path = ThemeApkManager.getApkPath();
			final File file = new File(path);
			if (file != null && file.exists()) {
				installApk(getApplicationContext(), path);
			} else {
				openDownloadPage("http://download.example/dynamic/resdown/201303271630/touchhelperex.apk");
			}
			finish();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ViewPageActivity.PLAYURL));
			intent.setPackage("com.android.vending");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
				finish();
			} catch (Exception e) {
				LogUtils.logException(ViewPageActivity.tag, e);
				// If the store app cannot take the intent, the same listing is opened as a web
				// URL; a failure there is only logged.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(toPlayStoreUrl(ViewPageActivity.PLAYURL)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e2) {
					LogUtils.logException(ViewPageActivity.tag, e2);
				}
			}
		}
	}

	public static String toPlayStoreUrl(String marketUrl) {
		String url = "";

		if (marketUrl != null && !marketUrl.equals("")) {
			final String prefix = "market://details?id=";
			int index = marketUrl.indexOf(prefix);
			url = "https://play.google.com/store/apps/details?id=" + marketUrl.substring(index + prefix.length());
		}

		return url;
	}

	/**
	 * Market URI for the package; toPlayStoreUrl carries its referrer along unchanged.
	 */
	final static String PLAYURL = "market://details?id=com.sytadex.go.toucherpro&referrer=utm_source%3Dtheme%26utm_medium%3Dtheme%26utm_campaign%3Dknobs";

	/**
	 * Returns false for a null context. When there is a ready SIM with an operator code, only that
	 * code decides: "46001" gives true and "310260" gives false.
	 */
	public static boolean isChinaUser(Context context) {
		boolean result = false;
		if (context == null) {
			return result;
		}
		
		final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final int simState = manager.getSimState();
		final boolean simNotReady = simState != TelephonyManager.SIM_STATE_READY;
		final String operatorCode = manager.getSimOperator();
		
		// Without a ready SIM or an operator code, it falls back to the default locale's country
		// containing "CN".
		if (operatorCode == null || operatorCode.equals("") || simNotReady) {
			final Locale locale = java.util.Locale.getDefault();
			final String country = locale.getCountry();
			if (country != null && country.contains("CN")) {
				result = true;
			}
		} else {
			if (operatorCode.length() >= 3 && operatorCode.substring(0, 3)
					.equals("460")) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Takes the first matching route: the three store channels in order, then the apkInfo download
	 * URL, and only then the given URL.
	 */
	private void openDownloadPage(String downloadUrl) {
		if (apkInfo != null && apkInfo.isOllehChannel()) {
			StoreLauncher.openOllehMarket(ViewPageActivity.this);
		} else if (apkInfo != null && apkInfo.isOzChannel()) {
			StoreLauncher.openOzStore(ViewPageActivity.this);
		} else if (apkInfo != null && apkInfo.isTStoreChannel()) {
			StoreLauncher.openTStore(ViewPageActivity.this);
		} else if (apkInfo != null && apkInfo.downloadUrl != null) {
			GoLauncherUtils.startDownloadService(ViewPageActivity.this, apkInfo.downloadUrl);
		} else {
			GoLauncherUtils.startDownloadService(ViewPageActivity.this, downloadUrl);
		}
	}
	
	/**
	 * Height above 480 px on a model outside the mini list picks a full layout, otherwise a mini
	 * one. Countries "CN" and those ending in "TW" get the non-English variant. For example 800 px
	 * with "US" gives main_english, and 480 px with "TW" gives main_mini.
	 */
	private int chooseLayout() {
		int layout = R.layout.download_go_main;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int pixels = dm.heightPixels;
		String country = getResources().getConfiguration().locale.getCountry();
		
		if (pixels > 480
				&& !DeviceUtils.isModel(DeviceUtils.MINI_LAYOUT_MODELS)) {
			if (!country.equals("CN") && !country.endsWith("TW")) {
				layout = R.layout.main_english;
			} else {
				layout = R.layout.download_go_main;
			}
		} else {
			if (!country.equals("CN") && !country.endsWith("TW")) {
				layout = R.layout.main_mini_english;
			} else {
				layout = R.layout.main_mini;
			}
		}
		
		return layout;
	}

	/**
	 * Opens the system package installer on the file; failures are printed, not rethrown.
	 */
	private static void installApk(Context context, String apkPath) {
		try {
			final Uri packageUri = Uri.fromFile(new File(apkPath));
			final Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(packageUri, "application/vnd.android.package-archive");
			// A non-activity context, such as the application context from downloadOrInstall,
			// needs NEW_TASK to start an activity.
			if (!(context instanceof Activity)) {
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(installIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same route order as openDownloadPage, but static and run on the given context.
	 */
	private static void handleFallback(Context context, ApkInfo apkInfo, String fallbackUrl) {
		if (apkInfo != null && apkInfo.isOllehChannel()) {
			StoreLauncher.openOllehMarket(context);
		} else if (apkInfo != null && apkInfo.isOzChannel()) {
			StoreLauncher.openOzStore(context);
		} else if (apkInfo != null && apkInfo.isTStoreChannel()) {
			StoreLauncher.openTStore(context);
		} else if (apkInfo != null && apkInfo.downloadUrl != null) {
			GoLauncherUtils.startDownloadService(context, apkInfo.downloadUrl);
		} else {
			GoLauncherUtils.startDownloadService(context, fallbackUrl);
		}
	}

	/**
	 * Static entry used by the update dialog. A bundled apk file is installed if present, else it
	 * takes the fallback route. Without a bundled apk, China users go straight to the fallback,
	 * and others get the Play Store app.
	 */
	public static  void launchThemeInstall(Activity activity) {
		ApkInfo apkInfo = ThemeApkManager.loadApkInfo(activity);
		if (apkInfo != null && apkInfo.hasBundledApk()) {
			String path = ThemeApkManager.getApkPath();
			final File file = new File(path);
			if (file != null && file.exists()) {
				installApk(activity, path);
			} else {
				handleFallback(activity, apkInfo, "http://download.example/dynamic/resdown/201303271630/touchhelperex.apk");
			}
		} else if (ViewPageActivity.isChinaUser(activity)) {
			handleFallback(activity, apkInfo, "http://download.example/dynamic/resdown/201303271630/touchhelperex.apk");
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ViewPageActivity.PLAYURL));
			intent.setPackage("com.android.vending");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				// A missing Play Store app leads to the fallback route; any other exception is
				// caught and ignored.
				handleFallback(activity, apkInfo, "http://download.example/dynamic/resdown/201303271630/touchhelperex.apk");
			} catch (Exception e) {
			}
		}
	}
}
