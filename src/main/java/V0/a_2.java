package V0;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 掃描請求：{@link tw.com.dormerio.allecapp1.MainActivity#startScan(String)} 填入並讀取。
 */
public final class a_2 {
	/**
	 * 一維條碼格式名稱（ZXing {@code BarcodeFormat}）。
	 */
	public static final List<String> f = Arrays.asList("CODABAR", "CODE_39", "CODE_93", "CODE_128",
			"EAN_8", "EAN_13", "ITF", "RSS_14", "RSS_EXPANDED", "UPC_A", "UPC_E");

	public final Activity a;
	/**
	 * 掃描 Intent 的額外資料。
	 */
	public final Map<String, Object> b = new HashMap<>();
	/**
	 * 要掃描的格式名稱，null 為不限。
	 */
	public Collection<String> c;
	/**
	 * 掃描活動類別。
	 */
	public Class<?> d;
	/**
	 * 請求碼。
	 */
	public final int e = 49374;

	public a_2(Activity activity) {
		super();
		a = activity;
	}

	public final void a(Object value, String key) {
		b.put(key, value);
	}
}
