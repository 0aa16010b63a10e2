/*
 * Lays out one child item per loaded feature on a semicircular arc, and draws dot and line marks
 * on a smaller inner arc above them. Layout gives each item an angle from -90 (left) to 90
 * (right), measured from vertical. A touch-down stores the touched item's angle as selectedAngle,
 * so the dot at that angle is drawn pressed. A click maps the item's view id back to its feature
 * to run an action, and for ids 1 to 5 the clicked item's angle is also stored in the AngleHolder,
 * which the touch-up handling consults. selectItem lets callers drive the same click path by
 * index.
 */
package com.sytadex.go.touchhelperex.theme.knobs.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.sytadex.go.touchhelperex.custompanel.data.CustomPanelDataHandler;
import com.sytadex.go.touchhelperex.custompanel.FeatureItem;
import com.sytadex.go.touchhelperex.theme.knobs.ContainerSwitcher;
import com.sytadex.go.touchhelperex.theme.knobs.PersistentService;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.utils.NavigationUtils;
import com.sytadex.go.utils.DisplayUtils;

import java.util.List;

/**
 * <br>功能简述:弧形选择框
 */
public class SemeCircleView extends ViewGroup implements android.view.View.OnClickListener, android.view.View.OnTouchListener, CircleController {

    // 判断状态
    private static final float STATE_TOUCH = Float.MIN_VALUE; // 未选中任何item时的角度值

    // 内外圈半径
    private static final int INNER_RADIUS = DisplayUtils.dpToPx(114.0f);
    /**
     * Items sit on the OUTER_RADIUS arc and marks on the INNER_RADIUS arc. Both arcs are centred
     * BOTTOM_PADDING above the bottom middle of the view.
     */
    private static final int OUTER_RADIUS = DisplayUtils.dpToPx(136.0f);
    private static final int DIAL_WIDTH = DisplayUtils.dpToPx(308.0f);
    private static final int DIAL_HEIGHT = DisplayUtils.dpToPx(181.0f);
    private static final int BOTTOM_PADDING = DisplayUtils.dpToPx(33.0f);

    private Bitmap delimiterLine;	// 弧形线
    private Bitmap pointBitmap;		// 圆点
    /**
     * Scratch field that drawDelimiter sets, for each dot, to pointBitmap or pressedBitmap.
     */
    private Bitmap currentBitmap;	// 当前圆点
    private Bitmap pressedBitmap;	// 按下圆点

    /**
     * Keyed by feature id, which is also the child view's id, so onClick can map a clicked view
     * back to its feature.
     */
    private SparseArray<FeatureItem> itemMap; // menuitem map
    private int viewWidth;
    private int viewHeight;
    /**
     * Compared with == against mark and item angles. It starts at 0, so before any touch the
     * centre dot draws pressed.
     */
    private float selectedAngle = 0; // 选中的角度值
    private ContainerSwitcher selectListener;
    /**
     * Item angles from the last onLayout, in child order. Null before the first layout and after
     * release.
     */
    private float[] angles;
    private AngleHolder angleHolder;

    public SemeCircleView(Context context) {
        super(context);
        initBitmapsAndItems();
    }

