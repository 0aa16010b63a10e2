/*
 * Callback that receives the clicked view and the ToggleState it shows.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.view.View;

import com.sytadex.go.touchhelperex.switcher.ToggleState;

/**
 * 开关选择的回调
 * 
 */
public interface SwitchClickCallback {

	public void onSwitchSelected(View view, ToggleState toggleState);
}
