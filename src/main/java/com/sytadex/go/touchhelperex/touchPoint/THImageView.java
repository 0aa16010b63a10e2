/*
 * Image view that turns raw touches into messages for its owner's handler. It sends a message on
 * touch down, drag messages once the finger moves past 20 px, and on release a tap, delayed
 * single-tap or double-tap message, followed by an end-of-drag message and a release message. Tap
 * timing uses wall-clock times that carry over between gestures.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sytadex.go.touchhelperex.settings.TouchSettings;

/**
 * 
 * 虚拟按键的关联view,用于显示,响应拖动,点击
 * 
 */
public class THImageView extends ImageView {
	private boolean dragging;
	private long downTime, upTime, lastTapTime;
	private float downRawX, downRawY;
	public boolean tapPending;
	private float upRawX, upRawY;
	private float moveRawX, moveRawY;
	public boolean isClick;
	public boolean lockMove;
	private Handler handler;
	/**
	 * Set while a single tap is waiting as delayed message 201, so that a second tap within 250 ms
	 * can cancel it and send 401 instead.
	 */
	private boolean waitingDoubleTap;
	private int topOffset;
	private int viewWidth;
	private int viewHeight;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetState();
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			viewWidth = getWidth();
			viewHeight = getHeight();
			downTime = System.currentTimeMillis();
			handler.sendEmptyMessage(100);
			break;
		case MotionEvent.ACTION_MOVE:
			if (handler != null) {
				// Any move cancels a pending delayed single tap.
				handler.removeMessages(201);
			}
			moveRawX = event.getRawX();
			moveRawY = event.getRawY();
			// Unless lockMove is set, leaving a 20 px box around the down point turns the gesture
			// into a drag. arg1 and arg2 centre the view on the finger: a raw x of 300 with a
			// width of 80 gives 260.
			if (!lockMove
					&& (Math.abs(moveRawX - downRawX) > 20 || Math.abs(moveRawY
							- downRawY) > 20)) {
				isClick = false;
				dragging = true;
				Message msg = new Message();
				msg.what = 105;
				msg.arg1 = (int) moveRawX - viewWidth / 2;
				msg.arg2 = (int) moveRawY - viewHeight / 2 - topOffset;
				handler.sendMessage(msg);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			upRawX = event.getRawX();
			upRawY = event.getRawY();
			upTime = System.currentTimeMillis();
			// A tap needs under 500 ms and under 20 px of travel on both axes.
			if (upTime - downTime < 500) {
				if (Math.abs(upRawX - downRawX) < 20
						&& Math.abs(upRawY - downRawY) < 20) {
					if (handler != null) {
						// a second tap within 250 ms replaces the pending single tap
						if (upTime - lastTapTime <= 250 && waitingDoubleTap) {
							waitingDoubleTap = false;
							handler.removeMessages(201);
							handler.sendEmptyMessage(401);
						} else {
							// When double tap is disabled, no tap message is sent from here.
							if (TouchSettings.getInstance().isDoubleTapEnabled()) {
								waitingDoubleTap = true;
								Message msg = new Message();
								msg.what = 201;
								msg.arg1 = 0;
								msg.arg2 = 0;
								handler.sendMessageDelayed(msg, 250);
							}
						}
					}
				}
			}
			if (dragging) {
				Message msg = new Message();
				msg.what = 103;
				msg.arg1 = (int) moveRawX;
				msg.arg2 = (int) moveRawY;
				handler.sendMessage(msg);
				dragging = false;
			}
			// Recorded on every release, drags included, as the base time for the next double-tap
			// check.
			lastTapTime = upTime;
			handler.sendEmptyMessage(101);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void resetState() {
		downTime = 0;
		upTime = 0;
		tapPending = false;
		isClick = true;
		lockMove = false;
		dragging = false;
	}

	protected THImageView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

}
