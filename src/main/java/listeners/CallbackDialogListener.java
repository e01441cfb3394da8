/*
 * When the file menu (kind 1) is cancelled, hands null to the page's file-chooser callback so the
 * page learns that no file was picked; other kinds do nothing.
 */
package listeners;

import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 對話框取消時的回呼處理。
 */
public final class CallbackDialogListener implements DialogInterface.OnCancelListener {
	public final int kind;
	public final ValueCallback<Uri[]> callback;

	/**
	 * @param kind 處理代碼。1 為檔案選單取消：回傳 null 給網頁的回呼。
	 */
	public CallbackDialogListener(int kind, ValueCallback<Uri[]> callback) {
		super();
		this.kind = kind;
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (kind == 1) {
			callback.onReceiveValue(null);
		}
	}
}
