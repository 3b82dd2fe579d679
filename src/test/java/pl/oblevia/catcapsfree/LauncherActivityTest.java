/*
 * Checks the launcher screen from a fresh process: it lists the 9 items of the built-in promo set,
 * a tapped row opens its url, and its two buttons open the live wallpaper chooser and the promo
 * wall. A second test checks that a start loads the ads config and marks the ads as initialised.
 */
package pl.oblevia.catcapsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.ListView;

import com.camocode.android.ads.AdsWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import pl.oblevia.catcapsfree.cosmicmobile.lw.helpers.TagManagerWrapper;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoActivity;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoConsts;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoItem;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoSet;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Before
	public void newProcess() {
		AppHost.newProcess();
	}

	@Test
	public void firstRunListsTheBuiltInSetAndOpensWhatIsTapped() {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		ListView list = (ListView) activity.findViewById(R.id.list);
		// No promo server is started here, and the rows are compared with the built-in launcher
		// list for this app id.
		CrossPromoItem first = CrossPromoSet.initial(CrossPromoConsts.appId).launcher.get(0);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals(first.title, ((CrossPromoItem) list.getAdapter().getItem(0)).title);

		// performItemClick runs the list's item click, which must start ACTION_VIEW carrying the
		// row's url.
		shadowOf(list).performItemClick(0);
		Intent row = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, row.getAction());
		assertEquals(first.url, row.getDataString());

		activity.findViewById(R.id.btnSetWallpaper).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadow.getNextStartedActivity().getAction());
		activity.findViewById(R.id.btnViewMyOtherApps).performClick();
		assertEquals(CrossPromoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startLoadsTheAdsConfigAndInitialisesTheAds() {
		// Both static states are cleared first, so the checks below reflect only what this start
		// sets, not an earlier test.
		TagManagerWrapper.setContainerHolder(null);
		ReflectionHelpers.setStaticField(AdsWrapper.class, "initialised", false);

		Robolectric.buildActivity(LauncherActivity.class).setup();

		// After setup the container holder must exist and report success.
		assertTrue(TagManagerWrapper.getContainerHolder().getStatus().isSuccess());
		assertTrue(AdsWrapper.isInitilized());
	}
}
