/*
 * Static helpers for system bars: let window content draw behind them, and make bars hidden by the
 * app reappear briefly on a swipe.
 */
package app.web;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * 視窗與系統列相關的輔助方法。
 */
public abstract class WindowInsetsHelper {
	/**
	 * 開啟完整螢幕顯示。
	 */
	static public void enableEdgeToEdge(Window window) {
		window.setDecorFitsSystemWindows(false);
	}
	/**
	 * 開啟黏貼式 (sticky) 狀態列及工具列。
	 */
	static public void setStickyBarsBehavior(WindowInsetsController controller) {
		controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	}
}
