package net.zalvovan.m.billing.raven;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the paused main looper until a background answer has arrived. */
public final class Await {
	private Await() {
	}

	public static void until(Callable<Boolean> done) throws Exception {
		// Sleeps 20 ms so the background work can progress, runs what it posted to the paused main
		// looper, and fails after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("no answer in time");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
