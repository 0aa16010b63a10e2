package com.sytadex.go.touchhelperex.theme.knobs.floatv;

import com.sytadex.go.touchhelperex.memory.MemoryCleaner;
import com.sytadex.go.touchhelperex.theme.knobs.R;

class CleanToastRunnable implements Runnable {
	final FloatMoreContainer container;

	CleanToastRunnable(FloatMoreContainer container) {
		this.container = container;
	}

	public void run() {
		// availableMemoryBeforeClean holds the free memory measured before cleaning, so the
		// difference is what the clean freed; it is floored at 0.01 so the message never shows zero
		// or a negative amount.
		float memory = (new MemoryCleaner(container.getContext())).getAvailableMemory();
		String content = String.format(container.getResources().getString(R.string.clean_toast),
				Float.valueOf(Math.max(memory - container.availableMemoryBeforeClean, 0.01F)));
		container.showToast(content);
	}
}
