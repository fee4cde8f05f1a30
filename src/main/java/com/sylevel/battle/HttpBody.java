/*
 * Wraps an okhttps response body, exposing it as a string, bytes or a file download, and can relay
 * progress events to one listener on the Android main thread.
 */
package com.sylevel.battle;

import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import cn.zhxu.okhttps.HttpResult;

public class HttpBody{
	public HttpResult.Body b;
	Handler handler;
	private ProcessListener processListener;
	public HttpBody(HttpResult.Body b){
		this.b=b; 
	}
	/**
	 * Each progress event is posted through a lazily created main-looper handler, then to whatever
	 * listener is set when it runs; false clears the callback.
	 */
	public final void enableProcess(boolean enabled){
		if(enabled){
			b.setOnProcess(process -> {
					if(handler==null)handler=new Handler(Looper.getMainLooper());
					handler.post(new Runnable(){
							@Override
							public void run(){
								notifyProcess(process);
							}
						});
				});
		}else b.setOnProcess(null);
	}
	/**
	 * Must run off the main thread and before progress is enabled; either okhttps failure is
	 * rethrown as a RuntimeException with a message.
	 */
	public final void  cache(){
		try{
			b.cache();
		}
		catch(NetworkOnMainThreadException e){
			throw new RuntimeException("OkHttps：不可在主线程中进行缓存。");
		}
		catch(IllegalStateException e){
			throw new RuntimeException("OkHttps：不可在已设置 开启进度回调/接收进度事件 的情况下缓存。");
		}
	}
	public final String asString(){
		return b.toString();
	}
	public final byte[] asBytes(){
		return b.toBytes();
	}
	public final DownloadTask saveToFile(String path){
		return new DownloadTask(b.toFile(path));
	}
	
	public final void setProcessListener(ProcessListener l){
		this.processListener = l;
	}
	public final void notifyProcess(cn.zhxu.okhttps.Process process){
		if(processListener != null) {
			processListener.dispatch(process);
		}
	}
	public interface ProcessListener{
		void dispatch(cn.zhxu.okhttps.Process process);
	}
}
