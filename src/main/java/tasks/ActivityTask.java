/*
 * For kind 3, opens the system camera through an image-capture intent started for a result with
 * request code 1, so the photo returns to the activity's result handling; other kinds do nothing.
 */
package tasks;

import android.content.Intent;
import android.provider.MediaStore;

import app.web.WebJsBridge;

import tw.com.dormerio.allecapp1.MainActivity;

/**
 * 在 UI 執行緒執行的主活動工作。
 */
public final class ActivityTask implements Runnable {
	public final MainActivity activity;
	public final int kind;
	public final WebJsBridge bridge;

	/**
	 * @param kind 工作代碼。3 為啟動相機拍照，結果由請求碼 1 回傳。
	 */
	public ActivityTask(MainActivity activity, int kind, WebJsBridge bridge) {
		super();
		this.activity = activity;
		this.kind = kind;
		this.bridge = bridge;
	}

	@Override
	public void run() {
		if (kind == 3) {
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		}
	}
}
