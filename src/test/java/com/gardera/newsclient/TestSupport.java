package com.gardera.newsclient;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import android.view.View;
import android.widget.ListView;

import com.gardera.newsclient.ui.MainActivity;
import com.gardera.newsclient.ui.WelcomeActivity;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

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

	/** Runs the news stand-in with the app's own secret around each test of a class. */
	public static class StandIn extends ExternalResource {
		/** The stand-in that runs now; a test may stop and start it. */
		public NewsServer server;

		@Override
		protected void before() throws Exception {
			server = startServer();
		}

		@Override
		protected void after() {
			server.stop();
		}

		/** From now on serves the data with one text replaced. */
		public void replace(String from, String to) throws Exception {
			server.stop();
			server = startServer(from, to);
		}
	}

	/** The stand-in, with the SD card mounted for the offline copies and the offline switch reset after. */
	public static class OfflineReading extends StandIn {
		@Override
		protected void before() throws Exception {
			super.before();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}

		@Override
		protected void after() {
			NewsApp.isOffLineModule = false;
			super.after();
		}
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

	/** Takes Wi-Fi and mobile down, so that ToolsUtil.getNetState gives 0. */
	public static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			Shadows.shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
	}

	/** Clicks a ListView row as a finger does (position counts the header rows). */
	public static void clickRow(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
	}

	/** Starts the stand-in on a temporary copy of its data with one text replaced; the caller stops it. */
	public static NewsServer startServer(String from, String to) throws Exception {
		java.nio.file.Path copy = java.nio.file.Files.createTempFile("news", ".json");
		String data = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(NEWS_DATA)), "UTF-8");
		java.nio.file.Files.write(copy, data.replace(from, to).getBytes("UTF-8"));
		NewsServer server = new NewsServer(copy.toString(), "YOUR_APP_SECRET");
		server.start();
		return server;
	}

	/** Starts, from its Intent, the activity that from started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from) throws Exception {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Opens the settings screen with the settings icon of main's current tab, the News tab. */
	public static com.gardera.newsclient.ui.MoreSettingActivity openSettings(MainActivity main) throws Exception {
		Activity tab = startCurrentTab(main);
		View icon = tab.findViewById(R.id.news_refresh);
		waitFor(icon::hasOnClickListeners);
		icon.performClick();
		return startNext(tab);
	}

	/** The list (listId) of tab's channel fragment "ft1", once its first page is shown. */
	public static ListView channelList(android.support.v4.app.FragmentActivity tab, int listId) {
		ListView[] list = new ListView[1];
		waitFor(() -> {
			android.support.v4.app.Fragment f = tab.getSupportFragmentManager().findFragmentByTag("ft1");
			list[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(listId);
			return list[0] != null && list[0].getAdapter() != null;
		});
		return list[0];
	}

	/** Opens row pos (counting the header) of the News tab's first channel, 头条, and waits for the article. */
	public static com.gardera.newsclient.ui.NewsDetailActivity openHeadline(int pos) throws Exception {
		android.support.v4.app.FragmentActivity news = startCurrentTab(startMain(0));
		clickRow(channelList(news, R.id.news_topmian_page), pos);
		com.gardera.newsclient.ui.NewsDetailActivity detail = startNext(news);
		View title = detail.findViewById(R.id.newsDetailTitle);
		waitFor(() -> ((android.widget.TextView) title).length() > 0);
		return detail;
	}

	/** The rows (headers and footers included) of screen's list listId; 0 while it is missing or has no adapter. */
	public static int rowCount(Activity screen, int listId) {
		ListView list = screen.findViewById(listId);
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The HTML last loaded into screen's WebView webId, or "" when none. */
	public static String loadedHtml(Activity screen, int webId) {
		android.webkit.WebView web = screen.findViewById(webId);
		return web == null || Shadows.shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
				: Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
