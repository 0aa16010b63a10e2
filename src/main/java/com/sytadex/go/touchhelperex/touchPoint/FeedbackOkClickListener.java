/*
 * Handles the feedback screen's confirm button by asking its FeedbackActivity to validate the
 * input, send it and close.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.view.View;

/**
 * 意见反馈界面的确定按钮的事件监听器
 * 
 */
class FeedbackOkClickListener implements View.OnClickListener {
	final FeedbackActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Action的所属的组件
	 */
	FeedbackOkClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// Invalid input keeps the screen open; sending and finishing run only after validation
		// passes.
		if (activity.validateInput()) {
			activity.sendFeedback();
			activity.finish();
		}
	}
}
