/*
 * Checks that the launcher intent resolves to SplashScreen, and that the splash first shows only
 * the app name in a single TextView and starts nothing. It then checks that the splash's thread
 * later starts SpiaggeActivity and finishes the splash. The started intent is used to build the
 * list, which must hold the eight bundled beaches.
 */
package net.beltavik.spiagge_sardegna_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void launcherShowsSplashThenOpensTheList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		TextView shown = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(splash.getString(R.string.app_name), shown.getText().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// The splash thread runs on real time.
		Intent next = null;
		// Polls every 100 ms for up to 10 seconds. If nothing starts in that time, next stays null
		// and the assertion below fails with a NullPointerException.
		for (int waited = 0; next == null && waited < 10000; waited += 100) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(SpiaggeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		SpiaggeActivity list = Robolectric.buildActivity(SpiaggeActivity.class, next).setup().get();
		assertEquals(8, ((ListView) list.findViewById(R.id.listViewSpiagge)).getCount());
	}
}
