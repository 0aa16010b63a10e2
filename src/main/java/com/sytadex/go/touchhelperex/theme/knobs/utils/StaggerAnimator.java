package com.sytadex.go.touchhelperex.theme.knobs.utils;

import android.view.animation.Interpolator;

/**
 * stagger animator: item at index i starts staggerDelay * i later than the
 * first one and runs for the given duration
 */
public class StaggerAnimator {
	private int staggerDelay;
	private int count;
	private long duration;
	private long startTime;
	private Interpolator interpolator;

	/**
	 * 
	 * @param staggerDelay
	 * @param count
	 * @param duration
	 * @param interpolator
	 */
	public StaggerAnimator(int staggerDelay, int count, long duration, Interpolator interpolator) {
		this.staggerDelay = staggerDelay;
		// Count is clamped to at least 1 and duration to at least 10 ms, so the division below
		// never divides by zero.
		this.count = Math.max(count, 1);
		this.duration = Math.max(duration, 10);
		this.interpolator = interpolator;
	}

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public float getProgress(int index) {
		if (index < 0 || index >= count) {
			return 0;
		}

		// Progress runs from 0 to 1 over the item's own window; with a 50 ms delay and index 2,
		// the item starts 100 ms after start().
		float progress = (System.currentTimeMillis() - startTime - staggerDelay * index + 0.1f) / duration;
		if (progress <= 0) {
			return 0;
		}
		if (progress >= 1) {
			return 1;
		}
		if (interpolator != null) {
			return interpolator.getInterpolation(progress);
		}
		return progress;
	}
	
	/**
	 * Finishes at staggerDelay*count plus duration, which is one delay step later than the last
	 * item, index count-1, actually ends.
	 */
	public boolean isFinished() {
		return System.currentTimeMillis() - startTime - staggerDelay * count - duration > 0;
	}
}
