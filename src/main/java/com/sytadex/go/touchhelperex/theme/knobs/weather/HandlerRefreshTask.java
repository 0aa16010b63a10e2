package com.sytadex.go.touchhelperex.theme.knobs.weather;

import java.util.TimerTask;

/**
 * Retry tick that posts code 512 to the service handler.
 */
class HandlerRefreshTask extends TimerTask
{
	@Override
	public void run()
	{
		// 发送请求天气信息的消息
		if (WeatherService.handler != null)
		{
			WeatherService.handler.sendEmptyMessage(512);
		}
	}
}
