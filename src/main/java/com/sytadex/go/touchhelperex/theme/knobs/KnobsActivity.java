/*
 * Hosts a full-screen KnobsContentView. The first resume starts its enter animation after 50 ms,
 * and every resume refreshes its content. Back runs the exit animation, which finishes the
 * activity when it ends. The activity broadcasts start and stop actions, releases the view on
 * destroy, and inherits the kill-other behaviour of its base class.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.sytadex.go.touchhelperex.theme.SelfConstructActivity;
import com.sytadex.go.utils.DisplayUtils;

/**
 * 三拼所在的Activity
 */
public class KnobsActivity extends SelfConstructActivity {
	private KnobsContentView contentView;
	/**
	 * Stays true until the first onResume, so the enter animation plays once per creation.
	 */
	private boolean firstResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before KnobsContentView is first used, because that class's static offsets and
		// its density check call DisplayUtils.
		DisplayUtils.initIfNeeded(getApplicationContext());

		firstResume = true;
		contentView = new KnobsContentView(this);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(contentView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent("com.sytadex.go.touchhelperex.theme.onstart.action");
		sendBroadcast(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			this.firstResume = false;
			if (contentView != null) {
				contentView.showDelayed(50);
			}
		}
		if (contentView != null) {
			contentView.refreshContent();
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is not finished here. drawExitAnimation finishes it once the slide-out
		// completes.
		if (contentView != null)
			contentView.exitWithAnimation();
		else
			super.onBackPressed();
	}

	@Override 
	protected void onStop() {
		super.onStop();
		Intent intent = new Intent("com.sytadex.go.touchhelperex.theme.onstop.action");
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the content view's children, receivers and container map after the activity is
		// destroyed.
		if (contentView != null)
			contentView.release();
	}
}
