/*
 * Pager scroller where every startScroll call takes a fixed 200 ms, whatever duration the caller
 * passes. Page changes therefore animate at one speed.
 */
package com.sytadex.go.launcher.golauncherex;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
	  /**
	   * In milliseconds; both overloads below pass this instead of any caller value.
	   */
	  private int duration = 200;

	  public FixedDurationScroller(Context context, Interpolator interpolator) {
	    super(context, interpolator);
	  }

	  public void startScroll(int x, int y, int dx, int dy, int ms) {
	    super.startScroll(x, y, dx, dy, duration);
	  }

	  public void startScroll(int x, int y, int dx, int dy) {
	    super.startScroll(x, y, dx, dy, duration);
	  }
}
