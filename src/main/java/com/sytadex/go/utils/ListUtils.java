/*
 * Compares two lists as multisets: same size and the same elements with the same counts, in any
 * order.
 */
package com.sytadex.go.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils { 
/**判断两个List里面是否含有相同的元素*/
	public static boolean containsSameElements(List first, List second) { 
	    if(first == null || second == null || first.size() != second.size()) { 
	        return false; 
	    } 
	    // Each remove takes one equal element out of a copy, so duplicates must match in number
	    // and second itself is not changed.
	    List rest = new ArrayList(second);
	     for(Object s : first) { 
	        if(!rest.remove(s)) { 
	            return false; 
	        } 
	    } 
		return true; 
	}
}
