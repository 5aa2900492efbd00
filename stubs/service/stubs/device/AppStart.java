/*
 * The start command (see README): starts the stand-in service, plays the phone under Robolectric,
 * launches the app's launcher screen, follows the screens it opens until it settles, and prints
 * each screen it lands on.
 */
package stubs.device;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Device.boot();
		Activity screen = Device.launch();
		System.out.println("START " + Device.screen(screen));
		for (Activity next; (next = Device.next(screen)) != null; screen = next) {
			System.out.println("OPENED " + Device.screen(next));
		}
		Device.waitFor(2000, () -> false);
		System.out.println("LANDED " + Device.screen(screen));
	}
}
