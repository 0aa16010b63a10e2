/*
 * Registers items either all at once from a SparseArray keyed by id or one item at a time.
 */
package com.sytadex.go.touchhelperex.theme.knobs;

import android.util.SparseArray;

public interface ContainerRegistry {

	void registerAll(SparseArray itemsById);

	void register(Object item);

}
