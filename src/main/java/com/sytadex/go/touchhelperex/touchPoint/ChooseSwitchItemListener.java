/*
 * In single-pick mode, a tapped switch takes the activity's view index as its id and is passed to
 * SwitchDataManager as a one-item list, and then the activity finishes.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.view.View;

import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel.SwitchDataManager;

import java.util.ArrayList;
import java.util.List;

class ChooseSwitchItemListener implements SwitchClickCallback {
	final ChooseSwitchActivity activity;

	ChooseSwitchItemListener(ChooseSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitchSelected(View clickedView, ToggleState item) {
		// A view index of -1 means there is no target slot, so the tap does nothing.
		if (activity.viewIndex != -1) {
			item.id = activity.viewIndex;
			List objList = new ArrayList();
			objList.add(item);
			SwitchDataManager.getInstance(activity.getApplicationContext()).setData(objList);
			activity.finish();
		}
	}
}
