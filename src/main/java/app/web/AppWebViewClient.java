/*
 * Keeps navigation to the base origin inside the WebView and hands other URLs to outside apps,
 * logging load errors. Each URL is checked against BuildInfo.baseUrl by isBaseOrigin, then either
 * loaded in the same WebView or sent out as an ACTION_VIEW intent.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 繼承{@link WebViewClient}。
 * 處理 WebView 載入網址並記錄錯誤。
 */
public final class AppWebViewClient extends WebViewClient {

	/**
	 * 與基本網址同源的網址在同一 WebView 中載入，其他網址交由外部應用程式開啟。
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		if (url != null && webView != null) {
			final var uri = Uri.parse(url);
			if (isBaseOrigin(uri)) {
				webView.loadUrl(url);
			} else {
				try {
					final var intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					webView.getContext().startActivity(intent);
				} catch (Exception e) {
					// An outside URL with no app to open it throws here and is only logged, so the
					// page stays where it was.
					Log.e("Error", String.format("open url error:%s", e));
				}
			}
		}
		// Always true, so WebView never loads the URL by itself; same-origin pages load only
		// through the loadUrl call above.
		return true;
	}

	private static boolean isBaseOrigin(Uri uri) {
		final var base = Uri.parse(BuildInfo.baseUrl);
		// Scheme and host compare without case, but ports must be equal; Uri.getPort gives -1 when
		// none is written, so an explicit 443 does not match an omitted port.
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
				&& base.getPort() == uri.getPort();
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		// A null error still logs, with code and description printed as null.
		final Integer code = (error != null) ? error.getErrorCode() : null;
		final CharSequence desc = (error != null) ? error.getDescription() : null;
		Log.e("Error", "Error code: " + code + ", Description: " + desc);
	}

}
