/*
 * Drives the photo paths end to end. The bridge or the WebView file chooser starts the camera or
 * the album for a result, and the test feeds back a bitmap. The image must reach the page as a
 * JPEG data URL passed to ImageResult, scaled so its longer side is 800. JUnit makes a fresh
 * instance, and so a fresh activity and bridge, for each test.
 */
package tw.com.dormerio.allecapp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.web.WebJsBridge;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final WebJsBridge bridge = (WebJsBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
	/**
	 * Collects every value handed to the file-chooser callback, in order.
	 */
	private final List<Uri[]> received = new ArrayList<>();

	private Intent nextStarted(String action, int requestCode) {
		// Each call consumes one started activity, so the checks must follow the order in which
		// the app starts them.
		final var started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/** Decodes the image that the page's ImageResult was given. */
	private Bitmap imageResult() throws Exception {
		// The page call can be queued on the main looper, so the looper is drained before the last
		// loaded URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		final var url = shadowOf(activity.webView).getLastLoadedUrl();
		final var prefix = "javascript:ImageResult(";
		assertEquals(prefix, url.substring(0, prefix.length()));
		// Wrapping the argument in brackets lets the JSON parser unescape it as a string literal;
		// the closing parenthesis is cut off first.
		final var dataUrl = new JSONArray("[" + url.substring(prefix.length(), url.length() - 1) + "]").getString(0);
		final var bytes = Base64.decode(dataUrl.substring("data:image/jpeg;base64,".length()), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Test
	public void takePhotoAsksForCameraFirst() {
		bridge.takePhoto();
		// Without the camera permission the bridge first requests it, and Robolectric records that
		// request as a started activity with request code 1001.
		nextStarted(PackageManager.ACTION_REQUEST_PERMISSIONS, 1001);
		final var granted = new int[] {PackageManager.PERMISSION_GRANTED};

		// Even with the permission granted, a device that lacks any camera only gets a toast and
		// starts nothing.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
		activity.onRequestPermissionsResult(1001, new String[] {Manifest.permission.CAMERA}, granted);
		assertEquals("裝置不支援相機功能", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		activity.onRequestPermissionsResult(1001, new String[] {Manifest.permission.CAMERA}, granted);
		nextStarted(MediaStore.ACTION_IMAGE_CAPTURE, 1);
	}

	@Test
	public void photoTakenWithPermissionReachesPageAt800() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		bridge.takePhoto();
		final var capture = nextStarted(MediaStore.ACTION_IMAGE_CAPTURE, 1);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888)));
		final var image = imageResult();
		// Scaling 1600x1200 by 800/1600 = 0.5 gives 800x600.
		assertEquals(800, image.getWidth());
		assertEquals(600, image.getHeight());
	}

	@Test
	public void albumPhotoReachesPageAt800() throws Exception {
		bridge.choosePhoto();
		final var pick = nextStarted(Intent.ACTION_PICK, 2);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		final var picked = Uri.parse("content://media/external/images/media/7");
		// The hints make the decoder report 400x1000 for the picked Uri without real image data.
		ShadowBitmapFactory.provideWidthAndHeightHints(picked, 400, 1000);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		final var image = imageResult();
		// Here the height is the longer side: the factor 800/1000 = 0.8 turns a width of 400 into
		// 320.
		assertEquals(320, image.getWidth());
		assertEquals(800, image.getHeight());
	}

	private AlertDialog showChooser() {
		final WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
		// received::add collects what the page would receive; no chooser parameters are passed.
		chrome.onShowFileChooser(activity.webView, received::add, null);
		// The chooser dialog appears only after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void fileChooserLeadsToCameraOrAlbum() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The camera permission is granted beforehand, so item 0 starts the camera directly
		// instead of a permission request.
		showChooser().getListView().performItemClick(null, 0, 0);
		nextStarted(MediaStore.ACTION_IMAGE_CAPTURE, 1);
		showChooser().getListView().performItemClick(null, 1, 1);
		nextStarted(Intent.ACTION_PICK, 2);
	}

	@Test
	public void fileChooserCancelledByBackOrTapOutsideGivesNull() {
		// A back press cancels the dialog, and the cancel handler delivers a single null.
		showChooser().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new Object[] {null}, received.toArray());

		final var decor = showChooser().getWindow().getDecorView();
		final var time = SystemClock.uptimeMillis();
		// A down and an up at (1,1) of the decor view fall outside the dialog's content, so the
		// dialog cancels as on a back press and a second null arrives.
		decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new Object[] {null, null}, received.toArray());
	}
}
