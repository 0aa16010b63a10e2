package com.sytadex.go.touchhelperex.touchPoint;

import android.os.Handler;
import android.os.Message;

import com.sytadex.go.touchhelperex.touchPoint.apps.SwitchDataHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 后台获取数据的线程
 * 
 */
class LoadDataThread extends Thread {
	/**
	 * Soft references let the handler and listener be reclaimed under memory pressure; the thread
	 * then exits without posting anything.
	 */
	private SoftReference handlerRef, listenerRef;
	final ChooseSwitchActivity activity;

	/**
	 * 
	 * @param handler
	 *            用于获取数据后接收消息更新UI的Handler
	 * @param listener
	 *            数据处理监听器接口
	 */
	public LoadDataThread(ChooseSwitchActivity activity, Handler handler,
			SwitchDataHandler listener) {
		this.activity = activity;
		this.setName("get_data_thread");
		handlerRef = new SoftReference(handler);
		listenerRef = new SoftReference(listener);
	}

	/**
	 * Nothing is posted if either referent has already been cleared.
	 */
	public void run() {
		Handler handler = (Handler) handlerRef.get();
		if (handler != null) {
			SwitchDataHandler listener = (SwitchDataHandler) listenerRef
					.get();
			if (listener != null) {
				// The switch ids are stored on the activity before the list is built from them, so
				// both stay consistent.
				activity.switches = listener.getSwitchIds();
				ArrayList datas = activity.buildSwitchList(activity.switches);
				Message msg = handler.obtainMessage();
				msg.obj = datas;
				// The receiving handler identifies the loaded-data message by what == 1.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
		super.run();
	}
}
