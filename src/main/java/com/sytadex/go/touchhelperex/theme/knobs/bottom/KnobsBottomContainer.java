/*
 * Builds a fixed-size bottom panel: a black or white background, a circular frame, two image
 * buttons either side and a CircleButton knob in the centre. When the background bitmap is
 * narrower than the screen, a side bitmap is stretched into an edge strip on each side. The light
 * button toggles the black/white style and saves it in ScreenshotSettings, while the back button
 * triggers the hosting Activity's back action. Callers reach the knob through getKnobButton and
 * setKnobListener, and release drops every bitmap and child.
 */
package com.sytadex.go.touchhelperex.theme.knobs.bottom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytadex.go.touchhelperex.data.ScreenshotSettings;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.circle.AngleHolder;
import com.sytadex.go.touchhelperex.theme.knobs.circle.CircleController;
import com.sytadex.go.touchhelperex.theme.knobs.utils.BitmapLoader;
import com.sytadex.go.utils.DisplayUtils;

public class KnobsBottomContainer extends ViewGroup implements View.OnClickListener {

	private Bitmap frameBitmap, lightBitmap, backBitmap;
	private Bitmap whiteSide, blackSide, currentSide, whiteBackground,
			blackBackground, currentBackground;
	/**
	 * Created only when the background is narrower than the screen; dispatchDraw touches them only
	 * behind the sideGap > 0 check.
	 */
	private Rect sideSrcRect, sideDestRect;
	private CircleButton knobButton;
	private ScreenshotSettings themeSettings;
	/**
	 * sideWidth and sideHeight come from one bitmap and size both side ImageViews alike.
	 */
	private int layoutWidth, layoutHeight, sideWidth, sideHeight, sideGap;

	private static final int containerWidth = DisplayUtils.dpToPx(360);
	private static final int containerHeight = DisplayUtils.dpToPx(250);
	private static final int buttonWidth = DisplayUtils.dpToPx(175);
	private static final int buttonHeight = DisplayUtils.dpToPx(175);
	private static final int bottomMargin = DisplayUtils.dpToPx(36);
	private static final int sideOffset = DisplayUtils.dpToPx(125);
	private static final int shadowOffset = DisplayUtils.dpToPx(7);
	private int styleMode = 1; // 样式,1黑色, 0白色

