/*
 * Runs three kinds of HTTP call on one reused HttpRequest and turns its callbacks into this
 * class's listener events: a text GET, a GET streamed into a file, and a multipart file POST. Each
 * call sets the URL, charset, optional cookie header and result handlers, then sends the request
 * and arms a countdown. The request's completion, or for downloads the file task's completion,
 * cancels that countdown. If the countdown runs out first, it cancels the download and the request
 * and reports the timeout through the progress listener. Because the client is shared, each new
 * call replaces the handlers left by the previous one.
 */
package com.sylevel.battle;

import cn.zhxu.okhttps.Download;
import cn.zhxu.okhttps.HttpResult;

import java.io.File;
import java.nio.charset.Charset;

import app.ui.widget.ToastUtils;

import app.util.CountdownHelper;

import app.text.StringUtils;
import app.text.CharSequenceUtils;
import app.text.ThrowableUtils;

public class HttpRequester {
	/**
	 * Serves every call. Each public method overwrites its URL, settings and listeners before
	 * sending.
	 */
	private HttpRequest httpClient = new HttpRequest();
	private ProgressListener progressListener;
	private ResponseListener responseListener;
	private FileListener fileListener;
	private ErrorListener errorListener;
	private CompleteListener completeListener;
	private PercentListener percentListener;
	private FileNameListener fileNameListener;
	private DownloadProgressListener downloadProgressListener;
	private DownloadResponseListener downloadResponseListener;
	private DownloadErrorListener downloadErrorListener;
	private DownloadFailListener downloadFailListener;
	/**
	 * Set once the response body starts saving to a file and cleared when that download completes.
	 * cancelDownload acts only while it is set.
	 */
	private DownloadTask downloadTask;
	/**
	 * Replaced on each startTimer and set to null by cancelTimer, so a countdown that was already
	 * cancelled is not cancelled again.
	 */
	private CountdownHelper countdown = new CountdownHelper();

