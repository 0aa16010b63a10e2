/*
 * Timer tick posting code 512 to the shared weather handler, when one exists.
 */
package com.sytadex.go.touchhelperex.theme.knobs.weather;

import java.util.TimerTask;

class ServiceRefreshTask extends TimerTask
{
	@Override
	public void run()
	{
		if (WeatherService.handler != null)
		{
			WeatherService.handler.sendEmptyMessage(512);
		}
	}
}
