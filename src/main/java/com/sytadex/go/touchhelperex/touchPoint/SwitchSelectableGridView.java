/*
 * Pages a list of ToggleState switches into 4x4 GridViews laid side by side, each the full width
 * of this view, with a ScreenScroller moving between pages. A touch that lands while a scroll is
 * running, or a horizontal drag beyond the touch slop, is taken from the grids and fed to the
 * scroller; all other touches reach the grids. A tap either calls the SwitchClickCallback (mode 0)
 * or flips the switch's checked flag (mode 1). Page changes are passed to the
 * ScreenChangeListener.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.utils.DisplayUtils;
import com.sytadex.utils.components.scroll.ScreenChangeListener;
import com.sytadex.utils.components.scroller.ScreenScroller;
import com.sytadex.utils.components.scroller.ScreenScrollerListener;

import java.util.Collections;
import java.util.List;

/**
 * 选择switch 界面
 *
 * 
 */
public class SwitchSelectableGridView extends ViewGroup implements AdapterView.OnItemClickListener,
		ScreenScrollerListener {

	private static final int COLUMN = 4;
	private static final int ROW = 4;
	private ScreenScroller scroller;
	private List items;
	private ScreenChangeListener pageListener;
	private int clickMode;
	private SwitchClickCallback itemListener;
	private static final int NONE_STATE = 0;
	private static final int DRAG_STATE = 1;
	/**
	 * In NONE_STATE touches go to the page grids, while DRAG_STATE keeps the gesture here for
	 * paging.
	 */
	private int touchState = NONE_STATE;
	private float downX, downY;

	public SwitchSelectableGridView(Context context) {
		super(context);
		initScroller();
	}

	public SwitchSelectableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public SwitchSelectableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}

	private void initScroller() {
		scroller = new ScreenScroller(getContext(), this);
		scroller.setScrollMode(0);
		scroller.setDuration(400);
		scroller.setCycleMode(true);
		scroller.setSwitchThreshold(0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Pages receive the parent's own measure specs, so each page can be as large as this view.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view != null && view.getLayoutParams() != null
					&& view.getVisibility() != GONE) {
				view.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int width = r - l;
		int height = b - t;
		int left = 0;
		if (scroller != null) {
			scroller.setSize(width, height);
		}

		// each page fills the whole width, pages are laid out side by side
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// x starts at 0 and grows by one width per visible page, so the third page at
				// width 480 starts at 960.
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		scroller.prepareDraw();
		super.dispatchDraw(canvas);
	}

	public void setPageListener(ScreenChangeListener listener) {
		pageListener = listener;
	}

	/**
	 * Page counts round up: 32 switches make 2 pages, and 17 make ceil(17.1 / 16) = 2. setItems
	 * never passes 0.
	 */
	private int computePageCount(int count) {
		int page;
		if (count % (ROW * COLUMN) == 0) {
			page = count / (ROW * COLUMN);
		} else {
			page = (int) Math.ceil((count + 0.1) / (ROW * COLUMN));
		}
		return page;
	}

	@SuppressWarnings("unchecked")
	public void setItems(List itemList) {
		items = itemList;
		// Existing pages are removed first, so a null or empty list leaves no pages and does not
		// touch the scroller.
		removeAllViews();
		if (items != null && items.size() > 0) {
			int size = items.size();
			int pageCount = computePageCount(size);
			if (scroller != null) {
				scroller.setScreenCount(pageCount);
				scroller.setCurrentScreen(0);
				if (pageListener != null) {
					// The listener hears about page 0 and the new count before any page exists.
					pageListener.onCurrentScreenChanged(0, 0);
					pageListener.onScreenCountChanged(0, pageCount);
				}
			}
			GridView gridView;
			int end;
			for (int m = 0; m < pageCount; m++) {
				gridView = new GridView(getContext());
				end = Math.min((m + 1) * (ROW * COLUMN), size);
				// Each page's list is a subList view over items, so every adapter works on the
				// same ToggleState objects that items holds.
				List childList = items.subList(m * (ROW * COLUMN), end);
				Collections.copy(childList,items.subList(m * (ROW * COLUMN), end));
				gridView.setAdapter(new SwitchSelectableGridAdapter(getContext(),
						childList, m));
				gridView.setNumColumns(COLUMN);
				gridView.setHorizontalSpacing(0);
				gridView.setVerticalSpacing(0);
				gridView.requestLayout();
				gridView.setSelector(android.R.color.transparent);
				gridView.setOnItemClickListener(this);
				addView(gridView);
			}
		}
	}

	/**
	 * Mode 0 forwards taps to the callback and mode 1 flips checked in place. Other modes do
	 * nothing.
	 */
	public void setItemClickListener(int mode, SwitchClickCallback listener) {
		clickMode = mode;
		itemListener = listener;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent instanceof GridView) {
			GridView gridView = (GridView) parent;
			ToggleState item = (ToggleState) gridView.getItemAtPosition(position);
			if (clickMode == 0 && itemListener != null) {
				itemListener.onSwitchSelected(view, item);
			} else if (clickMode == 1) {
				// The change is made on the shared object, and only the tapped page's grid is
				// refreshed.
				item.checked = !item.checked;
				Adapter adapter = gridView.getAdapter();
				if (adapter instanceof BaseAdapter) {
					BaseAdapter base = (BaseAdapter) adapter;
					base.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = true;
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Once a drag has started, moves skip this block and stay intercepted.
		if (action != MotionEvent.ACTION_MOVE || touchState ==  NONE_STATE) {
			final float x = ev.getX();
			final float y = ev.getY();
			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					downX = x;
					downY = y;
					// A touch that lands while the scroller is still animating is taken over
					// immediately.
					touchState = scroller.isFinished() ? NONE_STATE : DRAG_STATE;
					break;
				}
				case MotionEvent.ACTION_MOVE: {

					// a mostly horizontal move beyond the touch slop starts paging
					int deltaX = (int) (downX - x);
					int deltaY = (int) (downY - y);
					// For example, a move from down x 200 to x 160 with 10 px of vertical drift
					// gives deltaX 40 and deltaY 10. That is horizontal, so it drags if the touch
					// slop is below 40.
					boolean horizontal = Math.abs(deltaY) < Math.abs(deltaX);
					if (horizontal && (Math.abs(deltaX) > DisplayUtils.touchSlop)) {
						touchState = DRAG_STATE;
						scroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
					}

					break;
				}

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touchState = NONE_STATE;
					break;
			}

			intercept = touchState != NONE_STATE;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scroller != null) {
			scroller.onTouchEvent(event, event.getAction());
		}
		// Returns true for every event, so the later events of the gesture keep coming here.
		return true;
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onScrollFinish() {
	}

	@Override
	public void onFlingStart() {
	}

	@Override
	public void onScrollChanged(int scroll, int size) {
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		if (pageListener != null) {
			// The order is swapped: the listener gets the old screen first, then the new one.
			pageListener.onCurrentScreenChanged(oldScreen, newScreen);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (scroller != null) {
			scroller.setSize(w, h);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller != null) {
			scroller.computeScroll();
		}

	}

	@Override
	public void onScrollDirection(int direction) {
	}

	/**
	 * items.clear() empties the same list object that was given to setItems. Each page adapter is
	 * then released and the pages are removed.
	 */
	public void release() {
		pageListener = null;
		scroller = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof GridView) {
				GridView gridView = (GridView) view;
				((SwitchSelectableGridAdapter) gridView.getAdapter()).release();
			}
		}
		removeAllViews();
	}
}
