/*
 * Builds the feature menu of the floating control: one FloatItem per loaded feature, fanned across
 * 60 degrees, with each view id mapped to its feature. Clicks are looked up by view id and
 * dispatched to navigation, scheduling or memory-clean actions. A clean runs on a CleanThread,
 * which records free memory here before cleaning and calls onCleanFinished afterwards; a toast
 * then reports the freed amount. All toasts go through one reused Toast instance.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.sytadex.go.touchhelperex.custompanel.FeatureItem;
import com.sytadex.go.touchhelperex.custompanel.data.CustomPanelDataHandler;
import com.sytadex.go.touchhelperex.theme.knobs.PersistentService;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.utils.NavigationUtils;

import java.util.List;

public class FloatMoreContainer extends FloatContainer implements View.OnClickListener {

	/**
	 * Written by CleanThread before cleaning and read by CleanToastRunnable afterwards to compute
	 * the freed amount.
	 */
	protected float availableMemoryBeforeClean;
	Toast toast;
	private String perfectTip;
	private long lastCleanTime;
	
	private SparseArray itemDataById;
	
	public FloatMoreContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FloatMoreContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatMoreContainer(Context context) {
		super(context);
		init();
	}

	private void init() {
		perfectTip = getResources().getString(R.string.clean_perfect_tip);
		if (itemDataById != null) {
			itemDataById.clear();
		} else {
			itemDataById = new SparseArray();
		}
		CustomPanelDataHandler loader = new CustomPanelDataHandler(getContext());
		List featureList = loader.loadFeatures(3);
		int featureCount = featureList.size();
		// Items spread evenly from -30 to +30 degrees; with three features the step is 30, giving
		// -30, 0 and 30.
		float angleStep = 60F / (featureCount - 1);
		for (int i = 0; i < featureCount; i++) {
			FeatureItem item = (FeatureItem) featureList.get(i);
			FloatItem floatItem = new FloatItem(getContext());
			floatItem.setItemRotation(-30F + i * angleStep);
			floatItem.setIconResource(item.iconResId);
			floatItem.setBitmapResource(false, R.drawable.float_item_bg);
			floatItem.setId(item.id);
			floatItem.setOnClickListener(this);
			itemDataById.put(item.id, item);
			addView(floatItem);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Non-FloatItem views skip throttling; for a FloatItem the check also records this click's
		// time when it passes.
		if (!(v instanceof FloatItem) || !((FloatItem) v).isClickTooFrequent()) {
			int viewId = v.getId();
			
			if (itemDataById == null) {
				return;
			}
			
			// Ids without an entry return without action, and after clearItems that includes every
			// id.
			FeatureItem item = (FeatureItem) itemDataById.get(viewId);
			if (item == null) {
				return;
			}
			
			switch (item.id) {
			case 9:
				NavigationUtils.pressMenuKey(getContext());
				break;
			case 10:
				NavigationUtils.pressBackKey(getContext());
				break;
			case 7:
				startClean();
				break;
			case 1:
				PersistentService.scheduleLockScreen(10);
				break;
			case 2:
				PersistentService.scheduleGoHome(10);
				break;
			case 6:
				PersistentService.scheduleRecentApps(10);
				break;
			case 8:
				PersistentService.scheduleScreenshot(10);
				break;
			case 5:
				NavigationUtils.openTouchHelperSettings(getContext());
				break;
			case 11:
				PersistentService.scheduleCustomPanel(10);
				break;
			case 12:
				PersistentService.scheduleThemeManager(10);
				break;
			case 13:
				PersistentService.scheduleSystemSettings(10);
				break;
			default:
				break;
			}
		}
		
	}
	
	private void startClean() {
		long cleanTime = System.currentTimeMillis();
		// 5秒内重复清理时只提示已是最佳状态
		if (cleanTime - lastCleanTime < 5000) {
			showToast(perfectTip);
			return;
		}
		
		// The time is recorded only when a clean actually starts; lastCleanTime starts at 0, so
		// the first request always cleans.
		lastCleanTime = cleanTime;
		new CleanThread(this).start();
	}
	
	final void onCleanFinished() {
		// Called on the clean thread; posting runs the toast work on the view's UI thread, with
		// the second memory reading taken 500 ms after the clean returns.
		postDelayed(new CleanToastRunnable(this), 500);
	}
	
	void showToast(String content) {
		if (toast == null) {
			// Created once with empty text; later calls only change its text.
			toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(content);
		// The toast on screen is cancelled and the same instance is shown again 100 ms later, so a
		// new message replaces the current one.
		toast.cancel();
		postDelayed(new ToastShowRunnable(this), 100);
	}

	@Override
	public void clearItems() {
		super.clearItems();
		if (itemDataById != null) {
			itemDataById.clear();
		}
	}
	
}
