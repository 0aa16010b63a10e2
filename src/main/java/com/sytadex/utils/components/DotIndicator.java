/*
 * Draws a page indicator: setTotal and setCurrent set how many dots there are and which one is
 * marked, and onDraw lays them out centred on both axes. When both dot bitmaps are set they are
 * drawn, each centred in a slot as wide as the wider bitmap; otherwise it paints circles in two
 * fixed colours. Every setter invalidates, so changes show on the next draw.
 */
package com.sytadex.utils.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of one dot per page, the current page's dot marked. Without dot bitmaps it draws
 * plain round dots of its own.
 */
public class DotIndicator extends View {
	private static final int CURRENT_COLOR = 0xFF33B5E5;
	private static final int OTHER_COLOR = 0xFF888888;

	private Bitmap currentDot;
	private Bitmap otherDot;
	private int dotSpacing;
	private float radius;
	private int total;
	private int current;
	private Paint paint;

	public DotIndicator(Context context) {
		this(context, null);
	}

	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The defaults scale with density: at density 2 the gap is 16 px and the radius 6 px.
		dotSpacing = (int) (8 * density);
		radius = 3 * density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setDotBitmaps(Bitmap current, Bitmap other) {
		currentDot = current;
		otherDot = other;
		invalidate();
	}

	/**
	 * @param spacing the gap between two dots in pixels
	 */
	public void setDotSpacing(int spacing) {
		dotSpacing = spacing;
		invalidate();
	}

	public void setTotal(int total) {
		this.total = total;
		invalidate();
	}

	public void setCurrent(int current) {
		this.current = current;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no pages nothing is drawn; a current value outside 0..total-1 leaves every dot
		// unmarked.
		if (total <= 0) {
			return;
		}
		boolean bitmaps = currentDot != null && otherDot != null;
		// Slots use the wider bitmap, so a larger current dot does not push its neighbours aside.
		float dotWidth = bitmaps ? Math.max(currentDot.getWidth(), otherDot.getWidth())
				: radius * 2;
		float rowWidth = total * dotWidth + (total - 1) * dotSpacing;
		// With 3 dots 12 px wide, a gap of 16 and a view width of 100, the row is 3*12+2*16 = 68,
		// left is 16, and the centres fall at 22, 50 and 78.
		float left = (getWidth() - rowWidth) / 2;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < total; i++) {
			float centerX = left + i * (dotWidth + dotSpacing) + dotWidth / 2;
			if (bitmaps) {
				Bitmap dot = i == current ? currentDot : otherDot;
				// Each bitmap is centred on its slot's centre, so bitmaps of different sizes line
				// up.
				canvas.drawBitmap(dot, centerX - dot.getWidth() / 2f,
						centerY - dot.getHeight() / 2f, null);
			} else {
				paint.setColor(i == current ? CURRENT_COLOR : OTHER_COLOR);
				canvas.drawCircle(centerX, centerY, radius, paint);
			}
		}
	}
}
