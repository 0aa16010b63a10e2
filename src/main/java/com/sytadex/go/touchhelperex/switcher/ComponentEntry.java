/*
 * Holds a component's package and class name; the public constructor fills entries with one child
 * for a settings class, built by the private constructor, which leaves its own entries empty.
 * getFullName joins package and class with a dot while qualified, which starts true.
 */
package com.sytadex.go.touchhelperex.switcher;

import java.util.ArrayList;

public class ComponentEntry {
	public final ArrayList entries = new ArrayList();
	private String className;
	private String packageName;
	private boolean enabled ;
	private boolean qualified = true;

	public String getPackageName() {
		return packageName;
	}

	public ComponentEntry() {
		initEntries();
	}

	private ComponentEntry(String packageName , String  className){
		this.className = className;
		this.packageName = packageName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getFullName() {
		return qualified ? packageName + "." + className : className;
	}

	private void initEntries(){
		entries.add(new ComponentEntry("com.android.settings", "fuelgauge.PowerUsageSummary"));

	}
}
