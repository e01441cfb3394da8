/*
 * Exposes methods that page JavaScript can call on the main activity: picking photos, taking
 * photos, scanning, opening URLs and setting brightness. Methods marked @JavascriptInterface run
 * on a WebView background thread, not the UI thread, so takePhoto and setBrightness pass their
 * work to runOnUiThread. Scan, URL and brightness calls catch and log any exception, so none
 * propagates back into the page's script.
 */
package app.web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;

import tasks.ActivityTask;
import tasks.ActivityValueTask;

import tw.com.dormerio.allecapp1.MainActivity;

/**
 * 用於 WebView 的 JavaScript 介面，供網頁呼叫拍照、選取照片、掃描及開啟網址等功能。
 */
public final class WebJsBridge {
	public final MainActivity activity;
	/**
	 * choosePhoto and takePhoto use activity; the URL methods start activities through context.
	 */
	public final MainActivity context;

	public WebJsBridge(MainActivity activity, MainActivity context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	/**
	 * 從相簿選取照片。
	 */
	@JavascriptInterface
	public void choosePhoto() {
		final var intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image returns to the activity's result handling under request code 2.
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 呼叫相機拍照。
	 */
	@JavascriptInterface
	public void takePhoto() {
		/*
		 * If a permission is granted, returns PackageManager.PERMISSION_GRANTED (0); 
		 * otherwise, PackageManager.PERMISSION_DENIED (-1).
		 */
		if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			// Without camera permission, this call only requests it and ends without opening the
			// camera.
			ActivityCompat.requestPermissions(
					activity,
					new String[] {Manifest.permission.CAMERA},
					activity.permissionRequestCode);
			return;
		}
		// The camera task, code 3, runs on the UI thread.
		activity.runOnUiThread(new ActivityTask(activity, 3, this));
	}

	/**
	 * <strong>介面方法。</strong>以模式 "1" 開始掃描 QR Code。
	 */
	@JavascriptInterface
	public void getQRCamera() {
		try {
			// Mode "1" scans QR codes; getOneCamera uses mode "2".
			activity.startScan("1");
		} catch (Exception e) {
			Log.d("err", String.format("open QRCamera err:%s", e));
		}
	}

	/**
	 * <strong>介面方法。</strong>以模式 "2" 開始掃描。
	 */
	@JavascriptInterface
	public void getOneCamera() {
		try {
			activity.startScan("2");
		} catch (Exception e) {
			Log.d("err", String.format("open OneCamera err:%s", e));
		}
	}

	/**
	 * <strong>介面方法。</strong>以新工作開啟目標網址。
	 *
	 * @param tarGetUrl 目標網址。
	 */
	@JavascriptInterface
	public void openapp(String tarGetUrl) {
		try {
			final var uri = Uri.parse(tarGetUrl);
			final var intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A URL no installed app can view makes startActivities throw, which is caught and
			// logged below.
			context.startActivities(new Intent[] {intent});
		} catch (Exception e) {
			Log.d("err", String.format("open window a error:%s", e));
		}

	}

	/**
	 * <strong>介面方法。</strong>以新工作開啟目標網址。
	 *
	 * @param tarGetUrl 目標網址。
	 */
	@JavascriptInterface
	public void openwindow(String tarGetUrl) {
		try {
			final var uri = Uri.parse(tarGetUrl);
			final var intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivities(new Intent[] {intent});
		} catch (Exception e) {
			Log.d("err", String.format("open window error:%s", e));
		}
	}

	/**
	 * <strong>介面方法。</strong>以新工作開啟目標網址。
	 *
	 * @param tarGetUrl 目標網址。
	 */
	@JavascriptInterface
	public void openwindows(String tarGetUrl) {
		try {
			final var uri = Uri.parse(tarGetUrl);
			final var intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivities(new Intent[] {intent});
		} catch (Exception e) {
			Log.d("err", String.format("open window error:%s", e));
		}
	}

	/**
	 * <strong>介面方法。</strong>在 UI 執行緒調整螢幕亮度。
	 *
	 * @param brightness 亮度值。
	 */
	@JavascriptInterface
	public void setBrightness(int brightness) {
		 try {
			// The brightness value passes unchanged to ActivityValueTask with code 2; no range
			// check happens here.
			activity.runOnUiThread(new ActivityValueTask(activity, brightness, 2));
		} catch (Exception e) {
			Log.e("err", String.format("err:%s", e));
		}
	}

}
