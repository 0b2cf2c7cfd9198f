/*
 * Wraps a HandlerThread so runnables and messages can be queued on one named background thread.
 * The Handler is created lazily on the first post or send, once the thread's looper exists. Before
 * start, or after stop, post and send return false. Every public method locks on the instance so
 * the thread and handler fields change together; stop quits the looper and drops both, so a later
 * start builds a fresh thread.
 */
package com.zalrimex.utils;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;

public class WrapHandlerThread {
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private String mName;
	private Callback mCallback;
	
	public WrapHandlerThread(String name, Callback callback){
		mName = name;
		mCallback = callback;
	}
	
	public WrapHandlerThread(String name){
		this(name, null);
	}
	
	/**
	 * Clears pending work and drops the handler so the next post or send builds a new Handler with
	 * this callback; the thread itself keeps running.
	 */
	public void setCallback(Callback callback){
		synchronized (WrapHandlerThread.this) {
			mCallback = callback;
			if(mHandler != null && mHandlerThread != null && mHandlerThread.isAlive()){
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
		}
	}

	/**
	 * Quits the thread when the object is garbage-collected if stop was never called.
	 */
	@Override
	protected void finalize() {
		try {
			super.finalize();
			stop();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void start(){
		synchronized (WrapHandlerThread.this) {
			// Calling start again is a no-op while a thread exists.
			if(mHandlerThread == null){
				mHandlerThread = new HandlerThread(mName);
				mHandlerThread.start();
			}
		}
	}
	
	public void stop(){
		synchronized (WrapHandlerThread.this) {
			if(mHandler != null){
				mHandler.removeCallbacksAndMessages(null);
			}
			if(mHandlerThread != null){
				mHandlerThread.quit();
			}
			mHandler = null;
			mHandlerThread = null;
		}
	}
	
	public boolean isAlive(){
		synchronized (WrapHandlerThread.this) {
			if(mHandlerThread == null) {
				return false;
			}
			return mHandlerThread.isAlive();
		}
	}
	
	public boolean post(Runnable r, int delayMillis){
		synchronized (WrapHandlerThread.this) {
			if(getHandler() != null){
				// A delay of 0 or less queues immediately.
				if(delayMillis > 0){
					return getHandler().postDelayed(r, delayMillis);
				}
				return getHandler().post(r);
			}
			return false;
		}
	}
	
	public boolean send(Message msg, int delayMillis){
		synchronized (WrapHandlerThread.this) {
			if(getHandler() != null){
				if(delayMillis > 0){
					return getHandler().sendMessageDelayed(msg, delayMillis);
				}
				return getHandler().sendMessage(msg);
			}
			return false;
		}
	}
	
	public boolean send(int what, int arg1, int arg2, Object obj, int delayMillis){
		synchronized (WrapHandlerThread.this) {
			Handler handler = getHandler();
			if(handler == null){
				return false;
			}
			// The message comes from this handler's pool; send re-enters the same lock, which Java
			// allows.
			Message msg = handler.obtainMessage(what, arg1, arg2, obj);
			return send(msg, delayMillis);
		}
	}
	
	public void remove(int what){
		synchronized (WrapHandlerThread.this) {
			if(mHandler != null){
				mHandler.removeMessages(what);
			}
		}
	}
	
	/**
	 * Runs only under the caller's lock. HandlerThread.getLooper waits until a started thread has
	 * its looper, and returns null once the thread has ended.
	 */
	private Handler getHandler(){
		if(mHandler == null
				&& mHandlerThread != null
				&& mHandlerThread.getLooper() != null){
			mHandler = new Handler(mHandlerThread.getLooper(), mCallback);
		}
		return mHandler;
	}
}
