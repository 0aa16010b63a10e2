/*
 * Keeps a list of distinct listeners and passes every list given to setData to each of them, in
 * the order they were added.
 */
package com.sytadex.utils.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A data source that hands each new data list to its listeners.
 */
public class ComponentBase {
	private final List<ComponentListener> listeners = new ArrayList<ComponentListener>();

	public synchronized void addListener(ComponentListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(ComponentListener listener) {
		listeners.remove(listener);
	}

	public void setData(List data) {
		List<ComponentListener> copy;
		synchronized (this) {
			// The copy is taken under the lock and the callbacks run outside it, so a listener may
			// add or remove listeners from onDataChanged; such a change takes effect from the next
			// setData.
			copy = new ArrayList<ComponentListener>(listeners);
		}
		for (ComponentListener listener : copy) {
			listener.onDataChanged(data);
		}
	}
}
