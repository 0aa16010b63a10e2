/*
 * Orders AppItems by ascending slot; queryAppItems uses it to restore the saved order.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import com.sytadex.go.touchhelperex.touchPoint.AppItem;

import java.util.Comparator;

public class AppIndexComparator implements Comparator {

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object arg0, Object arg1) {
		return compareItems((AppItem) arg0, (AppItem) arg1);
	}
	
	public int compareItems(AppItem appItem1, AppItem appItem2) {
		// A null on either side compares equal, so it stays wherever the sort leaves it.
		if (appItem1 == null || appItem2 == null) {
			return 0;
		}
		if (appItem1.slot > appItem2.slot) {
			return 1;
		} else if (appItem1.slot < appItem2.slot) {
			return -1;
		} else {
			return 0;
		}
	}

}
