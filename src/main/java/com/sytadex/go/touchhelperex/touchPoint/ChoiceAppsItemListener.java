/*
 * Handles a tap in single-pick mode. The tapped app takes the activity's view index as its slot,
 * is stored in AppCache as a one-item list, and the activity closes.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.view.View;

import com.sytadex.go.touchhelperex.theme.knobs.floatv.app.AppCache;

import java.util.ArrayList;
import java.util.List;

class ChoiceAppsItemListener implements ItemClickCallback {
	final ChoiceAPPsActivity activity;

	ChoiceAppsItemListener(ChoiceAPPsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(View clickedView, AppItem item) {
		// With no view index (-1) the tap is ignored and the screen stays open.
		if (activity.viewIndex != -1) {
			item.slot = activity.viewIndex;
			List objList = new ArrayList();
			objList.add(item);
			AppCache.getInstance(activity.getApplicationContext()).setData(objList);
			activity.finish();
		}
	}
}
