package V0;

import android.content.Intent;

/**
 * 掃描結果。
 */
public final class b {
	/**
	 * 掃描內容。
	 */
	public final String a;

	public b(String contents, String formatName, byte[] rawBytes, Integer orientation,
			String errorCorrectionLevel, String barcodeImagePath, Intent intent) {
		super();
		a = contents;
	}
}
