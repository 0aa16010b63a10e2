/*
 * Shows one row per position of container 0 and lets the user replace the feature at a tapped
 * position. A row click stores the row's position in selectedIndex and opens a list of
 * featureNames. The dialog click then builds a FeatureItem from allFeatures for that slot, saves
 * it through dataHandler and rebuilds the rows. allFeatures and featureNames are read with the
 * same index, so both must list the features in the same order.
 */
package com.sytadex.go.touchhelperex.custompanel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytadex.go.touchhelperex.custompanel.data.CustomPanelDataHandler;
import com.sytadex.go.touchhelperex.theme.knobs.R;

import java.util.List;

/**
 * 自定义屏编辑：列出弧形面板(容器0)的五个位置，点击位置后选择放入的功能
 */
public class CustomPanelActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener {

	private CustomPanelDataHandler dataHandler;
	private LinearLayout positionList;
	private String[] featureNames;
	private List allFeatures;
	// 正在编辑的位置
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.custom_panel_title);
		dataHandler = new CustomPanelDataHandler(this);
		featureNames = getResources().getStringArray(R.array.custom_panel_features);
		allFeatures = dataHandler.getDefaultFeatures();
		positionList = new LinearLayout(this);
		positionList.setOrientation(LinearLayout.VERTICAL);
		setContentView(positionList);
		showFeatures();
	}

	// 按位置显示当前的功能项
	private void showFeatures() {
		positionList.removeAllViews();
		List features = dataHandler.loadFeatures(0);
		for (Object object : features) {
			FeatureItem item = (FeatureItem) object;
			TextView row = new TextView(this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
			// Positions are shown counting from 1, and names are looked up by featureId - 1, so
			// feature id 1 shows featureNames[0]. Ids must therefore lie between 1 and the array's
			// length.
			row.setText(getString(R.string.custom_panel_position, item.getFeatureIndex() + 1,
					featureNames[item.getFeatureId() - 1]));
			row.setTag(item.getFeatureIndex());
			row.setOnClickListener(this);
			positionList.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag set in showFeatures is the position index; it is kept here for the dialog
		// callback that follows.
		selectedIndex = (Integer) v.getTag();
		new AlertDialog.Builder(this).setTitle(R.string.custom_panel_title)
				.setItems(featureNames, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FeatureItem feature = (FeatureItem) allFeatures.get(which);
		dataHandler.updateFeature(new FeatureItem(feature.getFeatureId(), selectedIndex, 0));
		showFeatures();
	}
}
