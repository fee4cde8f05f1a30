package app.ui.widget;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A WebView widget for local HTML pages (agreement text, animated effects). */
public class WebWidget extends BaseView {

	public WebWidget(Context context) {
		super(context);
		// JavaScript is on for every page this widget loads.
		getView().getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public WebView onCreateView(Context context) {
		return new WebView(context);
	}

	@Override
	public WebView getView() {
		// The cast holds because onCreateView always makes a WebView.
		return (WebView) view;
	}

	public void loadUrl(String url) {
		getView().loadUrl(url);
	}

	public void setRotationX(double degrees) {
		view.setRotationX((float) degrees);
	}

	public void setRotationY(double degrees) {
		view.setRotationY((float) degrees);
	}

	/** The listener gets the address of every page or resource that fails to load. */
	public void setSmokeListener(final SmokeListener listener) {
		// This replaces any WebViewClient set earlier, and a later call replaces this one.
		getView().setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView v, WebResourceRequest request, WebResourceError error) {
				// Only the three-argument onReceivedError is overridden, and the platform calls it
				// from API 23 on.
				listener.dispatch(request.getUrl().toString());
			}
		});
	}

	public static interface SmokeListener {
		void dispatch(String url);
	}
}
