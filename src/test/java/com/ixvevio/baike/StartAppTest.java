/*
 * Runs without AppTest's backend: it launches StartMain, follows the intent it starts into
 * ListMore, opens the user screen from the my footer row, and checks that each of its first four
 * buttons starts the expected screen.
 */
package com.ixvevio.baike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its users do: the launcher activity, then the personal center's rows. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
	@Test
	public void launcherOpensListMoreAndItsScreens() {
		// setup runs StartMain's full start, which is expected to start ListMore with an empty
		// c_in_wzsort.
		Activity start = Robolectric.buildActivity(StartMain.class).setup().get();
		Intent listmore = shadowOf(start).getNextStartedActivity();
		assertEquals(ListMore.class.getName(), listmore.getComponent().getClassName());
		assertEquals("", listmore.getStringExtra("c_in_wzsort"));
		ListMore more = Robolectric.buildActivity(ListMore.class, listmore).setup().get();
		more.findViewById(R.id.lay_listmore_foot_my).performClick();
		UserMain main = Robolectric.buildActivity(UserMain.class, shadowOf(more).getNextStartedActivity()).setup().get();
		String[] pages = { "UserLogin", "UserZWTJ", "ShareWeibo", "TermofService" };
		// Child i of the user screen's layout must start pages[i].
		for (int i = 0; i < pages.length; i++) {
			((Button) ((LinearLayout) main.layout).getChildAt(i)).performClick();
			assertEquals("." + pages[i], shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
		}
	}
}
