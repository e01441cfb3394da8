package tw.com.dormerio.allecapp1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -B test -Dtest=Launch [-Dlink=URI]`. Robolectric stands in for Android's launcher:
 * it starts MainActivity from the Intent a launcher (MAIN) or a link (VIEW) gives, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		final var link = System.getProperty("link");
		final var intent = link == null || link.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		final var activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		System.out.println("loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
		System.out.println("User-Agent: " + activity.webView.getSettings().getUserAgentString());
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + started.toUri(0));
		}
	}
}
