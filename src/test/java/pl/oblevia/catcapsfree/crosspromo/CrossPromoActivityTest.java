/*
 * Checks the promo wall activity: it runs with no title bar and full screen, lists the 9 wall
 * items of the built-in set, opens a tapped row's url and finishes on close. A fresh process
 * before the test keeps an earlier CrossPromoLogic instance from changing the list.
 */
package pl.oblevia.catcapsfree.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.oblevia.catcapsfree.AppHost;
import pl.oblevia.catcapsfree.R;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoActivityTest {

	@Before
	public void newProcess() {
		AppHost.newProcess();
	}

	@Test
	public void listsTheWallFullScreenOpensATappedRowAndCloses() {
		CrossPromoActivity activity = Robolectric.buildActivity(CrossPromoActivity.class).setup().get();
		CrossPromoItem second = CrossPromoSet.initial(CrossPromoConsts.appId).wall.get(1);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Window flags form a bit set, so FLAG_FULLSCREEN is checked by masking rather than by
		// equality.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(9, activity.getListAdapter().getCount());

		// Row 1 is matched against the wall's second item, so the rows must keep the set's order.
		shadowOf(activity.getListView()).performItemClick(1);
		Intent row = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, row.getAction());
		assertEquals(second.url, row.getDataString());

		activity.findViewById(R.id.btnClose).performClick();
		assertTrue(activity.isFinishing());
	}
}
