/*
 * Launches the app's launcher activity under Robolectric against a local news server. It waits
 * until the welcome news button becomes clickable, draws the whole window into a 480x800 PNG and
 * prints the visible texts. The server is stopped in a finally block whatever fails.
 */
package com.gardera.newsclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.NewsServer;

/**
 * Runs the app as its host does: the news stand-in up, the launcher's activity started, its screen
 * saved to target/start.png once the module buttons are enabled, and its texts printed.
 * Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		NewsServer server = TestSupport.startServer();
		try {
			// The activity class is looked up from the manifest's launch intent rather than named,
			// so the test follows whichever activity the launcher starts.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			View news = screen.findViewById(R.id.welcome_news);
			// waitFor keeps running the main looper so posted results land, failing after 15 s.
			TestSupport.waitFor(news::isClickable);
			View root = screen.getWindow().getDecorView();
			// An explicit measure and layout at 480x800 gives the decor view a size before
			// drawing, as no real window lays it out here.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(screen.getClass().getSimpleName() + " (target/start.png), buttons enabled:");
			printTexts(root);
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth-first, printing each shown TextView with text; a TextView is
	 * treated as a leaf, and Buttons count as TextViews.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
