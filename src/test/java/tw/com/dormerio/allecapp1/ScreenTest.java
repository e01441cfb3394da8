/*
 * Checks two window behaviours: brightness set by the page through the bridge on a 0–255 scale,
 * and system bars hidden again after the keyboard closes.
 */
package tw.com.dormerio.allecapp1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowInsets;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import app.web.WebJsBridge;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	@Test
	public void pageSetsScreenBrightnessOnAndroidScale() {
		final var bridge = (WebJsBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
		bridge.setBrightness(255);
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 1e-6f);
		bridge.setBrightness(51);
		// 51/255 = 0.2.
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 1e-6f);
	}

	@Test
	public void systemBarsHideAgainAfterKeyboardHides() {
		final var bars = WindowInsets.Type.systemBars();
		final var controller = activity.getWindow().getInsetsController();
		final var content = activity.findViewById(android.R.id.content);
		final var display = shadowOf(ShadowDisplay.getDefaultDisplay());
		final var height = content.getRootView().getHeight();

		display.setHeight(height / 2);  // the keyboard takes half the screen and brings the bars back
		// Dispatching a global layout lets the activity notice the height change.
		content.getViewTreeObserver().dispatchOnGlobalLayout();
		controller.show(bars);
		display.setHeight(height);  // the keyboard hides
		content.getViewTreeObserver().dispatchOnGlobalLayout();
		// Right after the keyboard hides, the bars are still requested visible, so the re-hide
		// does not happen inside the layout callback.
		assertEquals(bars, controller.getRequestedVisibleTypes() & bars);

		// Within 100 ms of main-looper time the delayed re-hide runs, and the bars are requested
		// hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, controller.getRequestedVisibleTypes() & bars);
	}
}
