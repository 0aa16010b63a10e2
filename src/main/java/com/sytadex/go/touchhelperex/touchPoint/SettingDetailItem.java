/*
 * Custom view that draws one icon centred in its bounds and, if a label is set, a white 15 dp
 * caption near the bottom, with the icon raised to make room. The positions are recomputed only
 * when the laid-out size changes.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sytadex.go.utils.DisplayUtils;

/**
 * 
 * 设置详情界面的item类
 * 
 */
public class SettingDetailItem extends View implements
		View.OnClickListener {
	private Drawable icon;
	private Paint textPaint;
	private String label;
	private static final float textSize = DisplayUtils.dpToPx(15f);
	private int viewWidth;
	private int contentWidth;
	private int viewHeight;
	private int contentHeight;

	/**
	 * Offsets start at -1000, so anything drawn before the first layout falls outside the view.
	 */
	private int iconX = -1000;
	private int iconY = -1000;
	private int textX = -1000;
	private int textY = -1000;

	public SettingDetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SettingDetailItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setColor(0xffffffff);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int w = right - left;
		int h = bottom - top;
		// Skipping an unchanged size avoids recomputing offsets and redrawing on every layout
		// pass.
		if (viewHeight != h || viewWidth != w) {
			viewHeight = h;
			viewWidth = w;
			computeOffsets();
			invalidate();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private void computeOffsets() {
		// Centres by halving the spare space: a width of 120 with content of 48 gives iconX = 36.
		iconX = (viewWidth - contentWidth) >> 1;
		iconY = (viewHeight - contentHeight) >> 1;
		if (label != null) {
			// With a label, the text sits at x 40 with its baseline 20 px above the bottom edge,
			// for example y 80 in a 100 px tall view.
			iconY -= 10;
			textX = 40;
			textY = viewHeight - 20;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no icon nothing is drawn, not even the label.
		if (icon != null) {
			canvas.save();
			canvas.translate(iconX, iconY);
			icon.draw(canvas);
			canvas.restore();
			if (label != null) {
				canvas.drawText(label, textX, textY, textPaint);
			}

			super.onDraw(canvas);
		}
	}

	@Override
	public void onClick(View v) {

	}

}
