/*
 * For kind 1, the file menu, item 0 takes a photo and item 1 opens the album, each through a
 * bridge built per click; other items and other kinds do nothing.
 */
package listeners;

import android.content.DialogInterface;

import app.web.WebJsBridge;

import tw.com.dormerio.allecapp1.MainActivity;

/**
 * 對話框選項的點擊處理。
 */
public final class ActivityDialogListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final MainActivity activity;

	/**
	 * @param kind 處理代碼。1 為檔案選單：0 拍照，1 瀏覽照片。
	 */
	public ActivityDialogListener(int kind, MainActivity activity) {
		super();
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (kind == 1) {
			// The activity fills both constructor arguments.
			final var bridge = new WebJsBridge(activity, activity);
			if (which == 0) {
				bridge.takePhoto();
			} else if (which == 1) {
				bridge.choosePhoto();
			}
		}
	}
}
