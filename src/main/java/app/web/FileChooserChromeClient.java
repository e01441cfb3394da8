/*
 * Answers WebView file-chooser requests with a two-item dialog, take photo or browse photos,
 * handled by ActivityDialogListener. The callback is stored on the activity before the dialog
 * shows, and cancelling passes it to CallbackDialogListener.
 */
package app.web;

import android.graphics.Rect;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.OutsideTouchListener;

import listeners.ActivityDialogListener;
import listeners.CallbackDialogListener;

import tw.com.dormerio.allecapp1.MainActivity;

public final class FileChooserChromeClient extends WebChromeClient {
	public final MainActivity activity;

	public FileChooserChromeClient(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> value, FileChooserParams fileChooserParams) {
		//	開啟多選單(選照片&拍照)
		final var builder = new AlertDialog.Builder(activity.mainActivity);
		builder.setTitle("請選擇");
		builder.setItems(new String[]{"拍照", "瀏覽照片"}, new ActivityDialogListener(1, activity));
		//	取消選單時的處理
		builder.setOnCancelListener(new CallbackDialogListener(1, value));
		final var alert = builder.create();
		activity.filePathCallback = value;
		alert.show();
		//	點擊選項以外的範圍時取消選單
		final var decor = alert.getWindow().getDecorView();
		final var insets = new Rect();
		decor.getBackground().getPadding(insets);
		// Touches outside the items go through OutsideTouchListener to the dialog.
		decor.setOnTouchListener(new OutsideTouchListener(alert, insets));
		// Returning true tells WebView the app will deliver the chosen files through the callback.
		return true;
	}
}
