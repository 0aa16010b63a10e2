/*
 * The root view group of the knobs screen. The top container (id 6) and bottom container (id 5)
 * are created at once. The more container (1), app container (2), switch container (3) and circle
 * view (4) are created only after the enter animation. onLayout places each child by its id, and
 * dispatchDraw uses animState to choose a normal draw, a slide-in or a slide-out. switchTo hides
 * the current float container and then shows the one registered under the requested id.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.sytadex.go.touchhelperex.theme.knobs.bottom.KnobsBottomContainer;
import com.sytadex.go.touchhelperex.theme.knobs.circle.SemeCircleView;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatMoreContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.app.FloatAppContainer;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel.FloatSwitchContainer;
import com.sytadex.go.touchhelperex.theme.knobs.top.KnobsTopContainer;
import com.sytadex.go.utils.DisplayUtils;

/**
 * 拼版所有容器的父视图
 */
public class KnobsContentView extends ViewGroup
		implements
			ContainerSwitcher {

	/**
	 * The circle view's bottom edge sits 97 dp above the view's bottom.
	 */
	private static final int bottomOffset = DisplayUtils.dpToPx(97f);
	/**
	 * The top container ends 97 dp above the view's bottom.
	 */
	public static final int topOffset = DisplayUtils.dpToPx(97f);

	/**
	 * Static, so it is shared by every instance. It is set to 25 dp when density is at most 1 and
	 * otherwise stays 0, and it lifts the centered float containers.
	 */
	private static int centerOffset = 0;

	/**
	 * Set in onLayout. The animations translate by height.
	 */
	private int width, height;
	// 0：静止，1：进入动画，2：退出动画
	int animState;
	private KnobsTopContainer topContainer;
	private SemeCircleView circleView;
	private KnobsBottomContainer bottomContainer;
	private FloatMoreContainer moreContainer;
	private FloatAppContainer appContainer;
	private FloatSwitchContainer switchContainer;
	/**
	 * The float container now shown. switchTo and ContainerCloseListener swap it.
	 */
	FloatContainer currentContainer;

	/**
	 * Maps ids 1, 2 and 3 to the float containers that switchTo can reach. It is null after
	 * release.
	 */
	private SparseArray containersById;
	private Interpolator accelerateInterpolator;
	private Interpolator decelerateInterpolator;

	/**
	 * When the current animation began. exitWithAnimation also compares against it to ignore an
	 * exit within ANIM_TIME of the last start.
	 */
	long animStartTime;

	public KnobsContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public KnobsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public KnobsContentView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Starts INVISIBLE with only the top and bottom containers. The rest waits for
	 * createFloatContainers.
	 */
	private void initViews() {
		containersById = new SparseArray();
		accelerateInterpolator = new AccelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator();
		setVisibility(INVISIBLE);
		topContainer = new KnobsTopContainer(getContext());
		topContainer.setId(6);
		addView(topContainer);

		bottomContainer = new KnobsBottomContainer(getContext());
		bottomContainer.setId(5);
		addView(bottomContainer);

		if (DisplayUtils.density <= 1f) {
			centerOffset = DisplayUtils.dpToPx(25f);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is measured with the parent's own specs, so any child may be measured up to
		// the full size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		width = r - l;
		height = b - t;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			switch (child.getId()) {
				// The bottom container sits flush with the bottom at its measured height.
				case 5 :
					child.layout(0, height - child.getMeasuredHeight(), width,
							height);
					break;
				// The circle view is centered horizontally with its bottom at height minus
				// bottomOffset. For example, height 1000, bottomOffset 194 and a child 300 tall
				// give a top of 506 and a bottom of 806.
				case 4 :
					child.layout((width - child.getMeasuredWidth()) / 2, height
							- bottomOffset - child.getMeasuredHeight(),
							(width + child.getMeasuredWidth()) / 2, height
									- bottomOffset);
					break;
				// The top container spans the full width, from 0 down to height minus topOffset.
				case 6 :
					child.layout(0, 0, width, height - topOffset);
					break;
				// The float containers are centered in both directions and then raised by
				// centerOffset.
				case 3 :
				case 2 :
				case 1 :
					child.layout((width - child.getMeasuredWidth()) / 2,
							(height - child.getMeasuredHeight()) / 2
									- centerOffset,
							(width + child.getMeasuredWidth()) / 2,
							(height + child.getMeasuredHeight()) / 2
									- centerOffset);
					break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// An animState outside 0 to 2 draws nothing.
		switch (animState) {
			case 0 :
				super.dispatchDraw(canvas);
				break;
			case 1 :
				drawEnterAnimation(canvas);
				break;
			case 2 :
				drawExitAnimation(canvas);
				break;
		}
	}

	private void drawExitAnimation(Canvas canvas) {
		int childCount = getChildCount();
		// The 0.1f makes the division floating-point. For example, 175 ms elapsed gives about 0.5.
		float progress = (System.currentTimeMillis() - animStartTime + 0.1f)
				/ Constants.ANIM_TIME;
		if (progress < 1f) {
			// The accelerate curve makes the slide-out start slowly and speed up.
			float fraction = accelerateInterpolator.getInterpolation(progress);
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				final int saveCount = canvas.save();
				// Only the top (6) and bottom (5) are drawn during exit, and the other children
				// are skipped. The top moves up by height times fraction, and the bottom moves
				// down by the same amount.
				switch (child.getId()) {
					case 6 :
						canvas.translate(0f, -height * fraction);
						drawChild(canvas, child, getDrawingTime());
						break;
					case 5 :
						canvas.translate(0f, height * fraction);
						drawChild(canvas, child, getDrawingTime());
						break;
				}
				canvas.restoreToCount(saveCount);
			}
		} else {
			// When the slide-out ends, the state resets, the view hides, and the hosting Activity
			// finishes.
			animState = 0;
			setVisibility(INVISIBLE);
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
		}
		// Requests the next frame so the animation keeps advancing on each draw.
		invalidate();
	}

	private void drawEnterAnimation(Canvas canvas) {
		int childCount = getChildCount();
		float progress = (System.currentTimeMillis() - animStartTime + 0.1f)
				/ Constants.ANIM_TIME;
		if (progress < 1f) {
			float fraction = decelerateInterpolator.getInterpolation(progress);
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				final int saveCount = canvas.save();
				switch (child.getId()) {
					case 6 :
						// The top starts one full height above and settles at 0, and the bottom
						// starts one height below. At fraction 0.5 each is half a height away.
						canvas.translate(0f, -height * (1f - fraction));
						break;
					case 5 :
						canvas.translate(0f, height - height * fraction);
						break;
				}
				// Unlike exit, every child is drawn during the enter animation.
				drawChild(canvas, child, getDrawingTime());
				canvas.restoreToCount(saveCount);
			}
		} else {
			// The final frame draws every child at rest, returns to state 0, and builds the float
			// containers, so they exist only once the first enter finishes.
			for (int i = 0; i < childCount; i++) {
				drawChild(canvas, getChildAt(i), getDrawingTime());
			}
			animState = 0;
			createFloatContainers();
		}

		invalidate();
	}

	public void exitWithAnimation() {
		// Calls within ANIM_TIME of the last animation start are ignored. Repeated back presses
		// therefore do not restart the exit, and back during the enter animation does nothing.
		if (System.currentTimeMillis() - animStartTime >= Constants.ANIM_TIME) {
			animStartTime = System.currentTimeMillis();
			// The circle view and the more container are hidden, since the exit draws only the top
			// and bottom.
			if (circleView != null)
				circleView.setVisibility(INVISIBLE);
			if (moreContainer != null)
				moreContainer.setVisibility(INVISIBLE);
			setVisibility(VISIBLE);
			animState = 2;
			invalidate();
		}
	}

	public void showDelayed(int delay) {
		// Posts ShowContainerTask, which starts the enter animation after the delay.
		postDelayed(new ShowContainerTask(this), delay);
	}

	/**
	 * Each null check means that repeated calls create only the missing parts. The top container's
	 * addChildViews and resumeDate still run on every call.
	 */
	private void createFloatContainers() {
		if (topContainer != null) {
			topContainer.addChildViews();
			topContainer.resumeDate();
		}
		if (moreContainer == null) {
			moreContainer = new FloatMoreContainer(getContext());
			moreContainer.setId(1);
			addView(moreContainer);
			moreContainer.setVisibility(INVISIBLE);
			moreContainer.showDelayed(null, 600);
			// The more container is the first current container, and it appears after 600 ms.
			currentContainer = moreContainer;
			containersById.put(moreContainer.getId(), moreContainer);
		}
		if (circleView == null) {
			circleView = new SemeCircleView(getContext());
			circleView.setId(4);
			circleView.setVisibility(INVISIBLE);
			addView(circleView);
			// Selections on the circle come back to this view through switchTo.
			circleView.setSelectListener(this);
			circleView.showDelayed(100);
			if (bottomContainer != null) {
				// The bottom knob drives the circle view, and the circle reads its angle from the
				// knob button.
				bottomContainer.setKnobListener(circleView);
				circleView.setAngleHolder( bottomContainer.getKnobButton());
			}
		}
		if (appContainer == null) {
			appContainer = new FloatAppContainer(getContext());
			appContainer.setId(2);
			// The app and switch containers start GONE and appear only through switchTo.
			appContainer.setVisibility(GONE);
			addView(appContainer);
			containersById.put(appContainer.getId(), appContainer);
		}
		if (switchContainer == null) {
			switchContainer = new FloatSwitchContainer(getContext());
			switchContainer.setId(3);
			// Registers the switch container's receiver. refreshContent calls this again on every
			// resume.
			switchContainer.registerReceiverIfReleased();
			switchContainer.setVisibility(GONE);
			addView(switchContainer);
			containersById.put(switchContainer.getId(), switchContainer);
		}
	}
	/**
	 * Runs on every activity resume to update the top container's date and to re-register the
	 * switch receiver.
	 */
	public void refreshContent() {
		if (topContainer != null) {
			topContainer.resumeDate();
		}
		if (switchContainer != null) {
			switchContainer.registerReceiverIfReleased();
		}
	}

	/**
	 * Releases each part and nulls its field, then removes all children. Afterwards switchTo does
	 * nothing, because containersById is null.
	 */
	public void release() {
		if (topContainer != null) {
			topContainer.release();
			topContainer = null;
		}
		if (appContainer != null) {
			appContainer.clearItems();
			appContainer = null;
		}
		if (moreContainer != null) {
			moreContainer.clearItems();
			moreContainer = null;
		}
		if (bottomContainer != null) {
			bottomContainer.release();
			bottomContainer = null;
		}
		if (switchContainer != null) {
			switchContainer.clearItems();
			switchContainer = null;
		}
		if (circleView != null) {
			circleView.release();
			circleView = null;
		}
		if (containersById != null) {
			containersById.clear();
			containersById = null;
		}
		removeAllViews();
	}

	@Override
	public void switchTo(int id) {
		if (containersById != null) {
			final FloatContainer container = (FloatContainer) containersById
					.get(id);
			if (currentContainer != null) {
				if (currentContainer != container) {
					currentContainer
							.hideAnimated(new ContainerCloseListener(this, container));
				}
			} else {
				currentContainer = container;
				if (container != null) {
					container.showAnimated(null);
				}
			}
		}
	}

}
