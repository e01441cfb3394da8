/*
 * Checks the first launch: the home page loads, the User-Agent string is a JSON object describing
 * the app, and a back press leaves the activity open.
 */
package tw.com.dormerio.allecapp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchLoadsHomePageWithAppUserAgentAndBackKeepsItOpen() throws Exception {
		final var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("https://portal.example/bphome/bpindex", shadowOf(activity.webView).getLastLoadedUrl());
		// The whole User-Agent is parsed as JSON, so any text outside the object would make this
		// fail.
		final var agent = new JSONObject(activity.webView.getSettings().getUserAgentString());
		assertEquals(2, agent.getInt("isapp"));
		assertEquals("20251023", agent.getString("version"));
		assertEquals("tw.com.dormerio.allecapp1", agent.getString("app"));
		// A second activity must report the same Id_, so that value outlives a single activity
		// instance.
		final var next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(agent.getString("Id_"),
				new JSONObject(next.webView.getSettings().getUserAgentString()).getString("Id_"));

		activity.getOnBackPressedDispatcher().onBackPressed();
		assertFalse(activity.isFinishing());
	}
}
