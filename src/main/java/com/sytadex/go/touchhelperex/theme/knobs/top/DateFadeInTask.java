/*
 * Runnable posted with a delay that makes the date view fade in.
 */
package com.sytadex.go.touchhelperex.theme.knobs.top;

class DateFadeInTask implements Runnable {
	final KnobsDateView dateView;

	DateFadeInTask(KnobsDateView dateView) {
		this.dateView = dateView;
	}

	@Override
	public void run() {
         dateView.fadeIn();
	}

}
