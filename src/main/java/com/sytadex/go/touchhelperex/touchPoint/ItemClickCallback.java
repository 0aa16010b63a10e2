/*
 * Callback that receives the clicked view and the AppItem it shows.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.view.View;

/**
 * App Item选择的回调
 * 
 */
public interface ItemClickCallback {

	public void onItemSelected(View view, AppItem appItem);
}