	/**
	 * Cancels any running countdown before arming a new one, so only the latest call's timeout can
	 * fire. On expiry it stops the download task and the request, then passes the original
	 * duration to the progress listener.
	 */
	private void startTimer(final long duration) {
		cancelTimer();
		countdown = new CountdownHelper();
		countdown.setFinishListener(new CountdownHelper.CountdownFinishListener() {
				@Override
				public void dispatch() {
					cancelTimer();
					cancelDownload();
					try {
						httpClient.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					notifyProgress(duration);
				}
			});
		// The tick interval argument is 1000; only the finish listener is set here.
		countdown.startCountdown(duration, 1000L);
	}

	/**
	 * Errors from cancelling are printed and swallowed, so the field is always cleared.
	 */
	private void cancelTimer() {
		if (countdown != null) {
			try {
				countdown.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			countdown = null;
		}
	}

	/**
	 * GETs url and gives the response listener the decoded text, the raw bytes and the response
	 * cookies joined as a header string. A thrown exception goes to the error listener instead.
	 */
	public final void fetchText(String url, String cookieText, final int timeout, Charset charset) {
		httpClient.setUrl(url);
		if (cookieText != null)
			httpClient.addHeader("cookie", cookieText);

		httpClient.setCharset(charset);
		httpClient.setNoThrow();
		httpClient.setMainThread(true);
		// Callbacks run on the main thread and the body is cached; the response handler below
		// reads the body twice, as text and as bytes.
		httpClient.setCacheBody(true);

		httpClient.setResponseListener(new HttpRequest.ResponseListener() {
				@Override
				public void dispatch(final HttpResultWrapper result) {
					notifyResponse(
						result.getText(),
						result.getBody().asBytes(),
						CookieHeader.toHeaderString(result.getCookies()));
				}
			});

		httpClient.setExceptionListener(new HttpRequest.ExceptionListener() {
				@Override
				public void dispatch(Throwable e) {
					notifyError();
				}
			});

		// Completion in any state stops the countdown, so the timeout cannot fire after the
		// request has finished.
		httpClient.setCompleteListener(new HttpRequest.CompleteListener() {
				@Override
				public void dispatch(HttpResult.State s) {
					cancelTimer();
				}
			});

		httpClient.setBody(null);
		httpClient.get();

		startTimer(timeout);
	}

	/**
	 * Requests url and streams the response body into path. It reports percent progress, a name
	 * string on success and failures through the download-error listener. The countdown runs until
	 * the file task completes, not just until the response arrives.
	 */
	public final void downloadFile(String url, final String path, String cookieText, final int timeout, Charset charset) {
		httpClient.setUrl(url);
		if (cookieText != null)
			httpClient.addHeader("cookie", cookieText);

		httpClient.setCharset(charset);
		httpClient.setNoThrow();
		// Callbacks are not forced onto the main thread and body caching is off, since the body is
		// only streamed to disk. DownloadTask moves its own callbacks to the main thread.
		httpClient.setMainThread(false);
		httpClient.setCacheBody(false);

		httpClient.setResponseListener(new HttpRequest.ResponseListener() {
				@Override
				public void dispatch(final HttpResultWrapper result) {
					HttpBody body = result.getBody();
					body.enableProcess(true);
					body.setProcessListener(new HttpBody.ProcessListener() {
							@Override
							public void dispatch(cn.zhxu.okhttps.Process process) {
								// The rate's magnitude is multiplied by 100, so a rate of 0.42
								// reports 42.0.
								notifyPercent(RateMath.absRate(process) * 100);
							}
						});

					// If the file cannot be created, the handler returns without notifying any
					// listener. A toast asking the user to check the path and permissions appears
					// only when the cause's message equals "Operation not permitted". The
					// countdown keeps running until it expires.
					try {
						downloadTask = body.saveToFile(path);
					} catch (Exception e) {
						if (StringUtils.isEqual(
							ThrowableUtils.messageOf(ThrowableUtils.causeOf(e)),
							"Operation not permitted")) {
							ToastUtils.show("文件创建失败，请确认路径是否正确 以及权限是否授权");
						}
						return;
					}
					downloadTask.setSuccessListener(new DownloadTask.SuccessListener() {
							@Override
							public void dispatch(File file) {
								// The reported name comes from the text form of the response's
								// cookie list, not from the saved file. When that text is longer
								// than three characters, substringRange cuts it between index 1
								// and length minus 2.
								String name = result.getCookies().toString();
								notifyFileName(
									CharSequenceUtils.length(name) > 3 ? StringUtils.substringRange
										(name, 1, CharSequenceUtils.length(name) - 2)
									: name);
							}
						});
					downloadTask.setFailureListener(new DownloadTask.FailureListener() {
							@Override
							public void dispatch(File file, long doneBytes, Throwable e) {
								notifyDownloadError();
							}
						});
					downloadTask.setCompleteListener(new DownloadTask.CompleteListener() {
							@Override
							public void dispatch(Download.Status s) {
								// Completion with any status ends the timeout and drops the task,
								// so cancelDownload no longer touches it.
								cancelTimer();
								downloadTask = null;
							}
						});
					downloadTask.start();
				}
			});

		// An empty handler replaces any completion handler left by an earlier call. This keeps the
		// response's arrival from cancelling the countdown while the file is still saving.
		httpClient.setCompleteListener(new HttpRequest.CompleteListener() {
				@Override
				public void dispatch(HttpResult.State s) {}
			});

		httpClient.get();

		startTimer(timeout);
	}

	/**
	 * Only a download in progress can be cancelled; cancellation errors are printed and ignored.
	 */
	public final void cancelDownload() {
		if (downloadTask != null) {
			try {
				downloadTask.cancel2();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the file at path as form field fieldName. Progress, the response and failures go to
	 * the Download* listeners, not the ones fetchText uses.
	 */
	public final void uploadFile(String url, String path, String fieldName, String cookieText, final int timeout, Charset charset) {
		httpClient.setUrl(url);
		httpClient.setCharset(charset);
		httpClient.setMainThread(true);
		httpClient.setNoThrow();
		httpClient.setCacheBody(true);

		// Drops files added by an earlier upload, so only this file is sent.
		httpClient.clearFileParams();
		httpClient.addFile(fieldName, path);

		if (cookieText != null)
			httpClient.addHeader("cookie", cookieText);

		httpClient.setProcessListener(new HttpRequest.ProcessListener() {
				@Override
				public void dispatch(cn.zhxu.okhttps.Process process) {
					notifyDownloadProgress(RateMath.absRate(process) * 100);
				}
			});

		httpClient.setResponseListener(new HttpRequest.ResponseListener() {
				@Override
				public void dispatch(HttpResultWrapper result) {
					notifyDownloadResponse(
						result.getText(),
						result.getBody().asBytes(),
						CookieHeader.toHeaderString(result.getCookies()));
				}
			});

		httpClient.setExceptionListener(new HttpRequest.ExceptionListener() {
				@Override
				public void dispatch(Throwable e) {
					notifyDownloadFail();
				}
			});

		httpClient.setCompleteListener(new HttpRequest.CompleteListener() {
				@Override
				public void dispatch(HttpResult.State s) {
					cancelTimer();
				}
			});

		// Here the countdown is armed before post(), unlike in the two GET methods.
		startTimer(timeout);

		httpClient.post();
	}

	/**
	 * In this class it fires only when the countdown expires, carrying the duration that ran out.
	 */
	public interface ProgressListener {
		void dispatch(long duration);
	}
	public final void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}
	/**
	 * This and every other notify method below does nothing when its listener is unset.
	 */
	public final void notifyProgress(long duration) {
		if (progressListener != null)
			progressListener.dispatch(duration);
	}

	public interface ResponseListener {
		void dispatch(String text, byte[] bytes, String cookieText);
	}
	public final void setResponseListener(ResponseListener listener) {
		this.responseListener = listener;
	}
	public final void notifyResponse(String text, byte[] bytes, String cookieText) {
		if (responseListener != null)
			responseListener.dispatch(text, bytes, cookieText);
	}

	public interface ErrorListener {
		void dispatch();
	}
	public final void setErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}
	public final void notifyError() {
		if (errorListener != null)
			errorListener.dispatch();
	}

	public interface FileListener {
		void dispatch(String path, byte[] bytes, String cookieText);
	}
	public final void setFileListener(FileListener listener) {
		this.fileListener = listener;
	}
	public final void notifyFile(String path, byte[] bytes, String cookieText) {
		if (fileListener != null)
			fileListener.dispatch(path, bytes, cookieText);
	}

	public interface CompleteListener {
		void dispatch();
	}
	public final void setCompleteListener(CompleteListener listener) {
		this.completeListener = listener;
	}
	public final void notifyComplete() {
		if (completeListener != null)
			completeListener.dispatch();
	}

	/**
	 * Receives download progress as the rate's magnitude times 100.
	 */
	public interface PercentListener {
		void dispatch(double percent);
	}
	public final void setPercentListener(PercentListener listener) {
		this.percentListener = listener;
	}
	public final void notifyPercent(double percent) {
		if (percentListener != null)
			percentListener.dispatch(percent);
	}

	/**
	 * Receives the cookie-derived name string when a download succeeds.
	 */
	public interface FileNameListener {
		void dispatch(String fileName);
	}
	public final void setFileNameListener(FileNameListener listener) {
		this.fileNameListener = listener;
	}
	public final void notifyFileName(String fileName) {
		if (fileNameListener != null)
			fileNameListener.dispatch(fileName);
	}

	/**
	 * Fired when the file task fails; the file, byte count and exception are not passed on.
	 */
	public interface DownloadErrorListener {
		void dispatch();
	}
	public final void setDownloadErrorListener(DownloadErrorListener listener) {
		this.downloadErrorListener = listener;
	}
	public final void notifyDownloadError() {
		if (downloadErrorListener != null)
			downloadErrorListener.dispatch();
	}

	/**
	 * Receives upload progress as the rate's magnitude times 100.
	 */
	public interface DownloadProgressListener {
		void dispatch(double percent);
	}
	public final void setDownloadProgressListener(DownloadProgressListener listener) {
		this.downloadProgressListener = listener;
	}
	public final void notifyDownloadProgress(double percent) {
		if (downloadProgressListener != null)
			downloadProgressListener.dispatch(percent);
	}

	public interface DownloadResponseListener {
		void dispatch(String text, byte[] bytes, String cookieText);
	}
	public final void setDownloadResponseListener(DownloadResponseListener listener) {
		this.downloadResponseListener = listener;
	}
	public final void notifyDownloadResponse(String text, byte[] bytes, String cookieText) {
		if (downloadResponseListener != null)
			downloadResponseListener.dispatch(text, bytes, cookieText);
	}

	/**
	 * Fired when the upload request throws.
	 */
	public interface DownloadFailListener {
		void dispatch();
	}
	public final void setDownloadFailListener(DownloadFailListener listener) {
		this.downloadFailListener = listener;
	}
	public final void notifyDownloadFail() {
		if (downloadFailListener != null)
			downloadFailListener.dispatch();
	}
}
