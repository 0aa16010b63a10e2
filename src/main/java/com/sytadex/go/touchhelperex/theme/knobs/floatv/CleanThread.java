/*
 * Runs a memory clean off the UI thread: it records free memory in the container before cleaning,
 * cleans the targets the cleaner reports, then asks the container to report the result.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv;

import com.sytadex.go.touchhelperex.memory.MemoryCleaner;

class CleanThread extends Thread {
	final FloatMoreContainer container;

	public CleanThread(FloatMoreContainer container) {
		super();
		this.container = container;
		setName("clean_thread");
	}

	public void run() {
		super.run();
		MemoryCleaner memorycleaner = new MemoryCleaner(container.getContext());
		container.availableMemoryBeforeClean = memorycleaner.getAvailableMemory();
		memorycleaner.cleanMemory(container.getContext().getApplicationContext(), memorycleaner.getCleanTargets());
		container.onCleanFinished();
	}
}
