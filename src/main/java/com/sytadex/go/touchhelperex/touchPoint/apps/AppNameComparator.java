/*
 * Sorts selected items first and then by label, ignoring case, so a selected "zoo" comes before an
 * unselected "Apple".
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import com.sytadex.go.touchhelperex.touchPoint.AppItem;

import java.util.Comparator;

public class AppNameComparator implements Comparator {

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object arg0, Object arg1) {
		return compareItems((AppItem) arg0, (AppItem) arg1);
	}
	
	public int compareItems(AppItem appItem1, AppItem appItem2) {
		if (appItem1.selected == appItem2.selected) {
			// Labels must be non-null; loadLauncherApps guarantees this only when readIconLabel is
			// true.
			return appItem1.label.compareToIgnoreCase(appItem2.label);
		} else if (appItem1.selected) {
			return -1;
		} else if (appItem2.selected) {
			return 1;
		}
		return 0;
	}

}
