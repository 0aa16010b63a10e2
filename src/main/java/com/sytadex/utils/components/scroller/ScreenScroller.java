package com.sytadex.utils.components.scroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Scrolls its owner, the listener view whose screens lie one after another at i * size, a whole
 * screen at a time: a drag moves the screens, a release past the switch threshold or a fling goes
 * on to the neighbouring screen, otherwise back. In cycle mode the last screen leads to the first.
 */
public class ScreenScroller {
	/**
	 * Scroll modes: 0 along x, 1 along y.
	 */
	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;

	/**
	 * Release speed, in dp per second, that counts as a fling.
	 */
	private static final int FLING_VELOCITY = 600;

	private ScreenScrollerListener listener;
	private View owner;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int scrollMode = HORIZONTAL;
	private int duration = 300;
	private boolean cycleMode;
	private float switchThreshold = 0.5f;
	private int flingVelocity;
	private int width;
	private int height;
	private int screenCount;
	private int currentScreen;
	private float lastMotion;
	private boolean touching;
	private boolean settling;

	public ScreenScroller(Context context, ScreenScrollerListener listener) {
		this.listener = listener;
		// Only a listener that is a View gets scrolled. With any other listener, scroll reads as 0
		// and nothing moves.
		if (listener instanceof View) {
			owner = (View) listener;
		}
		scroller = new Scroller(context);
		// Converted to pixels per second to match computeCurrentVelocity(1000) below. At density 2
		// this is 1200.
		flingVelocity = (int) (FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
	}

	public void setScrollMode(int mode) {
		scrollMode = mode;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setCycleMode(boolean cycle) {
		cycleMode = cycle;
	}

	/**
	 * @param threshold the part of a screen a drag must pass to turn the screen
	 */
	public void setSwitchThreshold(float threshold) {
		switchThreshold = threshold;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// a new size puts the owner on the current screen, unless a scroll is under way
		if (!touching && scroller.isFinished()) {
			scrollOwnerTo(currentScreen * getScreenSize());
		}
	}

	public void setScreenCount(int count) {
		screenCount = count;
	}

	/**
	 * Goes to the screen at once, without animation and without telling the listener.
	 */
	public void setCurrentScreen(int screen) {
		// Stops the animation where it is. settling is cleared so that computeScroll does not
		// report onScrollFinish for it.
		scroller.forceFinished(true);
		settling = false;
		currentScreen = screen;
		scrollOwnerTo(screen * getScreenSize());
	}

	public boolean isFinished() {
		return scroller.isFinished();
	}

	public void onTouchEvent(MotionEvent event, int action) {
		float motion = scrollMode == VERTICAL ? event.getY() : event.getX();
		if (velocityTracker == null) {
			// A new tracker is taken on the first event after each release, even if that event is
			// not a down.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// a scroll still settling stops where it is and the drag starts from there
			scroller.forceFinished(true);
			settling = false;
			touching = true;
			lastMotion = motion;
			// Sent on every down, even one that never moves. A settle cut short here never gets
			// its onScrollFinish.
			listener.onScrollStart();
			break;

		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves back, that is, towards the next screen.
			int delta = (int) (lastMotion - motion);
			if (delta != 0) {
				// the fraction left over is kept for the next move
				lastMotion -= delta;
				listener.onScrollDirection(delta > 0 ? 1 : -1);
				scrollOwnerTo(getScroll() + delta);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = scrollMode == VERTICAL ? velocityTracker.getYVelocity()
					: velocityTracker.getXVelocity();
			// Recycled on every release. The next touch obtains a new tracker.
			velocityTracker.recycle();
			velocityTracker = null;

			int size = getScreenSize();
			// With no size yet, the position falls back to the current screen and nothing is
			// divided by zero.
			float position = size > 0 ? (float) getScroll() / size : currentScreen;
			int target;
			if (Math.abs(velocity) > flingVelocity) {
				listener.onFlingStart();
				// a finger moving back brings the next screen, moving on the previous one
				target = velocity < 0 ? (int) Math.floor(position) + 1
						: (int) Math.ceil(position) - 1;
			} else {
				float moved = position - currentScreen;
				if (cycleMode && screenCount > 1) {
					// the drag may have crossed the seam, so it is measured the short way round
					if (moved > screenCount / 2f) {
						moved -= screenCount;
					} else if (moved < -screenCount / 2f) {
						moved += screenCount;
					}
				}
				target = currentScreen + (int) moved;
				// The cast truncates towards zero, so rest keeps the sign of moved. Moved 1.7
				// gives current + 1 and rest 0.7, which with threshold 0.5 adds one more screen.
				float rest = moved - (int) moved;
				if (rest > switchThreshold) {
					target++;
				} else if (rest < -switchThreshold) {
					target--;
				}
			}
			snapToScreen(target);
			break;
		}
	}

	/**
	 * Animates to the screen and tells the listener at once when the screen changes.
	 */
	private void snapToScreen(int screen) {
		int size = getScreenSize();
		int scroll = getScroll();
		if (cycleMode && screenCount > 1) {
			// Wraps negative screens as well: -1 with 5 screens gives 4.
			screen = (screen % screenCount + screenCount) % screenCount;
		} else {
			// With no screens, the clamp gives screen 0.
			screen = Math.max(0, Math.min(screen, screenCount - 1));
		}
		int dest = screen * size;
		if (cycleMode && screenCount > 1) {
			// goes the short way round, across the seam between the last and the first screen
			int total = screenCount * size;
			// For example, with 5 screens of 100 px, scroll 20 and screen 4, dest 400 is 380 away,
			// more than 250. The animation runs to -100 instead.
			if (dest - scroll > total / 2) {
				dest -= total;
			} else if (scroll - dest > total / 2) {
				dest += total;
			}
		}
		int previous = currentScreen;
		// The current screen and onScreenChanged change when the animation starts, not when it
		// ends.
		currentScreen = screen;
		// Tells computeScroll to put the owner in place and report onScrollFinish once the
		// animation is done.
		settling = true;
		if (scrollMode == VERTICAL) {
			scroller.startScroll(0, scroll, 0, dest - scroll, duration);
		} else {
			scroller.startScroll(scroll, 0, dest - scroll, 0, duration);
		}
		if (owner != null) {
			owner.invalidate();
		}
		if (screen != previous) {
			// The new screen comes first, the old one second.
			listener.onScreenChanged(screen, previous);
		}
	}

	/**
	 * Called from the owner's computeScroll: moves the owner along the running animation.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollOwnerTo(scrollMode == VERTICAL ? scroller.getCurrY() : scroller.getCurrX());
			if (owner != null) {
				owner.invalidate();
			}
		} else if (settling) {
			// a screen reached across the seam goes back to its own place
			settling = false;
			// For example, dest -100 for screen 4 ends at scroll 400, and prepareDraw then puts
			// the shifted child back.
			scrollOwnerTo(currentScreen * getScreenSize());
			listener.onScrollFinish();
		}
	}

	/**
	 * In cycle mode, while the scroll crosses the seam, the first screen is shown after the last
	 * one, or the last before the first.
	 */
	public void prepareDraw() {
		if (!(owner instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) owner;
		int count = group.getChildCount();
		if (count == 0) {
			return;
		}
		int size = getScreenSize();
		int scroll = getScroll();
		float firstOffset = 0;
		float lastOffset = 0;
		if (cycleMode && count > 1) {
			// Uses the child count, not screenCount. With 3 children of 100 px, scroll 250 moves
			// the first child by 300, so it shows after the last one. Offset 0 puts a child back
			// at its own place.
			if (scroll > (count - 1) * size) {
				firstOffset = count * size;
			} else if (scroll < 0) {
				lastOffset = -count * size;
			}
		}
		setOffset(group.getChildAt(0), firstOffset);
		setOffset(group.getChildAt(count - 1), lastOffset);
	}

	private void setOffset(View child, float offset) {
		if (scrollMode == VERTICAL) {
			if (child.getTranslationY() != offset) {
				child.setTranslationY(offset);
			}
		} else if (child.getTranslationX() != offset) {
			child.setTranslationX(offset);
		}
	}

	private void scrollOwnerTo(int scroll) {
		if (owner == null) {
			return;
		}
		int size = getScreenSize();
		if (cycleMode && screenCount > 1) {
			// the scroll stays between one screen before the first and one after the last
			int total = screenCount * size;
			// Keeps scroll between -size and total. With 5 screens of 100 px, -150 becomes 350 and
			// 520 becomes 20.
			if (scroll < -size) {
				scroll += total;
			} else if (scroll > total) {
				scroll -= total;
			}
		} else {
			// Without cycling the scroll stays on the screens. With no screens this gives 0.
			scroll = Math.max(0, Math.min(scroll, (screenCount - 1) * size));
		}
		if (scrollMode == VERTICAL) {
			owner.scrollTo(0, scroll);
		} else {
			owner.scrollTo(scroll, 0);
		}
		// Runs after every scroll, so the shifted child is in place before the next draw.
		prepareDraw();
		listener.onScrollChanged(scroll, size);
	}

	private int getScroll() {
		if (owner == null) {
			return 0;
		}
		return scrollMode == VERTICAL ? owner.getScrollY() : owner.getScrollX();
	}

	private int getScreenSize() {
		return scrollMode == VERTICAL ? height : width;
	}
}
