/*
 * Plain holder for one recent task: its launch intent and task info, plus the label and icon shown
 * in the grid.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 最近应用的信息封装
 * 
 */
public class RecentAppInfo {
	public Intent intent;
	public ActivityManager.RecentTaskInfo taskInfo;
	public String label;
	public Drawable icon;
}
