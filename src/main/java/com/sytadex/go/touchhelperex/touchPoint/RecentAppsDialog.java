/*
 * Shows up to eight recently used apps in a dialog grid and launches the one tapped. The
 * constructor builds the content view once, and onCreate installs it. Each onStart rebuilds the
 * list from the activity manager, binds a fresh adapter and shows either the grid or an empty
 * message. The recentApps list is shared with RecentAppItemClickListener, which maps a tapped
 * position back to an entry and calls launchRecentApp. A receiver for the close-system-dialogs
 * broadcast is registered in onStart and removed in onStop; while registered, it dismisses the
 * dialog.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近应用对话框
 * 
 */
public class RecentAppsDialog extends Dialog implements View.OnClickListener {

	private RecentAppsAdapter adapter;
	private Context context;
	private TextView emptyMessage;
	private GridView gridView;
	private View contentView;
	List recentApps;
	private Button backButton;
	private IntentFilter filter;

	public RecentAppsDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		init();
	}

	private void init() {
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		adapter = new RecentAppsAdapter(this, recentApps,context);

		// The content view must exist before onCreate calls setContentView and before onStart uses
		// gridView and emptyMessage.
		contentView = createContentView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(contentView);
	}

	private View createContentView() {
		// Returns the view that was already built, so repeated calls inflate only once.
		if (contentView != null) {
			return contentView;
		}

		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.recent_apps_dialog, null);

		gridView = (GridView) contentView
				.findViewById(R.id.recent_app_gridview);
		gridView.setOnItemClickListener(new RecentAppItemClickListener(this));
		backButton = (Button) contentView.findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		emptyMessage = (TextView) contentView
				.findViewById(R.id.no_applications_message);
		return contentView;
	}

	private void loadRecentApps() {
		Context cxt = getContext();
		PackageManager pm = cxt.getPackageManager();
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for ten tasks, which is more than MAX_RECENT_ITEMS, leaving room for the entries
		// skipped below; RECENT_IGNORE_UNAVAILABLE is passed only above SDK level 7.
		List<ActivityManager.RecentTaskInfo> recentTasks = am
				.getRecentTasks(10,
						android.os.Build.VERSION.SDK_INT > 7 ? ActivityManager.RECENT_IGNORE_UNAVAILABLE
								: 0);
		ActivityInfo homeInfo = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME).resolveActivityInfo(pm, 0);

		int numTasks = recentTasks.size();
		int recentAppSize = 0;
		if (recentApps == null) {
			recentApps = new ArrayList();
		}
		recentApps.clear();
		for (int i = 0; i < numTasks && (recentAppSize < MAX_RECENT_ITEMS); ++i) {
			RecentAppInfo rapp = new RecentAppInfo();
			final ActivityManager.RecentTaskInfo recentInfo = recentTasks.get(i);
			// The most recent task is always skipped, so ten returned tasks leave at most nine
			// candidates.
			if (i == 0) {
				continue;
			}
			Intent intent = new Intent(recentInfo.baseIntent);
			if (recentInfo.origActivity != null) {
				intent.setComponent(recentInfo.origActivity);
			}
			// Skip the current home activity.
			if (homeInfo != null
					&& homeInfo.packageName.equals(intent.getComponent()
							.getPackageName())
					&& homeInfo.name.equals(intent.getComponent()
							.getClassName())) {
				continue;
			}

			// The base intent's flags are kept except RESET_TASK_IF_NEEDED, and NEW_TASK is added.
			intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			final ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
			if (resolveInfo != null) {
				final ActivityInfo info = resolveInfo.activityInfo;
				final String title = info.loadLabel(pm).toString();
				Drawable icon = info.loadIcon(pm);
				// An entry that no longer resolves, or that lacks a label or an icon, is dropped
				// without counting toward the limit of eight.
				if (title != null && title.length() > 0 && icon != null) {
					rapp.label = title;
					rapp.taskInfo = recentInfo;
					rapp.intent = intent;
					rapp.icon = icon;
					recentApps.add(rapp);
					recentAppSize++;
				}
			}
		}

		adapter = new RecentAppsAdapter(this, recentApps, this.context);
		adapter.setItems(recentApps);
		gridView.setAdapter(adapter);

		// Exactly one of the two is visible: the empty message when no entry survived filtering,
		// the grid otherwise.
		if (emptyMessage != null) {
			emptyMessage.setVisibility(recentAppSize == 0 ? View.VISIBLE
					: View.GONE);
		}
		if (gridView != null) {
			gridView.setVisibility(recentAppSize != 0 ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		loadRecentApps();
		// Registered after loading, so a close-system-dialogs broadcast dismisses the dialog while
		// it is showing.
		getContext().registerReceiver(closeReceiver, filter);
	}

	@Override
	protected void onStop() {
		// closeReceiver is set to null after unregistering, so a later onStop does not unregister
		// it a second time.
		if (closeReceiver != null) {
			getContext().unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			dismiss();
		}
	};

	/**
	 * Upper bound on the number of grid entries that loadRecentApps keeps.
	 */
	static final int MAX_RECENT_ITEMS = 8;

	final void launchRecentApp(RecentAppInfo recentAppInfo) {
		if (recentAppInfo.intent != null) {
			// TASK_ON_HOME needs API level 11, so older versions only mark the launch as coming
			// from history.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				recentAppInfo.intent
						.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME
								| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			} else {
				recentAppInfo.intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			}
			// A failed launch is logged, and the dialog stays as it is.
			try {
				getContext().startActivity(recentAppInfo.intent);
			} catch (Exception e) {
				LogUtils.logMessage("Recent",
						"Unable to launch recent task" + e.getMessage());
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			dismiss();
			break;
		}
	}
}
