/*
 * Floating container of app shortcuts. On construction it asks the shared AppCache to load saved
 * apps on a background thread; registerAll passes the result through FloatAppHandler so the item
 * views are rebuilt on the handler's thread. Touches and long clicks on items are routed here: a
 * down remembers the item, a long click deletes its app, and onDataChanged saves the chosen app
 * and fills the remembered item with it. clearItems undoes the cache listener and receiver
 * registration made in init.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.sytadex.go.touchhelperex.theme.knobs.ContainerRegistry;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatItem;
import com.sytadex.go.touchhelperex.touchPoint.AppItem;
import com.sytadex.utils.components.ComponentListener;

import java.util.List;

public class FloatAppContainer extends FloatContainer implements View.OnLongClickListener, View.OnTouchListener, ContainerRegistry, ComponentListener {

	private View lastTouchedView;
	
	AppCache appCache;
	/**
	 * Created during construction, so its messages run on the constructing thread's looper.
	 */
	private Handler handler = new FloatAppHandler(this);
	private AppReceiver appReceiver;
	
	public FloatAppContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FloatAppContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatAppContainer(Context context) {
		super(context);
		init();
	}

	

	private void init() {
		// The application context is passed because the singleton keeps whichever context first
		// creates it.
		appCache = AppCache.getInstance(getContext().getApplicationContext());
		appCache.loadApps(true, this);
		appCache.addListener(this);
		
		if (appReceiver == null) {
			appReceiver = new AppReceiver(this);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		getContext().registerReceiver(appReceiver, filter);
	}

	@Override
	public void registerAll(SparseArray appsBySlot) {
		// Called on the loader thread when loading is async; the message carries the map to the
		// handler so views are touched only on the handler's thread.
		Message message = handler.obtainMessage(FloatAppHandler.MESSAGE_SHOW_ALL_APPS);
		message.obj = appsBySlot;
		handler.sendMessage(message);
	}
	
	@Override
	public void register(Object obj) {
		AppItem appItem = (AppItem) obj;
		register(appItem);
	}
	
	public void register(AppItem appItem) {
		
	}
	
	@Override
	public void onDataChanged(List apps) {
		if (apps != null) {
			// Only the first app in the list is used; it is saved to its slot before the view is
			// updated.
			AppItem chosenApp = (AppItem) apps.get(0);
			if (appCache != null) {
				appCache.saveApp(chosenApp, null);
			}
			
			if (chosenApp == null || lastTouchedView == null) {
				return;
			}
			
			if (lastTouchedView instanceof FloatAppItem) {
				FloatAppItem item = (FloatAppItem) lastTouchedView;
				item.setTouchPoint(chosenApp);
			}
			
		}
		
	}

	@Override
	public void clearItems() {
		// Drops a pending show-all message so no views are rebuilt after clearing.
		handler.removeCallbacksAndMessages(null);
		lastTouchedView = null;
		
		if (appCache != null) {
			appCache.removeListener(this);
			appCache.clear();
			appCache = null;
		}
		
		if (appReceiver != null) {
			getContext().unregisterReceiver(appReceiver);
			appReceiver = null;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		lastTouchedView = v;
		if (v instanceof FloatAppItem) {
			FloatAppItem item = (FloatAppItem) v;
			AppItem appItem = item.getTouchPoint();
			if (appItem != null) {
				// The long click is consumed only when an app was removed; an empty item still
				// resets to the add state but lets the event go on.
				result = true;
				appCache.deleteApp(appItem);
			}
			item.setTouchPoint(null);
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v instanceof FloatItem) {
			FloatItem item = (FloatItem) v;
			// Setting the container as touch listener replaced the item's own, so the item's
			// pressed-state handling is forwarded here.
			item.onTouch(v, event);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Remembered so that a later onDataChanged knows which item the chosen app belongs to.
			lastTouchedView = (FloatAppItem) v;
			break;

		default:
			break;
		}
		return false;
	}

}
