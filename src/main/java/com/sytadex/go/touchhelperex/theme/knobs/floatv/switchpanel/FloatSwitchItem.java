/*
 * Draws one rotated floating switch button. On click it either toggles its assigned switch or,
 * when empty, opens ChooseSwitchActivity to pick one. setSwitchInfo decides which case applies and
 * fetches the SwitchController for the switch index. setStatus swaps the icon when the container
 * relays a status broadcast.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.switchpanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.touchhelperex.switcher.handler.SwitchController;
import com.sytadex.go.touchhelperex.switcher.handler.SwitchManager;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatItem;
import com.sytadex.go.touchhelperex.touchPoint.ChooseSwitchActivity;

/**
 * 开关。<br>
 *
 */
public class FloatSwitchItem extends FloatItem implements View.OnClickListener {
	private SwitchController controller;
	private Drawable icon;
	private ToggleState switchInfo;
	private Drawable dimIcon;

	/**
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public FloatSwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public FloatSwitchItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 */
	public FloatSwitchItem(Context context) {
		super(context);
	}

	/**
	 * 
	 * @return switch info
	 */
	public ToggleState getSwitchInfo() {
		return switchInfo;
	}

	/*(non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)*/
	@Override
	protected void onDraw(Canvas canvas) {
		// setIcon centres the icon's bounds on the origin. Translating to the view centre,
		// rotating by the item's rotation and shifting by ITEM_OFFSET_Y places it on the fanned
		// arc.
		super.onDraw(canvas);
		if (icon != null) {
			canvas.save();
			canvas.translate(getWidth() / 2, getHeight() / 2);
			canvas.rotate(rotation);
			canvas.translate(0, ITEM_OFFSET_Y);
			icon.setAlpha(alpha);
			icon.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * 设置开关项。<br>
	 *
	 * @param switchInfo switchInfo
	 * @param queryState 是否需要询问开关底层的状态
	 */
	public void setSwitchInfo(ToggleState switchInfo, boolean queryState) {
		// The click listener is set in both branches, so onClick decides from controller whether
		// to toggle or to choose.
		setOnClickListener(this);
		this.switchInfo = switchInfo;
		if (this.switchInfo != null) {
			setBitmapResource(false, R.drawable.float_item_bg);
			setIconBitmap(null);

			controller = SwitchManager.getInstance().getSwitchController(getContext(), switchInfo.index);
			if (this.switchInfo.drawables != null && this.switchInfo.drawables.length > 0) {
				setIcon(this.switchInfo.drawables[0]);
			}
			// Callers pass true when building or assigning a button. The flag is ignored when
			// switchInfo is null.
			if (queryState) {
				controller.queryState();
			}
		} else {
			controller = null;
			setBitmapResource(true, R.drawable.float_item_bg_add);
			setIconBitmap(null);
			setIcon(null);
		}
	}

	/**
	 * @param icon icon
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
		if (this.icon != null) {
			// Halving by shift centres the bounds; for example, a 48x32 icon gets (-24, -16, 24,
			// 16).
			int halfWidth = this.icon.getIntrinsicWidth() >> 1;
			int halfHeight = this.icon.getIntrinsicHeight() >> 1;
			this.icon.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
		}
		invalidate();
	}

	private boolean isBatterySwitch() {
		return switchInfo != null && switchInfo.index == 16;
	}

	/*(non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)*/
	@Override
	public void onClick(View v) {
		// Clicks that arrive too close together are dropped. An unassigned button has no
		// controller, so it opens the chooser instead.
		if (!isClickTooFrequent()) {
			if (controller != null) {
				controller.toggle();
				if (!isBatterySwitch() && dimIcon != null) {
					dimIcon.setAlpha(85);
				}
				invalidate();
			} else {
				launchSwitchChooser(v);
			}
		}
	}

	/**
	 * @param v v
	 */
	private void launchSwitchChooser(View v) {
		Intent intent = new Intent();
		intent.setClass(getContext(), ChooseSwitchActivity.class);
		// Passes as the id the slot position 0 to 4 that ContainerHandler set on the view.
		intent.putExtra("th_switch_view_index", v.getId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	/**
	 * @param status 状态码
	 */
	public void setStatus(int status) {
		// status picks an entry of drawables. With two drawables, 1 selects the second, while 2 or
		// -1 is ignored.
		if (switchInfo != null && switchInfo.drawables != null && status >= 0
				&& status < switchInfo.drawables.length) {
			setIcon(switchInfo.drawables[status]);
			if (dimIcon != null) {
				dimIcon.setAlpha(255);
			}
		}
	}

}
