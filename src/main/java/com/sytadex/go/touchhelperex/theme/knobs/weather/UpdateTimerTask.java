/*
 * Timer tick posting code 256, which marks an update pending and requests weather.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import java.util.TimerTask;

class UpdateTimerTask extends TimerTask {
	@Override
	public void run() {
		if(WeatherService.handler != null) {
			WeatherService.handler.sendEmptyMessage(256);
		}

	}
}
