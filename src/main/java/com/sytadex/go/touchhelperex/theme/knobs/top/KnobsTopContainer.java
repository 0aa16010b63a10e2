/*
 * Hosts the date view on the left half and the weather view on the right half of a top panel,
 * drawn over a masked background bitmap stretched to fill the container. The masked bitmap is
 * built once and stored in a DisplayUtils cache that later containers reuse. addChildViews creates
 * both children hidden and fades them in. resumeDate restarts time updates. release stops the date
 * receiver and the weather listener, drops bitmap references and removes the children.
 */
package com.sytadex.go.touchhelperex.theme.knobs.top;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sytadex.go.touchhelperex.theme.knobs.KnobsContentView;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.utils.BitmapLoader;
import com.sytadex.go.utils.DisplayUtils;

public class KnobsTopContainer extends ViewGroup {
	private Bitmap background;
	private Rect sourceRect, destRect,cachedRect,cachedClipRect;
	private Bitmap maskBitmap,cachedBitmap;
	/**
	 * Fixed height of each child in pixels, independent of the container's own height.
	 */
	private static final int CHILD_HEIGHT = DisplayUtils.dpToPx(100);

	private KnobsDateView dateView;
	private KnobsWeatherView weatherView;

	private int width, height;
	public KnobsTopContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadBackground();
	}

	public KnobsTopContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBackground();
	}

	public KnobsTopContainer(Context context) {
		super(context);
		loadBackground();
	}
	
	private void loadBackground() {
		// Allows the drawing cache for this view.
		setWillNotCacheDrawing(false);
		background = DisplayUtils.getCachedBitmap();
		// Only when nothing is cached: load the background and the mask, combine them at screen
		// width by screen height minus the top offset, and cache the result for other instances.
		if(background == null){
			background = BitmapLoader.loadBitmap(getResources(), R.drawable.top_bg);
			maskBitmap = BitmapLoader.loadBitmap(getResources(), R.drawable.top_bg_mask);

			background = DisplayUtils.maskBitmap(getContext(),
					DisplayUtils.screenWidth, DisplayUtils.screenHeight
							- KnobsContentView.topOffset, background,maskBitmap);
			DisplayUtils.setCachedBitmap(background);
		}

		// The source rectangle covers the whole bitmap. With destRect covering the view, drawing
		// stretches the bitmap to the container's size.
		if (background != null) {
			sourceRect = new Rect();
			sourceRect.left = 0;
			sourceRect.right = background.getWidth();
			sourceRect.top = 0;
			sourceRect.bottom = background.getHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Each child gets the container's own measure specs unchanged; positions come only
			// from onLayout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// The destination rectangle is rebuilt only when the size changes.
		if (w != width || h != height) {
			width = w;
			height = h;

			updateDestRect();
		}
		
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			
			// Children are placed by id: 1 takes the left half and 2 the right, so a width of 720
			// gives 0 to 360 and 360 to 720. A child with any other id is not laid out.
			switch (child.getId()) {
			case 1:
				child.layout(0, 0, (width / 2), CHILD_HEIGHT);
				break;
			case 2:
				child.layout(width / 2, 0, width, CHILD_HEIGHT);
				break;
			}
		}

	}

	private void updateDestRect() {
		if (background != null) {
			destRect = new Rect();
			destRect.left = 0;
			destRect.right = width;
			destRect.top = 0;
			destRect.bottom = height;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The background is painted before the children so they appear on top. It is skipped once
		// released or recycled.
		if (background != null && !background.isRecycled()) {
			canvas.drawBitmap(background, sourceRect, destRect, null);
		}
		super.dispatchDraw(canvas);
	}

	public void addChildViews() {
		// Each child is created only once. It starts invisible and fades in 100 ms later.
		if (dateView == null) {
			dateView = new KnobsDateView(getContext());
			dateView.setId(1);
			addView(dateView);
			dateView.setVisibility(View.INVISIBLE);
			dateView.startTimeUpdates();
			dateView.showAfterDelay(100);
		}
		
		if (weatherView == null) {
			weatherView = new KnobsWeatherView(getContext());
			weatherView.setId(2);
			addView(weatherView);
			weatherView.setVisibility(View.INVISIBLE);
			weatherView.showAfterDelay(100);
		}
	}
	
	/**
	 * Registers the date receiver again if it was stopped, and refreshes the alarm text.
	 */
	public void resumeDate() {
		if (dateView != null) {
			dateView.startTimeUpdates();
		}
	}

	public void release() {
		if(dateView != null){
			dateView.stopTimeUpdates();
		}
		// With the background reference dropped, dispatchDraw skips it; the copy cached in
		// DisplayUtils is left in place.
		background = null;
		cachedRect = null;
		cachedClipRect = null;
		cachedBitmap = null;
		if(weatherView != null){
			weatherView.stopWeatherUpdates();
		}
		removeAllViews();
	}

}
