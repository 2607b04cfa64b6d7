package com.gardera.newsclient;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;

import com.gardera.newsclient.ui.MainActivity;
import com.gardera.newsclient.ui.WelcomeActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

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

	private static final int[] WELCOME_BUTTONS = { R.id.welcome_news, R.id.welcome_laws, R.id.welcome_gov,
			R.id.welcome_business, R.id.welcome_topic, R.id.welcome_pic };

	/** Starts the app at its welcome screen and opens MainActivity on a tab with that tab's button. */
	public static MainActivity startMain(int tabId) {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View button = welcome.findViewById(WELCOME_BUTTONS[tabId]);
		waitFor(button::isClickable);
		button.performClick();
		Intent intent = Shadows.shadowOf(welcome).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Starts the current tab's activity from its Intent with MainActivity as its parent, as Android does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startCurrentTab(MainActivity main) throws Exception {
		Intent intent = Shadows.shadowOf(Shadows.shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<T> tab = Robolectric.buildActivity(
				(Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		Shadows.shadowOf(tab.get()).setParent(main);
		return tab.setup().get();
	}
}
