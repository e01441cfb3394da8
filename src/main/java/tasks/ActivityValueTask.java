/*
 * For kind 2, sets the window's brightness override from a value on a 0–255 scale; other kinds do
 * nothing.
 */
package tasks;

import tw.com.dormerio.allecapp1.MainActivity;

/**
 * 在 UI 執行緒以給定的值執行的主活動工作。
 */
public final class ActivityValueTask implements Runnable {
	public final MainActivity activity;
	public final int value;
	public final int kind;

	/**
	 * @param kind 工作代碼。2 為設定螢幕亮度，值為 0–255，負值交回系統亮度。
	 */
	public ActivityValueTask(MainActivity activity, int value, int kind) {
		super();
		this.activity = activity;
		this.value = value;
		this.kind = kind;
	}

	@Override
	public void run() {
		if (kind == 2) {
			final var window = activity.getWindow();
			final var params = window.getAttributes();
			// Scales to 0–1, so 51 gives 0.2; a negative value stays negative, which the window
			// reads as no override.
			params.screenBrightness = value / 255f;
			// Changes to the attributes object take effect only once they are set back on the
			// window.
			window.setAttributes(params);
		}
	}
}
