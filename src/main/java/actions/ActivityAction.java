/*
 * For kind 14 the action re-runs the activity's focus-gained handling, so the system bars go back
 * into sticky hiding; any other kind does nothing.
 */
package actions;

import tw.com.dormerio.allecapp1.MainActivity;

/**
 * 延後在檢視上執行的主活動動作。
 */
public final class ActivityAction implements Runnable {
	public final int kind;
	public final MainActivity activity;

	/**
	 * @param kind 動作代碼。14 為鍵盤收起後再次隱藏系統列。
	 */
	public ActivityAction(int kind, MainActivity activity) {
		super();
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (kind == 14) {
			// 與取得焦點時相同：黏性隱藏系統列
			activity.onWindowFocusChanged(true);
		}
	}
}
