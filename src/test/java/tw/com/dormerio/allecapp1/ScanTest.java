/*
 * Checks the scanner hand-off. The bridge starts the portrait capture activity for a result with
 * ZXing extras, and a successful scan is passed to the page's handleScanResult. A cancelled scan
 * loads nothing, while a pending file-chooser callback still receives null.
 */
package tw.com.dormerio.allecapp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.web.WebJsBridge;

import com.google.zxing.integration.android.IntentIntegrator;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final WebJsBridge bridge = (WebJsBridge) shadowOf(activity.webView).getJavascriptInterface("Android");

	@Test
	public void qrScanStartsPortraitScannerAndHandsContentsToPage() {
		bridge.getQRCamera();
		final var started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
		final var scan = started.intent;
		assertEquals(CustomPortraitCaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
		assertEquals(0, scan.getIntExtra("SCAN_CAMERA_ID", -1));
		assertTrue(scan.getBooleanExtra("SCAN_ORIENTATION_LOCKED", false));
		assertFalse(scan.getBooleanExtra("BEEP_ENABLED", true));
		assertTrue(scan.getBooleanExtra("BARCODE_IMAGE_ENABLED", false));
		assertTrue(scan.hasExtra("PROMPT_MESSAGE"));
		// Creating the scanner activity from the same intent checks that its layout inflates the
		// library's barcode view.
		final var scanner = Robolectric.buildActivity(CustomPortraitCaptureActivity.class, scan).create().get();
		assertNotNull(scanner.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner));

		// The result carries the scanned text and its format as the library's extras; only the
		// text reaches the page.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "4710088430125").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
		// The page call is queued on the main looper and shows up only after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		// The contents arrive as a quoted JavaScript string argument.
		assertEquals("javascript:handleScanResult(\"4710088430125\")", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void barcodeScanAsksForOneDimensionalFormats() {
		bridge.getOneCamera();
		// The formats come as one comma-separated extra and are split here, so their order does
		// not matter.
		final var formats = Arrays.asList(shadowOf(activity).getNextStartedActivityForResult().intent
				.getStringExtra("SCAN_FORMATS").split(","));
		assertTrue(formats.containsAll(Arrays.asList("EAN_13", "EAN_8", "UPC_A", "CODE_128", "CODE_39", "ITF")));
		assertFalse(formats.contains("QR_CODE"));
	}

	@Test
	public void cancelledScanLoadsNothingAndReleasesPendingFileCallback() {
		final List<Uri[]> received = new ArrayList<>();
		// A pending file-chooser callback is set directly on the activity to see what the
		// cancelled scan does with it.
		activity.filePathCallback = received::add;
		bridge.getQRCamera();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The last loaded URL is still the home page, so nothing was loaded after the cancel.
		assertEquals("https://portal.example/bphome/bpindex", shadowOf(activity.webView).getLastLoadedUrl());
		assertArrayEquals(new Object[] {null}, received.toArray());
	}
}
