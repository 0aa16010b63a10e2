/*
 * Runnable posted with a delay that makes the weather view fade in.
 */
package com.sytadex.go.touchhelperex.theme.knobs.top;

class WeatherFadeInTask implements Runnable {
	final KnobsWeatherView weatherView;

	WeatherFadeInTask(KnobsWeatherView weatherView) {
		this.weatherView = weatherView;
	}

	@Override
	public void run() {
         weatherView.fadeIn();
	}

}
