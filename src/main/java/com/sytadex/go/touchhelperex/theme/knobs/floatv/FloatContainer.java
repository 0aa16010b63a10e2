/*
 * Arranges FloatItem children on an arc and animates them in and out through a four-state machine
 * that dispatchDraw reads. showAnimated and hideAnimated record a listener, set the state and
 * start a staggered animator. Each frame draws every child shifted toward the container's bottom
 * centre by a fraction of its offset, sets its spin angle and alpha, and calls invalidate to
 * request the next frame. When the animator reports finished, items reset to angle 0 and alpha
 * 255, the state becomes NORMAL or HIDDEN, and the listener is told. Without an animator, fallback
 * methods time the same motion from startTime with a plain interpolator.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.sytadex.go.touchhelperex.theme.knobs.utils.StaggerAnimator;
import com.sytadex.go.utils.DisplayUtils;

/**
 * <br>功能简述:浮动选择框
 */
public class FloatContainer extends ViewGroup{

    /**
     * The container has a fixed size. The arc radius is derived from the height, and PADDING
     * shifts every item down.
     */
    private static final int WIDTH = DisplayUtils.dpToPx(350f);
    private static final int HEIGHT = DisplayUtils.dpToPx(295f);
    private static final int PADDING = DisplayUtils.dpToPx(35f);

    private int containerWidth;
    private int containerHeight;

    /**
     * Set when an animation starts; only the fallback frame methods read it.
     */
    private long startTime;
    private static final int animationTime = 250;

    /**
     * STATE_SHOW and STATE_HIDE animate, STATE_NORMAL draws children plainly, and STATE_HIDDEN
     * draws nothing. The frame methods move SHOW to NORMAL and HIDE to HIDDEN.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_SHOW = 1;
    public final static int STATE_HIDE = 2;
    public final static int STATE_HIDDEN = 3;

    private int state = STATE_NORMAL;

    private Interpolator accelerateInterpolator;
    private Interpolator decelerateInterpolator;
    private StaggerAnimator decelerateAnimator;
    private StaggerAnimator accelerateAnimator;
    /**
     * Set by showAnimated and hideAnimated, and told when the animation finishes.
     */
    private FloatContainerListener listener;

    public FloatContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FloatContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatContainer(Context context) {
        super(context);
        init();
    }

