package com.sytadex.go.touchhelperex.touchPoint;

import android.os.Handler;
import android.os.Message;

import com.sytadex.go.touchhelperex.touchPoint.apps.SwitchDataHandler;

import java.lang.ref.SoftReference;

/**
 * 后台获取数据的线程
 * 
 */
class LoadDataThread extends Thread {
	/**
	 * Soft references let the handler and provider be reclaimed under memory pressure; the thread
	 * then exits without posting anything.
	 */
	private SoftReference handlerRef, providerRef;
	final ChooseSwitchActivity activity;

	/**
	 * 
	 * @param handler
	 *            用于获取数据后接收消息更新UI的Handler
	 * @param provider
	 *            数据处理监听器接口
	 */
	public LoadDataThread(ChooseSwitchActivity activity, Handler handler,
			SwitchDataHandler provider) {
		this.activity = activity;
		this.setName("get_data_thread");
		handlerRef = new SoftReference(handler);
		providerRef = new SoftReference(provider);
	}

	/**
	 * Nothing is posted if either referent has already been cleared.
	 */
	public void run() {
		Handler handler = (Handler) handlerRef.get();
		if (handler != null) {
			SwitchDataHandler provider = (SwitchDataHandler) providerRef
					.get();
			if (provider != null) {
				// The switch ids are stored on the activity before the list is built from them, so
				// both stay consistent.
				activity.switchIds = provider.getSwitchIds();
				Message msg = handler.obtainMessage();
				msg.obj = activity.buildSwitchList(activity.switchIds);
				// The receiving handler identifies the loaded-data message by what == 1.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
		super.run();
	}
}
