/*
 * A fixed-size view that draws one bitmap centred in its bounds and carries an angle that its
 * parent's arc layout assigns. Click throttling uses a timestamp held in a static field, so every
 * item shares one 500 ms window. A click recorded on one item makes every item report too soon
 * until the window passes.
 */
package com.sytadex.go.touchhelperex.theme.knobs.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.sytadex.go.utils.DisplayUtils;

/**
 * <br>功能简述:弧形选择框的menuitem
 */
public class SemeCircleItem extends View{
    private static final int ITEM_SIZE = DisplayUtils.dpToPx(42);

    private int width;
    private int height;
    private Bitmap bitmap;
    private float angle;

    public SemeCircleItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SemeCircleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SemeCircleItem(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs, so every item is ITEM_SIZE square.
        this.setMeasuredDimension(ITEM_SIZE, ITEM_SIZE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Kept for onDraw, which centres the bitmap in these bounds.
        width = r-l;
        height = b-t;
    }


    public void setBitmapResource(int id) {
        try {
            // If decoding runs out of memory, the current bitmap stays as it was.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            setBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            // 内存不足时不加载图标
        }
    }

    protected static final int CLICK_TIME_PERIOD = 500;	/* 500ms */
    protected static long lastClickTime;


    /**
     * Reports whether less than 500 ms has passed since the last recorded click. It records the
     * current time only when the click is not too soon and manualUpdate is true. For example,
     * after a click recorded at 1000 ms, a check at 1300 ms returns true and a check at 1600 ms
     * returns false.
     */
    public boolean isClickedTooSoon(boolean manualUpdate) {
        boolean result = false;
        if((System.currentTimeMillis() - lastClickTime) < CLICK_TIME_PERIOD){
            result = true;
        } else {
            if (manualUpdate) {
                lastClickTime = System.currentTimeMillis();
            }
        }
        return result;
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }


    public void setAngle(float angle) {
        this.angle = angle;
    }


    public float getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != bitmap && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, (width -bitmap.getWidth()) / 2,
                    (height -bitmap.getHeight()) / 2, null);
        }
    }

}
