/*
 * Shows a paged grid of toggle switches; the user picks one by tapping an item, handled by
 * ChooseSwitchItemListener in listener mode 0. Switch data loads on a LoadDataThread that is given
 * this activity, the handler and a SwitchDataHandler, with the grid hidden and a spinner shown
 * meanwhile. The finish button stays hidden and onClick reacts only to cancel. buildSwitchList
 * turns ToggleList.order into unchecked ToggleState entries with an icon and a title, leaving out
 * ids that are already selected.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytadex.go.touchhelperex.switcher.ToggleList;
import com.sytadex.go.touchhelperex.switcher.ToggleState;
import com.sytadex.go.touchhelperex.switcher.handler.SwitchDatabase;
import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.touchhelperex.touchPoint.apps.SwitchDataHandler;
import com.sytadex.go.utils.LogUtils;
import com.sytadex.utils.components.DotIndicator;
import com.sytadex.utils.components.scroll.ScreenChangeListener;

import java.util.ArrayList;

public class ChooseSwitchActivity extends Activity
		implements View.OnClickListener, ScreenChangeListener {
    ArrayList switchIds;
    SwitchSelectableGridView switchGridView;
    private DotIndicator dotIndicator;
    Button finishButton;
    private Button cancelButton;
    ProgressBar loadingBar;
    private TextView titleView;
    private SwitchDatabase switchDatabase;
	/**
	 * -1 when the intent omits th_switch_view_index.
	 */
	int viewIndex = -1;
	private SwitchDataHandler switchProvider;

	private Handler handler = new ChooseSwitchHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_switch_layout);

		Intent intent = getIntent();
		viewIndex = intent.getIntExtra("th_switch_view_index", -1);

		if(Build.VERSION.SDK_INT >= 11) {
			//do not close this dialog when click outside the dialog again
			setFinishOnTouchOutside(false);
		}

		initViews();
	}

	private void initViews() {
		switchProvider = new SwitchDataHandler(getApplicationContext());
		switchGridView = (SwitchSelectableGridView) findViewById(R.id.multi_check_viewgroup);
		titleView = (TextView) findViewById(R.id.name);
		titleView.setText(R.string.choice_switch_title);
		dotIndicator = (DotIndicator) findViewById(R.id.indicator);
		cancelButton = (Button) findViewById(R.id.cancle_btn);
		finishButton = (Button) findViewById(R.id.finish_btn);
		finishButton.setEnabled(false);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		finishButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		loadingBar.setVisibility(View.VISIBLE);
		switchGridView.setVisibility(View.INVISIBLE);
		// No finish button here, because the choice is made by tapping an item.
		finishButton.setVisibility(View.GONE);
		switchGridView.setItemClickListener(0, new ChooseSwitchItemListener(this));
		LoadDataThread thread = new LoadDataThread(this, handler, switchProvider);
		thread.start();
	}

	@Override
	public void onScreenCountChanged(int previous, int current) {
		if (dotIndicator != null) {
			dotIndicator.setTotal(current);
		}
	}

	@Override
	public void onCurrentScreenChanged(int previous, int current) {
		if (dotIndicator != null) {
			dotIndicator.setCurrent(current);
		}
	}

	@Override
	public void onClick(View v) {
		// Only cancel is handled; finish is hidden, so its click goes to default.
		switch (v.getId()) {
		case R.id.cancle_btn:
			cancelAndExit();
			break;
		default:
			break;
		}
	}

	private void cancelAndExit() {
	    this.setResult(RESULT_CANCELED, new Intent());
	    this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (switchGridView != null)
				switchGridView.release();
		} catch (Exception e) {
			LogUtils.logException("ChooseSwitchActivity", e);
		}
		this.switchProvider = null;
	}

    final ArrayList buildSwitchList(ArrayList selectedSwitches) {
        ArrayList switches = new ArrayList();

        // SwitchDatabase is created on the first call and reused afterwards.
        if (switchDatabase == null) {
        	switchDatabase = new SwitchDatabase(getApplicationContext(), false);
        }

        int[] order = ToggleList.order;
		for (int i = 0; i < order.length; i++) {
			// -1 marks an empty slot in order. contains autoboxes order[i] to Integer, so
			// selectedSwitches must hold Integer ids for the skip to match.
			if (order[i] == -1 || selectedSwitches.contains(order[i]))
				continue;
			ToggleState state = new ToggleState(-1, order[i]);
			Drawable[] icons = switchDatabase.getItem(order[i]).icons;
			if (icons != null) {
				int iconIndex = switchDatabase.getItem(order[i]).previewIconIndex;
				// An out-of-range previewIconIndex falls back to the first icon; for example,
				// index 3 with two icons uses icons[0].
				if (iconIndex < icons.length)
					state.setIcon(icons[iconIndex]);
				else
					state.setIcon(icons[0]);
			}
			// Every entry starts unchecked, since only unselected switches are listed.
			state.checked = false;
			state.text =
					getString(switchDatabase.getItem(order[i]).titleRes);
			switches.add(state);
		}
		return switches;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				cancelAndExit();
				break;
		}
		// Back cancels first and then still passes to the default key handling.
		return super.onKeyDown(keyCode, event);
	}
}
