package com.beldenix.amazingathens;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the bundled pages inside the WebView instead of opening a browser.
 */
public class MyWebClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the link in this WebView rather than
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}
}