    public SemeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmapsAndItems();
    }

    public SemeCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmapsAndItems();
    }

    /**
     * Runs from every constructor, so the bitmaps and children exist before the first measure.
     * Each loaded feature gets one SemeCircleItem whose view id is the feature id. Two features
     * that share an id would add two views, both mapped to the later item.
     */
    private void initBitmapsAndItems() {
        // 加载线和点
        delimiterLine = BitmapFactory.decodeResource(getResources(), R.drawable.circle_delimiter_line);
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_delimiter_point);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_delimiter__point_pressed);
        currentBitmap = pointBitmap;

        // 加载item
        if (itemMap != null) {
            itemMap.clear();
        } else {
            itemMap = new SparseArray<FeatureItem>();
        }
        // The order of the loaded list sets child order, and so each item's place on the arc from
        // left to right.
        List<FeatureItem> features = new CustomPanelDataHandler(getContext()).loadFeatures(0);
        int size = features.size();
        for (int i = 0; i < size; i++) {
            FeatureItem item = features.get(i);
            SemeCircleItem view = new SemeCircleItem(getContext());
            view.setId(item.id);
            view.setBitmapResource(item.iconResId);
            view.setOnClickListener(this);
            view.setOnTouchListener(this);
            itemMap.put(item.id, item);
            this.addView(view);
        }
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses a fixed dial size whatever the specs. Children are measured with the parent's
        // specs, which SemeCircleItem replaces with its own fixed size.
        this.setMeasuredDimension(DIAL_WIDTH, DIAL_HEIGHT);
        int childCount = this.getChildCount();
        for (int i=0; i<childCount; i++) {
            View child = this.getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        viewWidth = r-l;
        viewHeight = b-t;
        int childCount = this.getChildCount();
        // Spreads the children evenly from -90 to +90 degrees. With 5 children the step is 45,
        // giving -90, -45, 0, 45 and 90. A single child sits at -90.
        float angleResolution = 180.0f / Math.max(childCount - 1, 1);
        // Angle is measured from vertical, so sin gives the horizontal offset and cos gives the
        // height above the arc centre. Taking abs and then testing the sign puts negative angles
        // left of centre.
        angles = new float[childCount];
        for (int i = 0; i < childCount; i++) {
            // 计算出每个view相对中心角度
            float angle = -90 + angleResolution * i;
            // 取余弦半径
            int radiusX = (int)(OUTER_RADIUS * Math.sin(Math.toRadians(Math.abs(angle))));
            int radiusY = (int)(OUTER_RADIUS * Math.cos(Math.toRadians(Math.abs(angle))));

            // At angle 0 the item centre is at (viewWidth/2, viewHeight - OUTER_RADIUS -
            // BOTTOM_PADDING). At -90, cos truncates to 0, so the centre is OUTER_RADIUS left of
            // the middle at the arc's baseline height.
            int viewX = angle >= 0 ? viewWidth / 2 + radiusX : (viewWidth / 2 - radiusX);
            int viewY = viewHeight - radiusY - BOTTOM_PADDING;

            View child = this.getChildAt(i);
            if (child instanceof SemeCircleItem) {
                SemeCircleItem item = (SemeCircleItem)child;
                item.setAngle(angle);
            }
            // onTouch and selectItem compare against these same degree values, so the item angles
            // and the mark angles can match exactly.
            angles[i] = angle;
            // Centres the child on its arc point using its measured size.
            l = viewX - child.getMeasuredWidth() / 2;
            t = viewY - child.getMeasuredHeight() / 2;
            r = l + child.getMeasuredWidth();
            b = t + child.getMeasuredHeight();
            child.layout(l, t, r, b);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Marks are drawn after the children, so they paint over any overlap.
        super.dispatchDraw(canvas);
        // Draws nine marks at 22.5-degree steps from -90 to 90. Even indices (-90, -45, 0, 45, 90)
        // are dots and odd indices are lines between them. A dot draws pressed only when
        // selectedAngle equals its angle exactly, which happens for item angles such as the
        // five-child set.
        for(int i=0; i<9; i++){
            float angle = -90 + 22.5f * i;
            int radiusX = (int)(INNER_RADIUS * Math.sin(Math.toRadians(Math.abs(angle))));
            int radiusY = (int)(INNER_RADIUS * Math.cos(Math.toRadians(Math.abs(angle))));
            int viewX = angle >= 0 ? viewWidth / 2 + radiusX : (viewWidth / 2 - radiusX);
            int viewY = viewHeight - radiusY - BOTTOM_PADDING;
            drawDelimiter(canvas, i, angle, viewX, viewY);
        }
    }



    private void drawDelimiter(Canvas canvas, int index, float angle, int x, int y) {
        // save and restore keep this mark's translate and rotate from affecting the next mark.
        canvas.save();

        if ((index & 1) == 1) {
            if (delimiterLine != null && !delimiterLine.isRecycled()) {
                canvas.translate(x, y);
                // The mark is turned by its own angle and then shifted by half its size, so it is
                // centred on the arc point.
                canvas.rotate(angle);
                canvas.translate(-delimiterLine.getWidth()/2, -delimiterLine.getHeight()/2);
                canvas.drawBitmap(delimiterLine, 0, 0, null);
            }
        } else {
            // This is exact float equality. Angles on both sides come from -90 + step * i; for
            // example, -90 + 22.5 * 2 and -90 + 45 * 1 are both exactly -45.
            if (angle == selectedAngle) {
                currentBitmap = pressedBitmap;
            } else {
                currentBitmap = pointBitmap;
            }

            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                canvas.translate(x, y);
                canvas.rotate(angle);
                canvas.translate(-currentBitmap.getWidth() / 2, -currentBitmap.getHeight() / 2);
                canvas.drawBitmap(currentBitmap, 0, 0, null);
            }
        }

        canvas.restore();
    }


    /**
     * Receives the switchTo calls made for feature ids 1 to 5 in onClick.
     */
    public void setSelectListener(ContainerSwitcher selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(View v) {
        // Passing true records this click's time when it is not throttled. A click within 500 ms
        // of the last recorded click on any item is dropped before any action runs.
        if(v instanceof SemeCircleItem && ((SemeCircleItem) v).isClickedTooSoon(true)) {
            return;
        }
        int viewId = v.getId();
        if (itemMap != null) {
            FeatureItem item = itemMap.get(viewId);
            if (item != null) {
                // Ids 1 to 5 call switchTo and store the clicked item's angle in angleHolder, and
                // ids 1 and 2 also schedule a PersistentService action with 400. Ids 6, 8 and 11
                // to 13 schedule with 10, ids 9 and 10 go through NavigationUtils, and any other
                // id, such as 7, does nothing.
                switch (item.id) {
                    case 1:
                        if (selectListener != null) {
                            selectListener.switchTo(5);
                        }
                        if (angleHolder != null && v instanceof SemeCircleItem) {
                            SemeCircleItem circleItem= (SemeCircleItem) v;
                            // The stored angle is what the touch-up handling in onTouch compares
                            // selectedAngle with.
                            angleHolder.setAngle(circleItem.getAngle());
                        }
                        PersistentService.scheduleLockScreen(400);
                        break;
                    case 2:
                        if (selectListener != null) {
                            selectListener.switchTo(4);
                        }
                        if (angleHolder != null && v instanceof SemeCircleItem) {
                            SemeCircleItem circleItem= (SemeCircleItem) v;
                            angleHolder.setAngle(circleItem.getAngle());
                        }
                        PersistentService.scheduleGoHome(400);
                        break;
                    case 3:
                        if (selectListener != null) {
                            selectListener.switchTo(2);
                        }
                        if (angleHolder != null && v instanceof SemeCircleItem) {
                            SemeCircleItem circleItem= (SemeCircleItem) v;
                            angleHolder.setAngle(circleItem.getAngle());
                        }
                        break;
                    case 4:
                        if (selectListener != null) {
                            selectListener.switchTo(3);
                        }
                        if (angleHolder != null && v instanceof SemeCircleItem) {
                            SemeCircleItem circleItem= (SemeCircleItem) v;
                            angleHolder.setAngle(circleItem.getAngle());
                        }
                        break;
                    case 5:
                        if (selectListener != null) {
                            selectListener.switchTo(1);
                        }
                        if (angleHolder != null && v instanceof SemeCircleItem) {
                            SemeCircleItem circleItem= (SemeCircleItem) v;
                            angleHolder.setAngle(circleItem.getAngle());
                        }
                        break;
                    case 6:
                        PersistentService.scheduleCustomPanel(10);
                        break;
                    case 8:
                        PersistentService.scheduleSystemSettings(10);
                        break;
                    case 9:
                        NavigationUtils.pressBackKey(getContext());
                        break;
                    case 10:
                        NavigationUtils.pressHomeKey(getContext());
                        break;
                    case 11:
                        PersistentService.scheduleThemeManager(10);
                        break;
                    case 12:
                        PersistentService.scheduleRecentApps(10);
                        break;
                    case 13:
                        PersistentService.scheduleScreenshot(10);
                        break;

                    default:
                        break;
                }
            }
        }
    }




    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tracks only the pressed dot. Returning false leaves the event unconsumed, so the view's
        // own touch handling still delivers clicks to onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // touch
            {
                // Checks the throttle without recording a time, so a press within 500 ms of the
                // last click leaves the highlight unchanged.
                if(!(v instanceof SemeCircleItem) || ((SemeCircleItem) v).isClickedTooSoon(false)) {
                    break;
                }
                SemeCircleItem item = (SemeCircleItem)v;
                float angle = item.getAngle();
                // Redraws only when the selection moves to a different angle.
                if (selectedAngle != angle) {
                    selectedAngle = item.getAngle();
                    invalidate();
                }
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // Parsed as (holder set and selectedAngle equal to its angle) or (already
                // cleared); either case leaves the selection as it is. Otherwise the highlight is
                // cleared to STATE_TOUCH, the smallest positive float, which equals no mark angle,
                // so no dot draws pressed.
                if(angleHolder != null && selectedAngle == angleHolder.getAngle() || selectedAngle == STATE_TOUCH) {
                    break;
                }
                selectedAngle = STATE_TOUCH;
                invalidate();
            }
                break;
            default:
                break;
        }


        return false;
    }





    // 延迟显示容器 延迟一定时间显示
    public void showDelayed(int delay) {
        // Posts a ShowCircleTask, which calls show() after delay milliseconds.
        ShowCircleTask task = new ShowCircleTask(this);
        postDelayed(task, delay);
    }

    final void show() {
        // Makes the view visible and fades it in from alpha 0 to 1 over 500 ms.
        setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(500);
        startAnimation(anim);
    }

    // 保持角度值切换
    public void setAngleHolder(AngleHolder holder) {
        // Resets the holder's angle to 0, which is also selectedAngle's starting value.
        angleHolder = holder;
        if(angleHolder != null) {
            angleHolder.setAngle(0);
        }
    }

    @Override
    public void selectItem(int i, float angle) {
        // An index at or past the child count does nothing.
        if ( i < getChildCount() ) {
            View child = getChildAt(i);
            // selectedAngle is set before the click, so the given angle is drawn pressed even if
            // the click is throttled. onClick applies the same 500 ms throttle as a tap.
            selectedAngle = angle;
            this.onClick(child);
            invalidate();
        }
    }


    @Override
    public float[] getAngles() {
        return angles;
    }


    public void release() {
        // Drops bitmap and listener references and empties the id map. Afterwards the null checks
        // in drawDelimiter skip every mark, and onClick finds no feature and does nothing. Child
        // views stay attached.
        delimiterLine = null;
        pointBitmap = null;
        currentBitmap = null;
        pressedBitmap = null;
        if (itemMap != null) {
            itemMap.clear();
        }
        selectListener = null;
        angles = null;
        angleHolder = null;
    }

    @Override
    public float getAngle() {
        // May be STATE_TOUCH after a touch-up has cleared the selection.
        return selectedAngle;
    }


}
