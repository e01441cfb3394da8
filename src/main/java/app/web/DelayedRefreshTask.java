/*
 * A Kotlin no-argument function that, each time it is invoked, posts an ActivityAction with code
 * 14 for the main activity to the view after 100 ms; KeyboardVisibilityListener calls it.
 */
package app.web;

import actions.ActivityAction;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tw.com.dormerio.allecapp1.MainActivity;

public final class DelayedRefreshTask implements Function0<Unit> {
	public final MainActivity activity;
	public final View view;

	public DelayedRefreshTask(View view, MainActivity activity) {
		super();
		this.view = view;
		this.activity = activity;
	}

	/**
	 * 延遲 100 ms 後，在檢視上執行主活動的任務。
	 */
	@Override
	public Unit invoke() {
		final var delayMillis = 100L;
		view.postDelayed(new ActivityAction(14, activity), delayMillis);
		return Unit.INSTANCE;
	}
}
