/*
 * Wraps one asynchronous okhttps task per URL, sending GET or POST and routing exception,
 * completion, response and progress events to optional listeners. setUrl builds the task and
 * installs callbacks that, when the main-thread flag is set, post each event through a main-looper
 * handler and otherwise call the listener on the thread the event arrives on. Headers, body and
 * files go onto the current task, so setUrl must come first and a later setUrl discards them; get
 * or post then starts the call and keeps it for cancel.
 */
package com.sylevel.battle;

import android.os.Handler;
import android.os.Looper;

import cn.zhxu.okhttps.AHttpTask;
import cn.zhxu.okhttps.HTTP;
import cn.zhxu.okhttps.HttpCall;
import cn.zhxu.okhttps.HttpResult;

import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpRequest{
	boolean maint=false;
	boolean cbody=false;
	AHttpTask task;
	HttpCall httpCall;
	Handler handler;
	private ExceptionListener exceptionListener;
	private CompleteListener completeListener;
	private ResponseListener responseListener;
	private ProcessListener processListener;
	
	/**
	 * Leaves task null, so setUrl must be called before addHeader, setBody, get or any other task
	 * method.
	 */
	public HttpRequest(){
		http=HttpClientHolder.getHttp(); // the task comes with setUrl
	}
	public HttpRequest(String url){
		this(url,null);
	}
	
	public HttpRequest(String url,HTTP http){
		// A null client falls back to the shared one from HttpClientHolder.
		if(http==null){
			http=HttpClientHolder.getHttp();
		}
		this.http=http;
		setUrl(url);
	}
	HTTP http;
	/** okhttps fixes a task's URL, so each URL gets a new task with the callbacks below. */
	public final void  setUrl(String url){
		task=http.async(url);
		task.setOnException(throwable -> {
				// The flags are read when each event fires, so setMainThread and setCacheBody
				// still take effect after setUrl, as long as they run before the event.
				if (getMainT()){
					if(handler==null)handler=new Handler(Looper.getMainLooper());
					handler.post(new Runnable(){
							@Override
							public void run(){
								notifyException(throwable);
							}
						});
				}
				else{
					notifyException(throwable);
				}
			}).setOnComplete(state -> {
				if (getMainT()){
					if(handler==null)handler=new Handler(Looper.getMainLooper());
					handler.post(new Runnable(){
							@Override
							public void run(){
								notifyComplete(state);
							}
						});
				}
				else{
					notifyComplete(state);
				}
				
			}).setOnResponse(response -> {
				// With cacheBody on, the body is cached on the callback thread before any posting;
				// failures there are swallowed and delivery goes on.
				if(getCB()){
					try{
						response.getBody().cache().toByteStream().close();
					}
					catch(Throwable e){}
				}
				if (getMainT()){
					if(handler==null)handler=new Handler(Looper.getMainLooper());
					handler.post(new Runnable(){
							@Override
							public void run(){
								// A fresh HttpResultWrapper is built per delivery, wrapping the
								// same response.
								notifyResponse(new HttpResultWrapper(response));
							}
						});
				}
				else{
					notifyResponse(new HttpResultWrapper(response));
				}
			}).setOnProcess(process -> {
				if (getMainT()){
					if(handler==null)handler=new Handler(Looper.getMainLooper());
					handler.post(new Runnable(){
							@Override
							public void run(){
								notifyProcess(process);
							}
						});
				}
				else{
					notifyProcess(process);
				}
			}
		);
		
	}
	public boolean getMainT(){
		return maint;
	}
	public boolean getCB(){
		return cbody;
	}
	
	public final void  addHeader(String name,String val){
		task.addHeader(name,val);
	}
	public final void  setBody(Object body){
		// A HashMap replaces any existing body parameters; a JSONObject is sent as its JSON
		// string; anything else is passed to setBodyPara unchanged.
		if(body instanceof java.util.HashMap){
			clearBodyParams();
			task.addBodyPara((java.util.HashMap<String,Object>) body);
		}else if(body instanceof org.json.JSONObject){
			task.setBodyPara(((org.json.JSONObject)body).toString());
		}else task.setBodyPara(body);
		
	}
	public final void  clearBodyParams(){
		if(task.getBodyParas()!=null)
		task.getBodyParas().clear();
	}
	public final void  addFile(String name,String image){
		task.addFilePara(name,image);
	}
	public final void  clearFileParams(){
		if(task.getFileParas()!=null)
		task.getFileParas().clear();
	}
	public final void  setCharset(java.nio.charset.Charset charset){
		task.charset(charset);
	}
	public final void  setNoThrow(){
		task.nothrow();
	}
	public final void  setMainThread(boolean b){
		// The handler is created even when b is false; it is only used when maint is true.
		handler=new Handler(Looper.getMainLooper());
		maint=b;
	}
	public final void  setCacheBody(boolean b){
		cbody=b;
	}
	public final void  cancel(){
		// Does nothing before get or post; after several calls only the latest is cancelled.
		if(httpCall!=null){
			httpCall.cancel();
		}
	}
	public final void  get(){
		httpCall= task.get();
	}
	public final void  post(){
		httpCall= task.post();
	}
	
	public final void setExceptionListener(ExceptionListener l){
		this.exceptionListener = l;
	}
	public final void notifyException(Throwable exception){
		if(exceptionListener != null) {
			exceptionListener.dispatch(exception);
		}
	}
	public interface ExceptionListener{
		void dispatch(Throwable exception);
	}
	public final void setCompleteListener(CompleteListener l){
		this.completeListener = l;
	}
	public final void notifyComplete(HttpResult.State state){
		if(completeListener != null) {
			completeListener.dispatch(state);
		}
	}
	public interface CompleteListener{
		void dispatch(HttpResult.State state);
	}
	public final void setResponseListener(ResponseListener l){
		this.responseListener = l;
	}
	public final void notifyResponse(HttpResultWrapper result){
		if(responseListener != null) {
			responseListener.dispatch(result);
		}
	}
	public interface ResponseListener{
		void dispatch(HttpResultWrapper result);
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
