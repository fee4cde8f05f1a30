/*
 * Wraps an OkHttps Download so its success, failure and completion callbacks reach listeners on
 * the Android main thread. The constructor registers all three callbacks at once. Each callback
 * posts a Runnable through one shared main-thread Handler, and that Runnable calls the matching
 * notify method, which does nothing when no listener is set. Listeners are read when the Runnable
 * runs, so any listener set before start is in place for every callback.
 */
package com.sylevel.battle;

import android.os.Handler;
import android.os.Looper;

import cn.zhxu.okhttps.Download;

import java.io.File;

public class DownloadTask {
	Download dl;
	public DownloadTask(Download dl) {
		this.dl = dl;
		initListeners();
	}
	/**
	 * Created by whichever callback fires first and reused by the later ones.
	 */
	Handler hr;
	// Forwards the download callbacks to the main thread
	private void initListeners() {
		dl.setOnSuccess(f -> {
			if (hr == null)
				hr = new Handler(Looper.getMainLooper());

			hr.post(new Runnable() {
					@Override
					public void run() {
						notifySuccess(f);
					}
				});
		})
		.setOnFailure(f -> {
			if (hr == null)
				hr = new Handler(Looper.getMainLooper());

			hr.post(new Runnable() {
					@Override
					public void run() {
						// Passes on the target file, the bytes written so far and the exception.
						notifyFailure(
							f.getFile(),
							f.getDoneBytes(),
							f.getException());
					}
				});
		})
		.setOnComplete(s -> {
			if (hr == null)
				hr = new Handler(Looper.getMainLooper());

			hr.post(new Runnable() {
					@Override
					public void run() {
						notifyComplete(s);
					}
				});
		});
	}
	public final void start() {
		dl.start();
	}
	public final void cancel2() {
		dl.getCtrl().cancel();
	}

	public interface SuccessListener {
		void dispatch(File f);
	}
	private SuccessListener successListener;
	public final void setSuccessListener(SuccessListener listener) {
		this.successListener = listener;
	}
	public final void notifySuccess(File f) {
		if (successListener != null)
			successListener.dispatch(f);
	}

	public interface FailureListener {
		void dispatch(File f, long n, Throwable e);
	}
	private FailureListener failureListener;
	public final void setFailureListener(FailureListener listener) {
		this.failureListener = listener;
	}
	public final void notifyFailure(File f, long n, Throwable e) {
		if (failureListener != null)
			failureListener.dispatch(f, n, e);
	}

	public interface CompleteListener {
		void dispatch(Download.Status s);
	}
	private CompleteListener completeListener;
	public final void setCompleteListener(CompleteListener listener) {
		this.completeListener = listener;
	}
	public final void notifyComplete(Download.Status s) {
		if (completeListener != null)
			completeListener.dispatch(s);
	}
}
