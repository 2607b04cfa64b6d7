/*
 * Starts Main on tab 3 and checks that the business tab, its radio button and its title bar are
 * shown, then that checking the news radio button switches the tab.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@Test
	public void opensTheChosenTabAndSwitchesWithTheRadioButtons() throws Exception {
		MainActivity main = TestSupport.startMain(3);
		// Tab 3 is the one tagged "business", and radio_follow is the button checked for it.
		assertEquals("business", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_follow)).isChecked());
		BusinessTopTitleActivity business = TestSupport.startCurrentTab(main);
		// The business bar is built asynchronously, so the check waits for its first child.
		waitFor(() -> business.findViewById(R.id.myLayout) != null
				&& ((android.view.ViewGroup) business.findViewById(R.id.myLayout)).getChildCount() > 0);

		((RadioButton) main.findViewById(R.id.radio_news)).setChecked(true);
		// Checking the radio button is enough to switch the tab; no click is needed.
		assertEquals("news", main.getTabHost().getCurrentTabTag());
	}
}
