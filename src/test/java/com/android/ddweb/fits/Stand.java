package com.android.ddweb.fits;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.ddweb.fits.backend.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Test helpers: the backend stand-in as a rule, and waiting for the app's HTTP answers. */
public class Stand extends ExternalResource {
	public Backend backend;

	@Override
	protected void before() throws Exception {
		backend = new Backend().start();
	}

	@Override
	protected void after() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
