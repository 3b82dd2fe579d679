/*
 * Checks the settings screen the activity builds: the headdress list with its default value and
 * summary, the promo links taken from the built-in set, the link to the developer's other apps,
 * the trademark entry kept last, and closing on back. It also checks that a chosen headdress is
 * stored and named, and that a value with no entry leaves an empty summary.
 */
package pl.oblevia.catcapsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import pl.oblevia.catcapsfree.crosspromo.CrossPromoConsts;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoItem;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoSet;

@RunWith(RobolectricTestRunner.class)
public class CatCapsPreferenceActivityTest {

	private CatCapsPreferenceActivity activity;
	private PreferenceScreen screen;

	@Before
	public void startSettings() {
		// Reset before the build, so a CrossPromoLogic instance left by an earlier test is not
		// reused by this activity.
		AppHost.newProcess();
		activity = Robolectric.buildActivity(CatCapsPreferenceActivity.class).setup().get();
		screen = activity.getPreferenceScreen();
	}

	@Test
	public void listsTheHeaddressThePromoLinksOtherAppsAndTheTrademarkAndClosesOnBack() {
		ListPreference headdress = (ListPreference) screen.findPreference("select_headdress");
		assertEquals("none.png", headdress.getValue());
		assertEquals("No headdress", headdress.getSummary());

		List<LinkPreference> links = new ArrayList<>();
		// Only LinkPreference entries are collected, so the headdress, other-apps and trademark
		// entries do not count toward the 9.
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (screen.getPreference(i) instanceof LinkPreference) {
				links.add((LinkPreference) screen.getPreference(i));
			}
		}
		CrossPromoItem first = CrossPromoSet.initial(CrossPromoConsts.appId).settings.get(0);
		assertEquals(9, links.size());
		assertEquals(first.title, links.get(0).getTitle());
		// performClick runs LinkPreference.onClick, which starts ACTION_VIEW with the item's url;
		// the shadow records the intent instead of opening anything.
		links.get(0).performClick(screen);
		assertEquals(first.url, shadowOf(activity).getNextStartedActivity().getDataString());

		screen.findPreference("otherFunnyApps").performClick(screen);
		Intent otherApps = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, otherApps.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", otherApps.getDataString());

		assertEquals("trademark", screen.getPreference(screen.getPreferenceCount() - 1).getKey());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aChosenHeaddressIsStoredAndNamedAndAValueWithNoEntryLeavesNoName() {
		ListPreference headdress = (ListPreference) screen.findPreference("select_headdress");
		headdress.performClick(screen);
		// Item 2 of the dialog is expected to map to the value czapka2.png and the entry "Orange
		// cap".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The framework posts the dismissal to the dialog's view, which Robolectric never runs.
		headdress.getDialog().dismiss();
		// Idling runs what the dismissal posts, so the chosen value is stored before it is read
		// below.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("czapka2.png", PreferenceManager.getDefaultSharedPreferences(activity).getString("select_headdress", null));
		assertEquals("Orange cap", headdress.getSummary());

		// The listener is called directly with a value that has no entry; it still accepts the
		// change (true), but the summary becomes empty because no entry name matches.
		Preference.OnPreferenceChangeListener listener = headdress.getOnPreferenceChangeListener();
		assertTrue(listener.onPreferenceChange(headdress, "crown.png"));
		assertEquals("", headdress.getSummary());
	}
}
