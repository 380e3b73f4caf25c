/*
 * Handler base that keeps only a weak reference to its target, so queued messages do not keep the
 * target alive, and passes each message to the subclass along with that target.
 */
package com.beltato.client.ui.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用持有对象的Handler，避免消息队列让页面无法回收；对象已回收时以null回调。
 */
public abstract class WeakReferenceHandler<T> extends Handler {

	private final WeakReference<T> mReference;

	public WeakReferenceHandler(T reference) {
		mReference = new WeakReference<T>(reference);
	}

	@Override
	public void handleMessage(Message msg) {
		// get() returns null once the target has been collected, so subclasses must check the
		// first argument before using it.
		handleMessage(mReference.get(), msg);
	}

	protected abstract void handleMessage(T reference, Message msg);
}
