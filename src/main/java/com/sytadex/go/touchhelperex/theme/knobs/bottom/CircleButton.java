/*
 * Draws a knob bitmap that the user can turn around the view centre and that settles on the
 * nearest of a set of preset angles. A touch starts a drag only if it lands on the grip point,
 * which sits on a ring around the centre. Moves set the rotation straight from the finger angle.
 * Release picks the nearest preset, and dispatchDraw then eases the rotation toward it one degree
 * per frame. Once the rotation is within a degree, the CircleController is told through
 * selectItem.
 */
package com.sytadex.go.touchhelperex.theme.knobs.bottom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sytadex.go.touchhelperex.theme.knobs.circle.AngleHolder;
import com.sytadex.go.touchhelperex.theme.knobs.circle.CircleController;
import com.sytadex.go.utils.DisplayUtils;

public class CircleButton extends ViewGroup implements AngleHolder {
	/**
	 * ringRadius is the distance from the centre to the grip point that isInsideKnob tests, and
	 * hitRadius is half the side of the square hit area around that point.
	 */
	private static final int ringRadius = DisplayUtils.dpToPx(53);
	private static final int hitRadius = DisplayUtils.dpToPx(30);
	private static final int innerRadius = DisplayUtils.dpToPx(20);

	// 控件的宽高
	private int width;
	private int height;

	/**
	 * True only from an ACTION_DOWN that lands on the grip until the next UP or CANCEL; while it
	 * is set, dispatchDraw neither animates nor notifies.
	 */
	private boolean dragging;
	// 手指按下时候的坐标
	private float touchDownX, touchDownY, rotation;
	/**
	 * rotation is the drawn angle in degrees: 0 is straight up and positive is to the right of the
	 * centre. targetAngle is the preset entry the knob eases toward, and selectedIndex is that
	 * entry's index in angles.
	 */
	private float targetAngle;
	private int selectedIndex = 2;
	private CircleController listener;
	private Bitmap knobBitmap;
	private float[] angles;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * Starts at -1000 so that the first settle notifies the listener; after that, a settle
	 * notifies only when its target differs from the last one sent.
	 */
	private float lastNotifiedAngle = -1000;
	private Paint paint;

