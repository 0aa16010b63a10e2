/*
 * Holds one parsed CommonAPP config: the root versionCode and the packages keyed by locationIndex,
 * filled in place by CommonAppParser.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.content.Context;
import android.util.SparseArray;

//CommonApp配置文件信息
public class CommonAppConfig {
	
	//位置索引 -> 包名
	public SparseArray pkgNames;
	
	/**
	 * Set from the root element's versionCode attribute and 0 until parsed; loadApps compares it
	 * with the stored version.
	 */
	public int versionCode;
	
	private Context context;
	
	public CommonAppConfig(Context context) {
		this.context = context;
		pkgNames = new SparseArray();
	}
	
	//加载配置文件
	public void load(int minVersion) {
		new CommonAppParser(minVersion).parse(this, context, "com.sytadex.go.touchhelperex.theme.knobs");
	} 
	
	@Override
	public String toString() {
		StringBuilder tagsDetails = new StringBuilder();
		
		tagsDetails.append("mVersionCode: " + versionCode);
		int count = pkgNames.size();
		for (int i = 0; i < count; i++) {
			tagsDetails.append(pkgNames.valueAt(i) + System.getProperty("line.separator"));
		}
		return tagsDetails.toString();
	}

}
