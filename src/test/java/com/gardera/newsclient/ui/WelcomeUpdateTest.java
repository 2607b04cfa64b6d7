/*
 * Checks WelcomeActivity's update prompt at launch against a local NewsServer started through
 * TestSupport. A newer offered version must lead, once confirmed, to a downloaded file and an
 * install request, and an equal one must show no prompt. Each test must set server, because
 * stopServer stops it after every test.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeUpdateTest {

	private NewsServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aNewerVersionAsksThenDownloadsTheFileAndStartsTheInstaller() throws Exception {
		server = TestSupport.startServer(); // version 3.0, the app is 2.9
		// Set before the activity is built, so the update flow sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The prompt shows only once the version reply is handled, so the test polls instead of
		// asserting straight after setup.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本3.0：修复已知问题，优化阅读体验。", Shadows.shadowOf(ask).getMessage());

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's queued main-thread work so the progress dialog exists before it is
		// read.
		ShadowLooper.idleMainLooper();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
		Intent install = Shadows.shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file keeps this folder and name, yet its size must match the file the server
		// sends for 3.0.
		assertEquals("UploadFile/sxjskhd_v2.9.apk", apk.getParentFile().getName() + "/" + apk.getName());
		assertEquals(new File("stubs/server/files/sxjskhd_v3.0.apk").length(), apk.length());
		// The progress dialog counts bytes: max and progress both end at the file's length.
		assertEquals(apk.length(), progress.getMax());
		assertEquals(apk.length(), progress.getProgress());
	}

	@Test
	public void aVersionNoNewerShowsNothing() throws Exception {
		// The version text in the server's data is swapped from 3.0 to 2.9, equal to the app's, so
		// nothing is newer.
		server = TestSupport.startServer("\"versioncode\": \"3.0\"", "\"versioncode\": \"2.9\"");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View news = welcome.findViewById(R.id.welcome_news);
		waitFor(news::isClickable); // the module list is asked for after the version check
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
