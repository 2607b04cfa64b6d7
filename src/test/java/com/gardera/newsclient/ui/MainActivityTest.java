package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void opensTheChosenTabAndSwitchesWithTheRadioButtons() throws Exception {
		MainActivity main = TestSupport.startMain(3);
		assertEquals("business", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_follow)).isChecked());
		BusinessTopTitleActivity business = TestSupport.startCurrentTab(main);
		waitFor(() -> business.findViewById(R.id.myLayout) != null
				&& ((android.view.ViewGroup) business.findViewById(R.id.myLayout)).getChildCount() > 0);

		((RadioButton) main.findViewById(R.id.radio_news)).setChecked(true);
		assertEquals("news", main.getTabHost().getCurrentTabTag());
	}
}