    private void init() {
        // init interpolator and animator
        decelerateInterpolator = new DecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        // Both animators share the 250 ms duration and the same first two arguments. Only the
        // easing differs: decelerating for show and accelerating for hide.
        decelerateAnimator = new StaggerAnimator(20, 5, animationTime, decelerateInterpolator);
        accelerateAnimator = new StaggerAnimator(20, 5, animationTime, accelerateInterpolator);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses a fixed size whatever the specs. Children are measured with the parent's specs, but
        // layout places them using FloatItem default sizes.
        this.setMeasuredDimension(WIDTH, HEIGHT);
        int childCount = this.getChildCount();
        for (int i=0; i<childCount; i++) {
            View child = this.getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        containerWidth = r - l;
        containerHeight = b - t;

        // Layout as a circle
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Only FloatItem children are laid out here.
            if (getChildAt(i) instanceof FloatItem) {

                FloatItem item = (FloatItem)getChildAt(i);

                // Places each item on an arc centred at the bottom middle, using its rotation as
                // the angle from vertical, negative to the left. For rotation 0, radiusY equals
                // radius, so viewY is half the item height and the item's top edge lands at
                // PADDING.
                int radius = containerHeight - item.getDefaultHeight() / 2;
                float angle = item.getItemRotation();
                int radiusX = (int)(radius * Math.sin(Math.toRadians(Math.abs(angle))));
                int radiusY = (int)(radius * Math.cos(Math.toRadians(Math.abs(angle))));

                int viewX = angle >= 0 ? (containerWidth / 2 + radiusX) : (containerWidth / 2 - radiusX);
                int viewY = containerHeight - radiusY;

                // >> 1 halves each size so the item is centred on its arc point.
                int viewXCenterOffset = item.getDefaultWidth() >> 1;
                int viewYCenterOffset = item.getDefaultHeight() >> 1;

                l = viewX - viewXCenterOffset;
                t = viewY - viewYCenterOffset + PADDING;

                r = l + item.getDefaultWidth();
                b = t + item.getDefaultHeight();
                item.layout(l, t, r, b);
            }
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // All drawing goes through this switch. The animation states draw children themselves with
        // per-child offsets instead of calling super.
        switch (state) {
            case STATE_SHOW:
                drawShowFrame(canvas);
                break;

            case STATE_HIDE:
                drawHideFrame(canvas);
                break;

            case STATE_NORMAL:
                super.dispatchDraw(canvas);
                break;

            case STATE_HIDDEN:
            default:
                break;
        }
    }

    public void showDelayed(FloatContainerListener listener, int delayInMs) {
        // Posts a FloatContainerRunnable, built from this container and listener, after delayInMs.
        FloatContainerRunnable runnable = new FloatContainerRunnable(this, listener);
        postDelayed(runnable, delayInMs);
    }


    public void showAnimated(FloatContainerListener listener) {
        this.listener = listener;
        setVisibility(View.VISIBLE);
        startTime = System.currentTimeMillis();
        // state and startTime are set before invalidate schedules the first frame that reads them.
        state = STATE_SHOW;
        invalidate();

        if (decelerateAnimator != null) {
            decelerateAnimator.start();
        }
    }


    private void drawHideFrame(Canvas canvas) {
        // Hide uses accelerateAnimator; if it is null, drawing falls back to wall-clock timing.
        if (accelerateAnimator == null) {
            drawHideFallback(canvas);
        } else {
            int childCount = getChildCount();
            // When finished, items reset to angle 0 and alpha 255 without being drawn, and the
            // state becomes HIDDEN, so later frames draw nothing.
            if (accelerateAnimator.isFinished()) {
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child instanceof FloatItem) {
                        FloatItem item = (FloatItem)child;
                        item.setAngleAndAlpha(0, 255);
                    }
                }
                state = STATE_HIDDEN;
                if (listener != null) {
                    listener.onContainerHidden(this);
                }
            } else {
                // 一旦遇到角度不大于0的item, 之后的item都反向旋转
                int angle = 360;
                // Stagger index i maps to child childCount - i - 1, so hiding runs from the last
                // child backward. The switch to -360 applies to the first child met in that order
                // with rotation <= 0, and to every child after it.
                for (int i = 0; i < childCount; i++) {
                    float t = accelerateAnimator.getProgress(i);
                    View child = getChildAt(childCount - i - 1);
                    // dx is the horizontal distance from the item's centre to the container's
                    // centre, and drawY is the distance from its centre down to the bottom edge.
                    // Scaling both by t slides the item from its slot at t=0 to the bottom centre
                    // at t=1.
                    float dx = containerWidth / 2 - child.getLeft();

                    if (child instanceof FloatItem) {
                        FloatItem item = (FloatItem)child;
                        dx -= (item.getDefaultWidth() / 2);
                        if (item.getItemRotation() <= 0) {
                            angle = -360;
                        }
                        // Spin and alpha shrink as t grows. For example, t=0.25 with angle 360
                        // gives 270 and 191.
                        item.setAngleAndAlpha((int) (angle * (1 - t)), (int) (255 * (1 - t)));
                    }

                    float drawX = dx * t;
                    float drawY = (containerHeight - child.getTop() - child.getHeight() / 2) * t;
                    int saveCount = canvas.save();
                    canvas.translate(drawX, drawY);
                    drawChild(canvas, child, getDrawingTime());
                    canvas.restoreToCount(saveCount);
                }
            }
            // Keeps the frame loop running. After the switch to HIDDEN, it schedules one more
            // frame that draws nothing.
            invalidate();
        }
    }


    // 按动画器的进度逐帧绘制各item
    private void drawShowFrame(Canvas canvas) {
        if (decelerateAnimator == null) {
            drawShowFallback(canvas);
        } else {
            int childCount = getChildCount();
            // Declared outside the loop, so once a child with rotation <= 0 is met, every later
            // child spins with -360.
            int angle = 360;

            // When finished, every child is drawn at rest, then the state becomes NORMAL and the
            // listener is told.
            if (decelerateAnimator.isFinished()) {
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child instanceof FloatItem) {
                        FloatItem item = (FloatItem)child;
                        item.setAngleAndAlpha(0, 255);
                    }
                    drawChild(canvas, child, getDrawingTime());
                }
                state = STATE_NORMAL;
                if (listener != null) {
                    listener.onContainerShown(this);
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    float t = decelerateAnimator.getProgress(i);
                    // Children whose stagger has not started are not drawn, so items appear one
                    // after another.
                    if (t <= 0) {
                        continue;
                    }
                    View child = getChildAt(i);
                    float dx = containerWidth / 2 - child.getLeft();

                    if (child instanceof FloatItem) {
                        FloatItem item = (FloatItem)child;
                        dx -= (item.getDefaultWidth() / 2);
                        if (item.getItemRotation() <= 0) {
                            angle = -360;
                        }
                        // Spin and alpha grow with t. For example, t=0.5 with angle 360 gives 180
                        // and 127.
                        item.setAngleAndAlpha((int) (angle * t), (int) (255 * t));
                    }

                    // Offsets scale by 1 - t, so the item starts at the bottom centre and reaches
                    // its laid-out slot at t=1.
                    float drawX = dx * (1 - t);
                    float drawY = (containerHeight - child.getTop() - child.getHeight() / 2) * (1 - t);
                    int saveCount = canvas.save();
                    canvas.translate(drawX, drawY);
                    drawChild(canvas, child, getDrawingTime());
                    canvas.restoreToCount(saveCount);
                }
            }
            invalidate();
        }
    }

    private void drawShowFallback(Canvas canvas) {
        int childCount = getChildCount();
        // Progress is wall-clock time over 250 ms. At 125 ms elapsed it is about 0.5, which
        // DecelerateInterpolator maps to 1 - (1 - 0.5)^2 = 0.75.
        float progress = (System.currentTimeMillis() - startTime + .1f) / animationTime;
        int angle = 360;
        if (progress >= 1) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof FloatItem) {
                    FloatItem item = (FloatItem)child;
                    item.setAngleAndAlpha(0, 255);
                }
                drawChild(canvas, child, getDrawingTime());
            }
            state = STATE_NORMAL;
            if (listener != null) {
                listener.onContainerShown(this);
            }

        } else {
            // Unlike the animator path, every child shares one t, so all items move together.
            float t = decelerateInterpolator.getInterpolation(progress);
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                float dx = containerWidth / 2 - child.getLeft();

                if (child instanceof FloatItem) {
                    FloatItem item = (FloatItem)child;
                    dx -= (item.getDefaultWidth() / 2);
                    if (item.getItemRotation() <= 0) {
                        angle = -360;
                    }
                    item.setAngleAndAlpha((int) (angle * t), (int) (255 * t));
                }

                float drawX = dx * (1 - t);
                float drawY = (containerHeight - child.getTop() - child.getHeight() / 2) * (1 - t);
                int saveCount = canvas.save();
                canvas.translate(drawX, drawY);
                drawChild(canvas, child, getDrawingTime());
                canvas.restoreToCount(saveCount);
            }
        }

        invalidate();
    }


    private void drawHideFallback(Canvas canvas) {
        int childCount = getChildCount();
        // Uses the same timing as drawShowFallback. AccelerateInterpolator maps 0.5 to 0.25, so
        // the hide starts slowly.
        float progress = (System.currentTimeMillis() - startTime + .1f) / animationTime;
        if (progress >= 1) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof FloatItem) {
                    FloatItem item = (FloatItem)child;
                    item.setAngleAndAlpha(0, 255);
                }
            }
            state = STATE_HIDDEN;
            if (listener != null) {
                listener.onContainerHidden(this);
            }
        } else {
            float t = accelerateInterpolator.getInterpolation(progress);
            int angle = 360;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                float dx = containerWidth / 2 - child.getLeft();

                if (child instanceof FloatItem) {
                    FloatItem item = (FloatItem)child;
                    dx -= (item.getDefaultWidth() / 2);
                    if (item.getItemRotation() <= 0) {
                        angle = -360;
                    }
                    item.setAngleAndAlpha((int) (angle * (1 - t)), (int) (255 * (1 - t)));
                }

                float drawX = dx * (t);
                float drawY = (containerHeight - child.getTop() - child.getHeight() / 2) * (t);
                int saveCount = canvas.save();
                canvas.translate(drawX, drawY);
                drawChild(canvas, child, getDrawingTime());
                canvas.restoreToCount(saveCount);
            }
        }

        invalidate();
    }

    public void hideAnimated(FloatContainerListener listener) {
        this.listener = listener;
        // The container stays VISIBLE so the hide frames can draw. Once HIDDEN it draws nothing,
        // but its visibility is not changed here.
        setVisibility(View.VISIBLE);
        startTime = System.currentTimeMillis();
        state = STATE_HIDE;
        invalidate();

        if (accelerateAnimator != null) {
            accelerateAnimator.start();
        }
    }

    public void clearItems() {
        // Each FloatItem is released while still attached, and then all children are removed.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof FloatItem) {
                FloatItem item = (FloatItem)child;
                item.release();
            }
        }

        removeAllViews();
    }
}
