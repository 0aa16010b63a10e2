/*
 * Draws one round item of the floating menu: a main bitmap and an optional icon, both centred on
 * the view and rotated by the item rotation plus an angle set together with alpha. Touch handling
 * only toggles a pressed flag, which overlays a selected bitmap (and in add mode an add
 * background) on the next draw. A click throttle based on a shared static time serves subclasses
 * and containers. Callers set the rotation and bitmaps before drawing; release drops the bitmaps
 * so later draws paint nothing.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.utils.BitmapLoader;
import com.sytadex.go.utils.DisplayUtils;

/**
 * 浮标内容处理类
 * <br>功能简述:浮标中单个项目的基础类,包含其的基础方法
 * <br>功能详细描述:提供不同图片资源获取,锁定项目点击时的图片显示，以及设置旋转角度
 * 					显示的时候利用画布进行一系列处理
 */
public class FloatItem extends View implements View.OnTouchListener{
	
	private static final int DEFAULT_WIDTH = DisplayUtils.dpToPx(70);
	private static final int DEFAULT_HEIGHT = DisplayUtils.dpToPx(70);
	protected static final float ITEM_OFFSET_Y = -DisplayUtils.dpToPx(10);
	/**
	 * Static, so one click time is shared by every FloatItem and subclass: a click on any item
	 * within 500 ms of an accepted click on another counts as too frequent.
	 */
	protected static long lastClickTime = 0;
	
	private Paint paint;
	private Bitmap bitmap;
	private Bitmap selectedBitmap;
	private Bitmap iconBitmap;
	private Bitmap addBackgroundBitmap;

	private boolean addMode;
	private boolean pressed;
	private int bitmapHalfWidth;
	private int bitmapHalfHeight;
	private int rotationAngle;
	
	protected int alpha;
	protected float rotation;
	
	public FloatItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FloatItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		selectedBitmap = BitmapLoader.loadBitmap(getResources(), R.drawable.float_item_selected);
		addBackgroundBitmap = BitmapLoader.loadBitmap(getResources(), R.drawable.float_item_bg_add_selected);
		setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		// Replaces whatever the parent measured, so the item is always a fixed 70 dp square
		// regardless of layout params.
		setMeasuredDimension(getDefaultWidth(), getDefaultHeight());
	}
	
	public int getDefaultWidth() {
		return DEFAULT_WIDTH;
	}
	public int getDefaultHeight() {
		return DEFAULT_HEIGHT;
	}
	
	/**
	 * 判定是否连续点击
	 * @return 距上次记录的点击是否不足500毫秒(否则记录本次点击时间)
	 */
	public boolean isClickTooFrequent() {
		// A throttled call returns true without updating the time, so the 500 ms window counts
		// from the last accepted click, not the last attempt.
		if (System.currentTimeMillis() - lastClickTime < 500) {
			return true;
		}
		lastClickTime = System.currentTimeMillis();
		return false;
	}
	
	/**
	 * 设置项目主图片
	 * @param addMode 是否为添加状态(按下时额外绘制添加背景)
	 * @param resId 主图片资源id
	 */
	public void setBitmapResource(boolean addMode, int resId) {
		this.addMode = addMode;
		setMainBitmap(BitmapLoader.loadBitmap(getResources(), resId));
	}
	
	/**
	 * 设置项目上功能图标图片
	 * @param bitmap 图片资源
	 */
	public void setIconBitmap(Bitmap bitmap) {
		iconBitmap = bitmap;
		invalidate();
	}
	
	public void setIconResource(int resId) {
		setIconBitmap(BitmapLoader.loadBitmap(getResources(), resId));
	}
	
	private void setMainBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			// Half sizes are cached so onDraw can centre the bitmap; for example, a 140 px wide
			// bitmap gives 70.
			bitmapHalfWidth = this.bitmap.getWidth() >> 1;
			bitmapHalfHeight = this.bitmap.getHeight() >> 1;
		}
	}
	
	public void setItemRotation(float rotation) {
		this.rotation = rotation;
	}
	
	public float getItemRotation() {
		return rotation;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.save();
			// Moves the origin to the view centre and applies both rotations around it. It then
			// shifts back by half the bitmap so the bitmap's centre sits on the pivot.
			canvas.translate(getWidth() >> 1, getHeight() >> 1);
			canvas.rotate(rotationAngle);
			canvas.rotate(this.rotation);
			canvas.translate(-bitmapHalfWidth, -bitmapHalfHeight);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			// The overlays are drawn at the same origin as the main bitmap, inside the same
			// rotated frame.
			if (pressed) {
				if (addMode && addBackgroundBitmap != null && !addBackgroundBitmap.isRecycled()) {
					canvas.drawBitmap(addBackgroundBitmap, 0, 0, paint);
				}
				if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
					canvas.drawBitmap(selectedBitmap, 0, 0, paint);
				}
			}
			canvas.restore();
		}
		
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			canvas.save();
			canvas.translate(getWidth() >> 1, getHeight() >> 1);
			canvas.rotate(rotationAngle);
			canvas.rotate(this.rotation);
			// Unary minus binds before the shift, so this is (-width) >> 1; for an odd width such
			// as 33 it gives -17.
			canvas.translate(-iconBitmap.getWidth() >> 1, -iconBitmap.getHeight() >> 1);
			// ITEM_OFFSET_Y is negative, so the icon sits 10 dp above centre along the rotated
			// axis.
			canvas.drawBitmap(iconBitmap, 0, ITEM_OFFSET_Y, paint);
			canvas.restore();
		}
	}

	public void setAngleAndAlpha(int rotationAngle, int alpha) {
		this.rotationAngle = rotationAngle;
		this.alpha = alpha;
		// Alpha is set on the single shared paint, so it fades the main, overlay and icon bitmaps
		// alike.
		paint.setAlpha(this.alpha);
		invalidate();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (pressed) {
				pressed = false;
				invalidate();
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so click and long-click listeners still
		// receive it.
		return false;
	}
	
	public void release() {
		bitmap = null;
		selectedBitmap = null;
		iconBitmap = null;
		setOnTouchListener(null);
	}
	
}
