/*
 * One feature placed in a slot of a container, with iconResId kept in step with it. setFeatureId
 * and setContainerId both recompute the icon from the id and the container, while setFeatureIndex
 * leaves the icon alone.
 */
package com.sytadex.go.touchhelperex.custompanel;

import com.sytadex.go.touchhelperex.theme.knobs.R;

/**
 * 自定义屏功能项
 */
public class FeatureItem {

	// 弧形面板(容器0)按功能id的图标，与SemeCircleView.onClick一致
	private static final int[] CIRCLE_ICONS = { R.drawable.feature_none, R.drawable.feature_lock,
			R.drawable.feature_home, R.drawable.feature_apps, R.drawable.feature_switches,
			R.drawable.feature_more, R.drawable.feature_custom_panel, R.drawable.feature_none,
			R.drawable.feature_system_settings, R.drawable.feature_back_key,
			R.drawable.feature_home_key, R.drawable.feature_theme_manager,
			R.drawable.feature_recent_apps, R.drawable.feature_screenshot };

	// More扇形(容器3)按功能id的图标，与FloatMoreContainer.onClick一致
	private static final int[] MORE_ICONS = { R.drawable.feature_none, R.drawable.feature_lock,
			R.drawable.feature_home, R.drawable.feature_none, R.drawable.feature_none,
			R.drawable.feature_settings, R.drawable.feature_recent_apps, R.drawable.feature_clean,
			R.drawable.feature_screenshot, R.drawable.feature_menu_key, R.drawable.feature_back_key,
			R.drawable.feature_custom_panel, R.drawable.feature_theme_manager,
			R.drawable.feature_system_settings };

	// 功能id，同时用作view id
	public int id;
	public int iconResId;
	private int featureIndex;
	private int containerId;

	/**
	 * Leaves id and iconResId at 0 until a setter runs.
	 */
	public FeatureItem() {
	}

	/**
	 * Index and container are set before setFeatureId, so updateIcon already sees the right
	 * container.
	 */
	public FeatureItem(int featureId, int featureIndex, int containerId) {
		this.featureIndex = featureIndex;
		this.containerId = containerId;
		setFeatureId(featureId);
	}

	public void setFeatureId(int featureId) {
		id = featureId;
		updateIcon();
	}

	public int getFeatureId() {
		return id;
	}

	public void setFeatureIndex(int featureIndex) {
		this.featureIndex = featureIndex;
	}

	public int getFeatureIndex() {
		return featureIndex;
	}

	public void setContainerId(int containerId) {
		this.containerId = containerId;
		updateIcon();
	}

	public int getContainerId() {
		return containerId;
	}

	// 图标随功能id和所在容器而定
	private void updateIcon() {
		// Container 3 uses MORE_ICONS and any other container uses CIRCLE_ICONS. Id 5, for
		// example, gives feature_more in container 0 but feature_settings in container 3.
		int[] icons = containerId == 3 ? MORE_ICONS : CIRCLE_ICONS;
		// Both tables hold 14 entries, so ids outside 1 to 13, including 0, fall back to
		// feature_none.
		iconResId = id > 0 && id < icons.length ? icons[id] : R.drawable.feature_none;
	}
}
