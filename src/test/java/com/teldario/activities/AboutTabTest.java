/*
 * Switches the main screen to the About tab, taps each of its four rows and checks the activity
 * intent each one starts. The About and Contact rows must carry their own page links. Rate must be
 * a view intent for the app's store page. Share must be a plain-text send whose text puts a fixed
 * lead-in line before that same store link.
 */
package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.teldario.R;
import com.teldario.TestHost;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The About tab's rows each send their intent. */
@RunWith(RobolectricTestRunner.class)
public class AboutTabTest {
    @Test
    public void aboutContactRateAndShareSendTheirIntents() {
        TestHost.setUp();
        MainActivity main = TestHost.launch();
        ArrayList<View> tabs = new ArrayList<>();
        // Finds the tab by its label. The label's parent, the tab itself, takes the click.
        main.findViewById(R.id.tabs).findViewsWithText(tabs, "About", View.FIND_VIEWS_WITH_TEXT);
        ((View) tabs.get(0).getParent()).performClick();
        // Gives the pager time to switch so that the About rows exist and can be clicked.
        TestHost.idle(500);
        String store = "https://play.google.com/store/apps/details?id=com.teldario";

        main.findViewById(R.id.rl_about_us).performClick();
        // Each read of the next started activity consumes that intent, so each assertion sees only
        // the row just clicked.
        assertEquals("https://www.company.example/Company", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.rl_contact_us).performClick();
        assertEquals("https://www.company.example/ContactUs", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.rl_rate_us).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
        main.findViewById(R.id.rl_share_app).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is a lead-in line, a line break and then the same store link the Rate row
        // opens.
        assertEquals("Hey check out our app at: \n" + store, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
