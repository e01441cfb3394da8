package app.web;

import android.webkit.WebView;

import org.json.JSONObject;

import tw.com.dormerio.allecapp1.MainActivity;

/**
 * 以 {@link WebView#loadUrl(String)} 執行網頁端 JavaScript 回呼函式。
 */
public final class JsCallbackRunnable
implements Runnable {
	public final int kind;
	public final MainActivity activity;
	public final String result;

	/**
	 * 創建可執行物。
	 *
	 * @param kind 回呼類型代碼。0、1 為 JS {@code ImageResult}，其他為 JS {@code handleScanResult}。
	 */
	public JsCallbackRunnable(MainActivity activity, String result, int kind) {
		super();
		this.kind = kind;
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		// 結果以 JSON 字串字面值傳入，避免內容被當作腳本執行
		switch (kind) {
			case 0 -> activity.webView
					.loadUrl("javascript:ImageResult(" + JSONObject.quote(result) + ")");
			case 1 -> activity.webView
					.loadUrl("javascript:ImageResult(" + JSONObject.quote(result) + ")");
			default -> activity.webView
					.loadUrl("javascript:handleScanResult(" + JSONObject.quote(result) + ")");
		}
	}
}
