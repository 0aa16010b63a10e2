/*
 * Item bound to one saved app slot. With an app, it shows the app's icon and launches the app on
 * click; without one, it shows an add background and opens the app chooser for its slot.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.theme.knobs.floatv.FloatItem;
import com.sytadex.go.touchhelperex.theme.knobs.utils.BitmapLoader;
import com.sytadex.go.touchhelperex.touchPoint.AppItem;
import com.sytadex.go.touchhelperex.touchPoint.ChoiceAPPsActivity;
import com.sytadex.go.utils.DisplayUtils;

public class FloatAppItem extends FloatItem implements View.OnClickListener {
	
	protected static final int ICON_WIDTH = DisplayUtils.dpToPx(32);
	protected static final int ICON_HEIGHT = DisplayUtils.dpToPx(32);

	private AppItem touchPoint;
	
	public FloatAppItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FloatAppItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatAppItem(Context context) {
		super(context);
	}

	public void setTouchPoint(AppItem touchPoint) {
		// Each bind installs this item as its own click listener, so clicks are handled here
		// whatever listener was set before.
		setOnClickListener(this);
		this.touchPoint = touchPoint;
		if (this.touchPoint == null) {
			// Add mode makes a pressed draw overlay the add background.
			setBitmapResource(true, R.drawable.float_item_bg_add);
			setIconBitmap(null);
		} else {
			setBitmapResource(false, R.drawable.float_item_bg);
			// The app icon is loaded scaled to a 32 dp square.
			Bitmap bitmap = BitmapLoader.loadIcon(getContext(), this.touchPoint.icon, ICON_WIDTH, ICON_HEIGHT);
			setIconBitmap(bitmap);
		}
		invalidate();
	}

	public AppItem getTouchPoint() {
		return touchPoint;
	}

	@Override
	public void onClick(View view) {
		// 500毫秒内的重复点击忽略
		if (System.currentTimeMillis() - lastClickTime < 500) {
			return;
		}
		// Shares the static click time with every FloatItem, so clicks across items are throttled
		// together.
		lastClickTime = System.currentTimeMillis();
		
		if (touchPoint != null) {
			touchPoint.launch(getContext());
		} else {
			launchAppChooser();
		}
		
	}

	private void launchAppChooser() {
		Intent intent = new Intent();
		intent.setClass(getContext(), ChoiceAPPsActivity.class);
		intent.putExtra("choice_type", 1);
		// The view id is the slot number assigned when the item was built, telling the chooser
		// which slot to fill.
		intent.putExtra("th_app_view_index", getId());
		// Needed to start an activity from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

}
