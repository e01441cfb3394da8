/*
 * Checks through Robolectric how the activity treats links. A link into the portal host either
 * loads a target on that host, hands a target to another app, or falls back to home. Page
 * navigation and bridge calls are checked for how they send URLs out as new-task VIEW intents.
 */
package tw.com.dormerio.allecapp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.web.WebJsBridge;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	private static final String HOME = "https://portal.example/bphome/bpindex";

	/** Starts the app from a link as Android would and checks what it loads and hands over. */
	private static void open(String link, String loaded, String handedOver) {
		final var view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolving through the package manager shows that the manifest's intent filter itself
		// routes a browsable link to MainActivity.
		final var target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertEquals(MainActivity.class.getName(), target.activityInfo.name);
		final var activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
		assertEquals(loaded, shadowOf(activity.webView).getLastLoadedUrl());
		final var started = shadowOf(activity).getNextStartedActivity();
		// Only the first started activity is read; null means nothing was handed to another app.
		assertEquals(handedOver, started == null ? null : started.getDataString());
	}

	@Test
	public void linksIntoTheAppOpenTheirTarget() {
		// The path after the host carries the target with the second slash of its scheme lost; the
		// app restores it, so a portal target loads directly.
		open("https://portal.example/https:/portal.example/item?id=7", "https://portal.example/item?id=7", null);
		// A non-web scheme loads home and hands the target on with its double slash restored.
		open("https://portal.example/line:/pay/payment?t=1", HOME, "line://pay/payment?t=1");
		// These two schemes are rewritten to https before being handed on.
		open("https://portal.example/instagram:/p/abc", HOME, "https://p/abc");
		open("https://portal.example/fb:/p/abc?x=1", HOME, "https://p/abc?x=1");
		// A target without a scheme is prefixed with the portal origin, so its leading slash
		// doubles after the host.
		open("https://portal.example/portal.example/a?b=1", "https://portal.example//a?b=1", null);
		open("https://portal.example/portal.example/waitccrecoc?o=1", "https://portal.example//waitccrecoc?o=1", null);
		open("https://portal.example/http:/x", HOME, null);
	}

	@Test
	public void linksToAnotherHostOrWithoutTargetOpenHome() {
		open("https://portal.example/https:/shop.example/item?id=7", HOME, null);
		// An encoded backslash before an at sign must not get past the host check.
		open("https://portal.example/https:/shop.example%5C@portal.example/item", HOME, null);
		open("https://portal.example/shop.example/a?b=1", HOME, null);
		open("https://portal.example/shop.example/waitccrecoc?o=1", HOME, null);
		// A link with no path at all also loads home.
		final var explicit = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example"));
		final var activity = Robolectric.buildActivity(MainActivity.class, explicit).setup().get();
		assertEquals(HOME, shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void pageLinksStayOnPortalOriginOrGoToAnotherApp() {
		final var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final var client = shadowOf(activity.webView).getWebViewClient();
		// True means the app consumed the URL; a same-origin https URL is then loaded in the
		// WebView itself.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://portal.example/news?id=1"));
		assertEquals("https://portal.example/news?id=1", shadowOf(activity.webView).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The http form has a different origin, so it goes to another app instead.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://portal.example/news"));
		assertHandedOverAsNewTask(activity, "http://portal.example/news");
	}

	private static void assertHandedOverAsNewTask(MainActivity activity, String url) {
		final var out = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(url, out.getDataString());
		// The new-task flag makes the other app open in its own task rather than on top of this
		// one.
		assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void bridgeHandsUrlsToAnotherAppAsNewTask() {
		final var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final var bridge = (WebJsBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
		bridge.openapp("line://msg/text/hi");
		assertHandedOverAsNewTask(activity, "line://msg/text/hi");
		bridge.openwindow("https://shop.example/a");
		assertHandedOverAsNewTask(activity, "https://shop.example/a");
		bridge.openwindows("https://shop.example/b");
		assertHandedOverAsNewTask(activity, "https://shop.example/b");
	}
}
