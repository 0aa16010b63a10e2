/*
 * Lets the user pick apps from a paged grid, in one of two modes read from the intent. In
 * choice_type 1, a single item tap is handled by ChoiceAppsItemListener. In choice_type 2, the
 * default, items are checked and confirmed with the finish button. Loading runs on a GetDataThread
 * that is given this activity, the handler and appLoader, while the grid starts hidden behind a
 * progress bar. On finish, the checked package names are compared with selectedApps. If they are
 * unchanged the activity just closes; otherwise a SaveDataThread saves them and the names are
 * returned with RESULT_OK. Cancel and Back return RESULT_CANCELED.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.touchPoint.apps.AppDataHandler;
import com.sytadex.go.touchhelperex.touchPoint.apps.PointAppDataHandler;
import com.sytadex.go.utils.ListUtils;
import com.sytadex.go.utils.LogUtils;
import com.sytadex.utils.components.DotIndicator;
import com.sytadex.utils.components.scroll.ScreenChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAPPsActivity extends Activity
		implements View.OnClickListener, ScreenChangeListener {
    SelectableGridView appGridView;
    Button finishButton;
    ProgressBar loadingBar;
    /**
     * false from initViews until onDestroy sets it.
     */
    boolean destroyed;
    @SuppressWarnings("rawtypes")
	List selectedApps;
    int choiceType;
    /**
     * Read from th_app_view_index only in mode 1; otherwise it stays -1.
     */
    int viewIndex = -1;
    private DotIndicator dotIndicator;
    private AppDataHandler appLoader;
    private Button cancelButton;
    private ImageView buttonLine;
    private PointAppDataHandler pointAppStore;

    /**
     * Lives as long as the activity; onDestroy clears its queue and then nulls it.
     */
    private Handler handler = new ChoiceAppsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_apps_layout);

        Intent intent = getIntent();
        // A missing choice_type means 2; a value other than 1 or 2 skips both listener setups in
        // initViews.
        choiceType = intent.getIntExtra("choice_type", 2);
        if (choiceType == 1) {
        	viewIndex = intent.getIntExtra("th_app_view_index", -1);
        }

        if(Build.VERSION.SDK_INT >= 11) {
            //do not close this dialog when click outside the dialog again
            setFinishOnTouchOutside(false);
        }

        initViews();
    }

    private void initViews() {
        destroyed = false;
        appGridView = (SelectableGridView) findViewById(R.id.multi_check_viewgroup);
        dotIndicator = (DotIndicator) findViewById(R.id.indicator);
        cancelButton = (Button) findViewById(R.id.cancle_btn);
        finishButton = (Button) findViewById(R.id.finish_btn);
        buttonLine = (ImageView) findViewById(R.id.button_line);
        finishButton.setEnabled(false);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        appLoader = new AppDataHandler(getApplicationContext());
        pointAppStore = new PointAppDataHandler(getApplicationContext());

        loadingBar.setVisibility(View.VISIBLE);
        // The grid stays invisible behind the spinner while the loader thread runs.
        appGridView.setVisibility(View.INVISIBLE);

        if (choiceType == 1) {
        	// Single-choice mode hides the finish button and its divider; listener mode 0 with
        	// ChoiceAppsItemListener acts on a tap.
        	buttonLine.setVisibility(View.GONE);
        	finishButton.setVisibility(View.GONE);
        	appGridView.setItemClickListener(0, new ChoiceAppsItemListener(this));
        } else if (choiceType == 2) {
        	finishButton.setVisibility(View.VISIBLE);
        	// Multi-check mode uses listener mode 1 with no callback; the checked items are
        	// collected later by finishAndSave.
        	appGridView.setItemClickListener(1, null);
        }

        // Started last, after the views and both data handlers it depends on exist.
        GetDataThread getAppThread = new GetDataThread(this, handler, appLoader);
        getAppThread.start();
    }

	@Override
	public void onScreenCountChanged(int previous,
			int current) {
		if (dotIndicator != null) {
			// Keeps the dot count in step with the grid's page count.
			dotIndicator.setTotal(current);
		}

	}

	@Override
	public void onCurrentScreenChanged(int previous,
			int current) {
		if (dotIndicator != null) {
			dotIndicator.setCurrent(current);
		}
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                cancelAndExit();
                break;

            case R.id.finish_btn:
                finishAndSave();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (appGridView != null)
                appGridView.release();
        } catch (Exception e) {
            LogUtils.logException("ChoiceAPPsActivity", e);
        }

        destroyed = true;
        appLoader = null;
        pointAppStore = null;

        if (handler != null) {
            // Removing pending messages keeps queued load results from reaching a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 构建所选应用的包名列表
     *
     * @param allItems 要添加入选的应用列表
     */
    private ArrayList buildPackageList(
    		@SuppressWarnings("rawtypes") List allItems) {
        ArrayList pkgList = new ArrayList();

        // Null or empty input gives an empty list, never null.
        if (allItems != null && allItems.size() > 0) {
            for(AppItem item : (List<AppItem>) allItems) {
                pkgList.add(item.packageName);
            }
        }

        return pkgList;
    }

    /**
     * <BR>功能描述：保存所有在应用程序列表中打勾选中的应用组件<BR>
     */
    private void finishAndSave() {
        if (appGridView != null) {
            @SuppressWarnings("unchecked")
			List<AppItem> items = appGridView.getSelectedItems();
            ArrayList newAppList = new ArrayList();
            for (AppItem info : items) {
                newAppList.add(info.packageName);
            }

            // An unchanged selection skips saving and sets no result, so the caller gets the
            // default RESULT_CANCELED.
            if (ListUtils.containsSameElements(selectedApps, newAppList)) {
            	finish();
            } else {
                // Saving runs on its own thread, and finish does not wait for it.
                SaveDataThread sdt = new SaveDataThread(items, appLoader);
                sdt.start();
                Intent data = new Intent();
                data.putStringArrayListExtra("app_for_choice_pkgs_key", buildPackageList(items));
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * <BR>功能描述：退出本窗口<BR>
     * <BR>功能详细描述：直接退出本窗口
     */
    private void cancelAndExit() {
        this.setResult(RESULT_CANCELED, new Intent());
        this.finish();
    }

    /**
     * <BR>功能描述：清除应用数据<BR>
     * 
     * @param appItems 清除用于记录用户选择的应用数据
     */
    public void clearAppItems(
    		@SuppressWarnings("rawtypes") List appItems) {
        // Icon references are dropped before clearing; the list object stays usable, now empty.
        if (appItems != null) {
        	@SuppressWarnings("unchecked")
			List<AppItem> items = (List<AppItem>) appItems;
        	for (AppItem item : items) {
        		item.icon = null;
        	}
        	items.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                cancelAndExit();
                break;
        }
        // Back cancels first and then still falls through to the default key handling.
        return super.onKeyDown(keyCode, event);
    }
}
