/*
 * Watches layout passes to detect the soft keyboard closing; keyboardShown keeps the previous
 * pass's result, and the callback runs only on a change from shown to hidden.
 */
package app.web;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final View view;
	public final DelayedRefreshTask callback;
	public boolean keyboardShown;

	/**
	 * 構建給定視圖的實例。
	 */
	public KeyboardVisibilityListener(View view, DelayedRefreshTask callback) {
		super();
		this.view = view;
		this.callback = callback;
	}

	/**
	 * 檢測視圖的可見高度，以及鍵盤彈出然後隱藏的情況。
	 */
	@Override
	public void onGlobalLayout() {
		final var rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		var screenHeight = view.getRootView().getHeight();
		var keypadHeight = screenHeight - rect.height();
		// Example: root 2000 px, visible 1200 gives 800, above 400, so shown; visible 1900 gives
		// 100, so hidden.
		final var show = keypadHeight > (screenHeight * 0.20);
		if (keyboardShown && !show) {
			callback.invoke();
		}
		keyboardShown = show;
	}
}
