/*
 * Checks the exit path of the welcome screen. With an image in the cache folder and one offline
 * list row in the database, a back key shows a confirmation dialog. OK then removes both and
 * finishes the screen.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.util.SaveFileUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeExitTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@Test
	public void backAsksAndOnOkClearsTheImageCacheAndTheOfflineRows() throws Exception {
		File image = new File(SaveFileUtil.path, "image/t01.png");
		image.getParentFile().mkdirs();
		assertTrue(image.createNewFile());
		NewAppDataBase db = new NewAppDataBase(RuntimeEnvironment.getApplication());
		// A row with id 1001 is stored so that the lookup below has a row that should be gone
		// afterwards.
		db.insertOnelistInfo("1001", "头条", "全省住建工作会议召开", "2025-05-20", "21", "", "", "");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View news = welcome.findViewById(R.id.welcome_news);
		waitFor(news::isClickable);

		// The back key is sent straight to onKeyUp, where the screen raises its exit dialog.
		welcome.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认要退出？", Shadows.shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted by OK run before the file and row are
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(image.exists());
		// A lookup of 1001 is expected to return -1 once its row has been removed.
		assertEquals(-1, db.queryOneListData(1001));
		assertTrue(welcome.isFinishing());
	}
}
