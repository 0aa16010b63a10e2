/*
 * Draws a battery gauge: a nine-patch frame, a fill whose height scales with level, a charging
 * icon, and the level number near the top of the fill area. Both constructors run initResources,
 * which scales text sizes, loads the drawables and derives the inner fill rectangle from the
 * frame's padding. onLayout records the view size that drawLabel uses to place the optional text.
 * When text is set, onDraw raises the gauge by 40% of the frame height and draws the text below
 * it.
 */
package com.sytadex.go.touchhelperex.switcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.DisplayUtils;
import com.sytadex.go.utils.LogUtils;

public class BatteryView extends ImageView{

	/**
	 * Text size for the label under the gauge, separate from the level digits' sizes.
	 */
	private static final float levelTextSize = DisplayUtils.dpToPxFloor(13.5f);
	private static final int textBottomMargin = DisplayUtils.dpToPx(15.0f);
	private NinePatchDrawable background;
	private Drawable highLevel;
	private Drawable lowLevel;
	private Drawable chargingIcon;
	/**
	 * -1 means no level, and drawBattery draws nothing while it holds.
	 */
	private int level = -1;
	// 2 = charging
	int chargeState = 1;
	private Paint paint = new Paint();
	/**
	 * Inner area of the frame in frame coordinates; drawLevelFill rewrites its top on every draw.
	 */
	private Rect bounds = new Rect();
	private int width;
	private int height;
	/**
	 * Height of the inner area, which the fill reaches at level 100.
	 */
	private int fillHeight;
	private float density;
	private int largeTextSize = 14;
	private int smallTextSize = 11;
	private int textColor = Color.BLACK;
	private int textX;
	private int textY;
	private String text;
	//初次计算变量
	private int layoutWidth;
	private int layoutHeight;


	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	private void initResources() {
		density = getContext().getResources().getDisplayMetrics().density;
		// Sizes scale by density/1.5; at density 3.0, 14 becomes 28 and 11 becomes 22.
		largeTextSize = (int)(largeTextSize/1.5*density);
		smallTextSize = (int)(smallTextSize/1.5*density);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(largeTextSize);
		// battery_bg must be a nine-patch, or this cast throws.
		background = (NinePatchDrawable) getResources().getDrawable(R.drawable.battery_bg);
		// A failure here is only logged, leaving highLevel or lowLevel null, and drawLevelFill
		// skips a null drawable.
		try {
			highLevel = getResources().getDrawable(R.drawable.blue_level);
			lowLevel = getResources().getDrawable(R.drawable.red_level);
		} catch (Exception e) {
			LogUtils.logException("BatteryView", e);
		}
		chargingIcon = getResources().getDrawable(R.drawable.shandian);
		width = background.getIntrinsicWidth();
		height = background.getIntrinsicHeight();
		background.getPadding(bounds);
		// getPadding put padding widths into bounds; right and bottom become edge coordinates, so
		// width 60 with right padding 6 gives right 54.
		bounds.right = width-bounds.right;//右边框
		bounds.bottom = height-bounds.bottom; //下边框
		fillHeight = bounds.bottom-bounds.top;
		paint.setTextAlign(Paint.Align.CENTER);
		// Horizontal centre of the inner area, matching the CENTER text alignment.
		textX = (bounds.right-bounds.left)/2+bounds.left;
		// Top of the inner area; drawBattery adds the text size to get the baseline.
		textY = bounds.top;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int measureWidth = right-left;
		int measureHeight = bottom-top;
		// Keeps the latest laid-out size so drawLabel can position text within the view.
		if (layoutWidth!=measureWidth||layoutHeight!=measureHeight) {
			layoutHeight = measureHeight;
			layoutWidth = measureWidth;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawBattery translates the canvas without restoring it; only this branch draws
		// afterwards, so only it saves and restores.
		if (text==null) {
			drawBattery(canvas);
		}else {
			canvas.save();
			// Moves the gauge up by 40% of the frame height to leave room for the label; restore
			// also undoes drawBattery's own translation.
			canvas.translate(0,-height*0.4f);
			drawBattery(canvas);
			canvas.restore();
			drawLabel(canvas);
		}
	}

	private void drawLabel(Canvas canvas) {
		if (text!=null) {
			// Colour and size change only for the label and are put back afterwards.
			int prevColor = paint.getColor();
			if (prevColor!=Color.WHITE) {
				paint.setColor(Color.WHITE);
			}

			float prevTextSize = paint.getTextSize();
			if (prevTextSize!=levelTextSize) {
				paint.setTextSize(levelTextSize);
			}
			float textWidth = paint.measureText(text);
			// Baseline sits textBottomMargin above the bottom of the laid-out view.
			float textOffsetY = layoutHeight-textBottomMargin;
			float textOffsetX;

			if (textWidth>layoutWidth) {
				textOffsetX = layoutWidth/2;
			}else {
				textOffsetX = (layoutWidth-textWidth)/2f;
			}
			textOffsetX = layoutWidth/2;
			// With CENTER alignment, x at half the layout width centres the text horizontally.
			canvas.drawText(text, textOffsetX, textOffsetY, paint);

			if (prevColor!=Color.WHITE) {
				paint.setColor(prevColor);
			}
			if (prevTextSize!=levelTextSize) {
				paint.setTextSize(prevTextSize);
			}
		}
	}


	private void drawBattery(Canvas canvas) {
		if (level!=-1) {
			// Centres the frame in the view; a 100-pixel-wide view with a 60-pixel frame shifts by
			// 20.
			canvas.translate(getWidth()/2-width/2, getHeight()/2-height/2);
			if (background!=null) {
				background.setBounds(0, 0, width, height);
				background.draw(canvas);
			}
			//填充水位
			drawLevelFill(canvas);
			// The charging icon covers the whole frame, drawn over the fill.
			if(chargeState == BatteryManager.BATTERY_STATUS_CHARGING && chargingIcon != null) {
				chargingIcon.setBounds(0,0,width,height);
				chargingIcon.draw(canvas);
			}
			paint.setTextSize(largeTextSize);
			paint.setColor(textColor);
			int textDrawY = 0;
			// Level 100 uses the smaller size; the baseline is one text size below the inner top
			// so the digits sit just inside it.
			if (level==100) {
				paint.setTextSize(smallTextSize);
				textDrawY = textY+smallTextSize;
			}else {
				paint.setTextSize(largeTextSize);
				textDrawY = textY+largeTextSize;
			}
			canvas.drawText(String.valueOf(level), textX, textDrawY, paint);
		}
	}

	private void drawLevelFill(Canvas canvas) {
		// Multiplying before dividing keeps precision: bottom 90, fillHeight 80, level 45 gives
		// top 90-36=54.
		bounds.top = bounds.bottom-fillHeight*level/100;
		// Levels above 20 use highLevel; 20 and below use lowLevel.
		if (level>20) {
			if (highLevel!=null) {
				highLevel.setBounds(bounds);
				highLevel.draw(canvas);
			}
		}else {
			if (lowLevel!=null) {
				lowLevel.setBounds(bounds);
				lowLevel.draw(canvas);
			}
		}						
	}
}