	public KnobsBottomContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public KnobsBottomContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public KnobsBottomContainer(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Returns false for a null bitmap and leaves the stored size unchanged, so initViews can fall
	 * back to backBitmap.
	 */
	private boolean recordSideSize(Bitmap bitmap) {
		boolean result = false;
		if (bitmap != null) {
			result = true;
			sideWidth = bitmap.getWidth();
			sideHeight = bitmap.getHeight();
		}
		return result;

	}

	private void initViews() {
		setWillNotCacheDrawing(false);

		frameBitmap = BitmapLoader.loadBitmap(getResources(), R.drawable.bottom_circle_bg);
		lightBitmap = BitmapLoader.loadBitmap(getResources(),R.drawable.bottom_circle_light);
		backBitmap = BitmapLoader.loadBitmap(getResources(),R.drawable.bottom_circle_back);
		whiteBackground = BitmapLoader.loadBitmap(getResources(),R.drawable.bottom_bg_white);
		blackBackground = BitmapLoader.loadBitmap(getResources(),R.drawable.bottom_bg_black);

		// Example: with a 1080px-wide screen and a 1000px-wide background, sideGap is 80, and each
		// edge strip is 40px wide.
		if (whiteBackground.getWidth() < DisplayUtils.screenWidth) {
			sideSrcRect = new Rect();
			sideDestRect = new Rect();
			sideGap = DisplayUtils.screenWidth - whiteBackground.getWidth();
			blackSide = BitmapFactory.decodeResource(getResources(),R.drawable.bottom_bg_black_add);
			whiteSide = BitmapFactory.decodeResource(getResources(),R.drawable.bottom_bg_white_add);
			currentSide = blackSide;
			// sideSrcRect spans the whole side bitmap so it can be stretched into each
			// sideGap/2-wide edge strip.
			if (currentSide != null) {
				// The source rect is sized from the black side bitmap and reused when the white
				// side is drawn.
				sideSrcRect.left = 0;
				sideSrcRect.top = 0;
				sideSrcRect.right = currentSide.getWidth();
				sideSrcRect.bottom = currentSide.getHeight();
			}
		}

		themeSettings = ScreenshotSettings.getInstance(getContext().getApplicationContext());
		// A saved value other than 0 or 1 leaves currentBackground null, so no background is
		// drawn.
		styleMode = themeSettings.getStyleMode();
		if (styleMode == 1) {
			currentBackground = blackBackground;
			currentSide = blackSide;
		} else if (styleMode == 0) {
			currentBackground = whiteBackground;
			currentSide = whiteSide;
		}

		if (!recordSideSize(lightBitmap)) {
			recordSideSize(backBitmap);
		}

		// The ids set below (2 light, 1 back, 3 knob) are what the switches in onLayout and
		// onClick key on.
		ImageView sideImage = new ImageView(getContext());
		sideImage.setImageBitmap(lightBitmap);
		sideImage.setOnClickListener(this);
		sideImage.setId(2);
		addView(sideImage);

		sideImage = new ImageView(getContext());
		sideImage.setImageBitmap(backBitmap);
		sideImage.setOnClickListener(this);
		sideImage.setId(1);
		addView(sideImage);

		knobButton = new CircleButton(getContext());
		Bitmap knobBitmap = BitmapLoader.loadBitmap(getResources(),R.drawable.circle_button);
		knobButton.setKnobBitmap(knobBitmap);
		knobButton.setId(3);
		addView(knobButton);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The container takes a fixed size whatever the parent asks for; the children are measured
		// with the parent's specs, but onLayout gives them explicit bounds.
		setMeasuredDimension(containerWidth, containerHeight);

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutWidth = r - l;
		layoutHeight = b - t;

		int childCount = getChildCount();
		int x = 0;
		int y = 0;
		View child = null;
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			switch (child.getId()) {
			case 1:
				// The back button is centred sideOffset left of the middle, and the light button
				// (case 2) is centred sideOffset to the right. Both sit bottomMargin above the
				// bottom edge.
				x = layoutWidth / 2 - sideOffset - sideWidth / 2;
				y = layoutHeight - bottomMargin - sideHeight;
				child.layout(x, y, x + sideWidth, y + sideHeight);
				break;
			case 2:
				x = layoutWidth / 2 + sideOffset - sideWidth / 2;
				y = layoutHeight - bottomMargin - sideHeight;
				child.layout(x, y, x + sideWidth, y + sideHeight);
				break;
			case 3:
				// Example: with a layout 360px wide and 250px high, a 175px button and a 36px
				// margin, the knob occupies x 93 to 268 and y 39 to 214.
				x = layoutWidth / 2 - buttonWidth / 2;
				y = layoutHeight - bottomMargin - buttonHeight;
				child.layout(x, y, x + buttonWidth, y + buttonHeight);
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Draw order is the background centred and bottom-aligned, then the edge strips, then the
		// frame. super.dispatchDraw runs last so the buttons and knob paint over them.
		canvas.save();

		if (currentBackground != null)
			canvas.drawBitmap(currentBackground,
					(layoutWidth - currentBackground.getWidth()) / 2,
					layoutHeight - currentBackground.getHeight(), null);

		if (sideGap > 0 && currentSide != null && !currentSide.isRecycled()) {
			sideDestRect.left = 0;
			sideDestRect.right = sideGap / 2;
			sideDestRect.top = layoutHeight - currentSide.getHeight();
			sideDestRect.bottom = layoutHeight;
			canvas.drawBitmap(currentSide, sideSrcRect, sideDestRect, null);

			sideDestRect.left = layoutWidth - sideGap / 2;
			sideDestRect.right = layoutWidth;
			sideDestRect.top = layoutHeight - currentSide.getHeight();
			sideDestRect.bottom = layoutHeight;
			canvas.drawBitmap(currentSide, sideSrcRect, sideDestRect, null);
		}

		// The frame is lifted shadowOffset above the bottom edge.
		if (frameBitmap != null && !frameBitmap.isRecycled())
			canvas.drawBitmap(frameBitmap,
					(layoutWidth - frameBitmap.getWidth()) / 2, layoutHeight
							- frameBitmap.getHeight() - shadowOffset, null);

		canvas.restore();
		super.dispatchDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1: {
			// Back is triggered only when the view's context is an Activity; otherwise the click
			// does nothing.
			if (getContext() instanceof Activity)
				((Activity) getContext()).onBackPressed();
		}
			break;
		case 2:
			// The style flips between black (1) and white (0). The redraw is requested and then
			// the new mode is saved so it is read back in the next initViews.
			if (styleMode == 1) {
				currentBackground = whiteBackground;
				styleMode = 0;
				currentSide = whiteSide;
				invalidate();
				themeSettings.setStyleMode(styleMode);
			} else if (styleMode == 0) {
				currentBackground = blackBackground;
				currentSide = blackSide;
				styleMode = 1;
				invalidate();
				themeSettings.setStyleMode(styleMode);
			}
			break;
		}
	}

	/**
	 * Exposed only as an AngleHolder, so callers can read and set the knob angle without touching
	 * its drawing.
	 */
	public AngleHolder getKnobButton() {
		return knobButton;
	}

	public void setKnobListener(CircleController listener) {
		if (knobButton != null)
			knobButton.setListener(listener);
	}

	/**
	 * Only clears references and detaches the children; later setKnobListener calls do nothing
	 * because knobButton is null.
	 */
	public void release() {
		frameBitmap = null;
		lightBitmap = null;
		backBitmap = null;
		currentBackground = null;
		whiteBackground = null;
		blackBackground = null;
		whiteSide = null;
		blackSide = null;
		currentSide = null;
		sideSrcRect = null;
		sideDestRect = null;
		themeSettings = null;
		knobButton = null;

		removeAllViews();
	}
}
