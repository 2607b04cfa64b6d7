/*
 * Checks the switches and buttons of the settings screen, each test starting from a fresh
 * MoreSettingActivity opened from the main screen. The night and offline switches are followed
 * through the static flags on NewsApp and through what screens then draw. The clear button is
 * followed through its confirmation dialog to the files under SaveFileUtil.path and the database
 * rows. The weather and about buttons are checked by the screen they start and the page it loads.
 */
package com.gardera.newsclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.util.SaveFileUtil;
import com.gardera.newsclient.view.CacheView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreSettingActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();
	private MoreSettingActivity settings;

	@Before
	public void openSettings() throws Exception {
		settings = TestSupport.openSettings(TestSupport.startMain(0));
	}

	/**
	 * Returns the drawable resource that the mode_night view's background was created from,
	 * telling which overlay, bg_night or bg_day, a screen shows.
	 */
	private static int overlay(Activity screen) {
		return Shadows.shadowOf(screen.findViewById(R.id.mode_night).getBackground()).getCreatedFromResId();
	}

	@Test
	public void nightSwitchShowsTheNightOverlayOnTheScreensOpenedAfterIt() throws Exception {
		View night = settings.findViewById(R.id.toggleButton1);
		night.performClick();
		assertTrue(NewsApp.isNight);
		// A freshly built settings screen must show the switch already checked, which ties the
		// switch's shown state to the night flag set above.
		MoreSettingActivity again = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		assertTrue(((CompoundButton) again.findViewById(R.id.toggleButton1)).isChecked());
		settings.findViewById(R.id.more_searcher).performClick();
		// The searcher screen is started after night mode is on, so it is expected to draw
		// bg_night.
		assertEquals(R.drawable.bg_night, overlay(TestSupport.startNext(settings)));

		night.performClick();
		assertFalse(NewsApp.isNight);
		// Turning night off must switch the settings screen that is already open back to bg_day,
		// whereas the check above used a newly opened screen.
		assertEquals(R.drawable.bg_day, overlay(settings));
	}

	@Test
	public void offlineSwitchSetsTheFlagWithItsToast() {
		View offline = settings.findViewById(R.id.more_offline);
		offline.performClick();
		assertTrue(NewsApp.isOffLineModule);
		assertEquals("离线阅读已开启", ShadowToast.getTextOfLatestToast());
		offline.performClick();
		assertFalse(NewsApp.isOffLineModule);
		assertEquals("离线阅读已关闭", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearButtonAsksThenRemovesSavedImagesFilesAndFavourites() throws Exception {
		// One file in the image cache folder, one saved article in the collection folder and a
		// database row give the clear action something of each kind to remove.
		File image = new File(SaveFileUtil.path, "image/t01.png"), saved = new File(SaveFileUtil.path, "collection/1001");
		image.getParentFile().mkdirs();
		saved.getParentFile().mkdirs();
		assertTrue(image.createNewFile() && saved.createNewFile());
		NewAppDataBase db = new NewAppDataBase(RuntimeEnvironment.getApplication());
		db.insertNewsInfo("1001", "0", "全省住房和城乡建设工作会议召开", "2025-05-20", "0", "21", "");
		// Created before the clear so that it can be used after it, like a list row that already
		// exists when the cache is removed.
		CacheView shown = new CacheView(settings);

		settings.findViewById(R.id.more_clear).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要清除缓存数据？", Shadows.shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets work posted by the OK handler finish before the files and
		// rows are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(image.exists() || saved.exists());
		assertTrue(db.queryAll().isEmpty());
		// Loading an image into the existing view after the cache folder is gone must complete
		// without throwing; there is no further assertion.
		shown.setImageUrl("http://www.news-portal.example/images/t01.png", 0); // a list row drawn again
	}

	@Test
	public void weatherButtonOpensTheWeatherScreen() throws Exception {
		settings.findViewById(R.id.more_weather).performClick();
		assertEquals(com.selrelio.weather.MainActivity.class, TestSupport.startNext(settings).getClass());
	}

	@Test
	public void aboutButtonShowsTheBundledPage() throws Exception {
		settings.findViewById(R.id.more_gengduo).performClick();
		MoreGengduoActivity about = TestSupport.startNext(settings);
		WebView page = about.findViewById(R.id.gengduo_content);
		assertEquals("file:///android_asset/guanyu.html", Shadows.shadowOf(page).getLastLoadedUrl());
	}
}