	public CircleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public CircleButton(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * Caches the preset angles here; snapToNearest fetches them again if they are still null.
	 */
	public void setListener(CircleController l) {
		listener = l;
		if (listener != null)
			angles = listener.getAngles();
	}

	public void setKnobBitmap(Bitmap bmp) {
		this.knobBitmap = bmp;
		if (knobBitmap != null) {
			bitmapWidth = knobBitmap.getWidth();
			bitmapHeight = knobBitmap.getHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		width = r - l;
		height = b - t;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (knobBitmap != null && !knobBitmap.isRecycled()) {
			// Rotates the canvas about the view centre, where the bitmap is drawn.
			canvas.translate(width >> 1, height >> 1);
			canvas.rotate(rotation);
			canvas.translate(-(width >> 1), -(height >> 1));
			canvas.drawBitmap(knobBitmap, (width - bitmapWidth) >> 1,
					(height - bitmapHeight) >> 1, paint);
		}

		// Each frame moves rotation one degree toward targetAngle and redraws, until the gap is
		// one degree or less. Rotation 37.5 with target 45 steps to 44.5 and stops there, short of
		// 45. That settling frame then reports the target once.
		if (!dragging) {
			if (Math.abs(targetAngle - rotation) > 1f) {
				// If not finished aligning to selected position, continue the
				// animation
				if ((targetAngle - rotation) > 0)
					rotation += 1;
				else
					rotation -= 1;
				invalidate();
			} else if (listener != null && lastNotifiedAngle != targetAngle) {
				lastNotifiedAngle = targetAngle;
				listener.selectItem(selectedIndex, targetAngle);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())// 根据动作来执行代码
		{
		// The rotation follows the finger's angle around the centre with no limits; range checks
		// wait for release.
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				rotation = (float) angleAt(x, y);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:// 手指抬起
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			snapToNearest(x, y);
			break;
		case MotionEvent.ACTION_DOWN:
			touchDownX = x;
			touchDownY = y;
			// Returning false here when the touch misses the grip means Android sends no later
			// events of this gesture, so MOVE and UP only arrive during a drag.
			dragging = isInsideKnob(touchDownX, touchDownY);
			return dragging;
		}
		return true;
	}

	private void snapToNearest(float x, float y) {
		// Beyond ±130 degrees the knob jumps back to the listener's angle without animating;
		// targetAngle keeps its old value.
		if ((rotation < -130 || rotation > 130) && listener != null) {
			// if outside the allowed range, reset to previous angle
			rotation = listener.getAngle();
			invalidate();
		} else {
			if (angles == null && listener != null)
				angles = listener.getAngles();
			if (angles != null) {
				// Linear nearest search where ties keep the lower index. With angles {-90, 0, 90}
				// and rotation 50, the differences are 140, 50 and 40, so index 2 and target 90
				// are chosen.
				selectedIndex = 0;
				float diff = Math.abs(angles[selectedIndex] - rotation);
				for (int i = 1, size = angles.length; i < size; i++) {
					if (diff > Math.abs(angles[i] - rotation)) {
						diff = Math.abs(angles[i] - rotation);
						selectedIndex = i;
					}
				}
				targetAngle = angles[selectedIndex];
				// If the knob is already within a degree of the target, no redraw is needed to
				// animate, so the notification is sent here instead of in dispatchDraw.
				if (Math.abs(targetAngle - rotation) > 1f)
					invalidate();// 强制画布从新绘制
				else if (listener != null && lastNotifiedAngle != targetAngle) {
					lastNotifiedAngle = targetAngle;
					listener.selectItem(selectedIndex, targetAngle);
				}
			}
		}
	}

	private double angleAt(float x, float y) {
		int hw = width >> 1, hh = height >> 1;

		// Gives the angle between the touch and the vertical through the centre. A touch 10px
		// right and 10px above gives 45; 10px right and 10px below gives 180-45=135. A touch level
		// with the centre divides by zero in float, so atan yields 90.
		double slantAngle = Math.toDegrees(Math.atan(Math.abs(x - hw)
				/ Math.abs(hh - y)));// 其实是斜边和对边的夹角
		double angle;
		if (y > height >> 1)// 触点在中心下方
			angle = (x - hw > 0) ? (180 - Math.abs(slantAngle))
					: (Math.abs(slantAngle) - 180);
		else
			// 触点在中心上方
			angle = x - hw > 0 ? Math.abs(slantAngle) : -Math.abs(slantAngle);
		return angle;
	}

	private boolean isInsideKnob(float x, float y) {
		final int hw = width >> 1, hh = height >> 1;

		// Puts the grip on the ring at the current rotation. At rotation 0 it is at (hw,
		// hh-ringRadius); at 90 it is at (hw+ringRadius, hh).
		int knobX = (int) (ringRadius * Math.sin(Math.toRadians(Math
				.abs(rotation)))), knobY = (int) (ringRadius * Math.cos(Math
				.toRadians(Math.abs(rotation))));
		knobX = rotation >= 0 ? (hw + knobX) : (hw - knobX);
		knobY = (hh - knobY);

		return Math.abs(x - knobX) < hitRadius
				&& Math.abs(y - knobY) < hitRadius;
	}

	@Override
	public void setAngle(float angle) {
		// Ignores changes of one degree or less. Setting rotation and targetAngle together skips
		// the animation, but the redraw still calls selectItem if the target differs from the last
		// one reported.
		if (Math.abs(rotation - angle) > 1f) {
			rotation = angle;
			targetAngle = angle;
			if (angles != null) {
				selectedIndex = 0;
				float diff = Math.abs(angles[selectedIndex] - rotation);
				for (int i = 1, size = angles.length; i < size; i++) {
					if (diff > Math.abs(angles[i] - rotation)) {
						diff = Math.abs(angles[i] - rotation);
						selectedIndex = i;
					}
				}
			}
			invalidate();
		}
	}

	@Override
	public float getAngle() {
		return rotation;
	}

}
