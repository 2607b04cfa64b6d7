package com.gardera.newsclient;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import stubserver.NewsServer;

/** Helpers shared by the tests. */
public final class TestSupport {

	/** The stand-in's data file; tests run in the project folder. */
	public static final String NEWS_DATA = "stubs/server/news.json";

	private TestSupport() {
	}

	/** Starts the news stand-in with the app's own secret; the caller stops it. */
	public static NewsServer startServer() throws Exception {
		NewsServer server = new NewsServer(NEWS_DATA, "YOUR_APP_SECRET");
		server.start();
		return server;
	}

	/** Runs the main looper until cond holds (AsyncTasks post their results there); fails after 15 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not met within 15 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
