/*
 * Starts the two servers once per test class and stops them afterwards, and provides a polling
 * wait that also advances Robolectric's main looper.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.CaptivePortal;
import standin.OperatorServer;

/**
 * Test helpers: the stand-in servers on the ports the app uses, and waiting for work that runs on
 * real background threads (AsyncTask) and on the paused main looper. A test class that needs the
 * servers extends this one.
 */
public class TestSupport {

	public static OperatorServer operator;

	public static CaptivePortal portal;

	@BeforeClass
	public static void startServers() {
		// The operator server takes 8090 and the captive portal takes 80.
		operator = OperatorServer.start(8090);
		portal = CaptivePortal.start(80);
	}

	@AfterClass
	public static void stopServers() {
		operator.stop();
		portal.stop();
	}

	/**
	 * Runs the main looper, letting its clock go on, until the condition holds; fails after 10 s.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time because background threads run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The short real sleep lets background threads make progress between checks.
			Thread.sleep(20);
			// Advancing the paused looper's clock by 100 ms runs posted tasks and any delayed ones
			// now due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
