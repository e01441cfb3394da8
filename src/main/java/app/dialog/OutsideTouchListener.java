/*
 * Forwards touches outside a dialog's content area to the dialog. The constructor keeps the left
 * and top insets of the window background, and each touch rebuilds the content bounds from those
 * insets and the content view's current position and size, so the bounds follow layout changes.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 檢測對話框內容範圍以外的點擊事件，並將其轉發至 Dialog。
 */
public final class OutsideTouchListener implements View.OnTouchListener {
	public final Dialog dialog;
	public final int left;
	public final int top;

	public OutsideTouchListener(Dialog dialog, Rect rect) {
		super();
		this.dialog = dialog;
		left = rect.left;
		top = rect.top;
		ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final var content = v.findViewById(android.R.id.content);
		// Example: inset left 16, content left 0 and width 300 give 16 to 316; RectF.contains
		// includes the left and top edges but excludes the right and bottom.
		final var contentLeft = content.getLeft() + left;
		final var contentRight = content.getWidth() + contentLeft;
		final var contentTop = content.getTop() + top;
		final var contentBottom = content.getHeight() + contentTop;
		final var viewRect = new RectF(contentLeft, contentTop, contentRight, contentBottom);
		var touchOutside = !viewRect.contains(event.getX(), event.getY());
		if (touchOutside) {
			final var outEvent = MotionEvent.obtain(event);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The copy is changed, not the original, and is recycled after the dialog sees it;
				// touches inside return false and keep normal view handling.
				outEvent.setAction(MotionEvent.ACTION_OUTSIDE);
			}
			v.performClick();
			final var handled = dialog.onTouchEvent(outEvent);
			outEvent.recycle();
			return handled;
		}
		return false;
	}
}
