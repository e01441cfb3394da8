/*
 * Holds fixed build settings as static constants: device model and OS release from Build, and
 * values set once in the static block, including the base URL AppWebViewClient uses.
 */
package app.web;

import android.os.Build;

/**
 * 建置資訊。
 */
public abstract class BuildInfo {

	public static final String model = Build.MODEL, release = Build.VERSION.RELEASE;
	/**
	 * 日期，格式 yyyyMMdd。
	 */
	public static final String buildDate;
	public static final int mode;
	/**
	 * 基本網址。
	 */
	public static final String baseUrl;
	/**
	 * 首頁路徑。
	 */
	public static final String homePath;
	/**
	 * CSS 色彩代碼。
	 */
	public static final String backgroundColor;

	static {
		buildDate = "20251023";
		baseUrl = "https://portal.example";
		homePath = "bphome/bpindex";
		backgroundColor = "#EAEAEA";
		mode = 2;
	}
}
