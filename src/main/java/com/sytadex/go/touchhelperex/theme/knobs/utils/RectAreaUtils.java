/*
 * Holds one shared enum naming the four corners of a rectangle, plus UNKNOWN.
 */
package com.sytadex.go.touchhelperex.theme.knobs.utils;

public class RectAreaUtils {

	// universal rectangular areas
	public enum RectArea {
		RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM, LEFT_TOP, UNKNOWN
	}

}
