/*
 * Builds the live wallpaper's settings screen from the XML preferences, then appends generated
 * entries and ties ads into the activity lifecycle. onCreate fills in the headdress list's summary
 * and prepares the cross-promotion set through the CrossPromoLogic singleton. It then adds one
 * LinkPreference per stored item, followed by a store-link entry and a trademark category. Each
 * lifecycle callback forwards to AdsWrapper, and the back key closes the screen only through the
 * end-ad listener.
 */
package pl.oblevia.catcapsfree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import com.camocode.android.ads.AdsWrapper;
import com.camocode.android.ads.EndAdListener;

import java.util.List;

import pl.oblevia.catcapsfree.cosmicmobile.lw.helpers.AdHelper;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoConsts;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoItem;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoLogic;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoSet;

public class CatCapsPreferenceActivity extends PreferenceActivity {

	private IconPreference iconPreference;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.preferences_layout);

		// The wallpaper engine reads the same "select_headdress" key and uses its value as the
		// name of the cap file to overlay.
		ListPreference lb = (ListPreference) getPreferenceScreen().findPreference("select_headdress");

		// With no stored value the first entry is selected, so getEntry below has a label to show
		// and the engine gets a defined choice.
		if (lb.getValue() == null) {
			lb.setValueIndex(0);
		}
		lb.setSummary(lb.getEntry());
		lb.setOnPreferenceChangeListener(headdressChangeListener);

		iconPreference = (IconPreference) findPreference("recommendedApps");
		iconPreference.setIconPref(getResources().getDrawable(R.drawable.en_generic_rgb_wo_60));
		// initialize runs before the set is read. When no set is stored, an initial one for this
		// app id is saved first, so getCrossPromoSet below is non-null.
		CrossPromoLogic crossPromo = CrossPromoLogic.getInstance();
		crossPromo.initialize(CrossPromoConsts.appId, this);
		if (crossPromo.getCrossPromoSet() == null) {
			crossPromo.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));
		}
		if (crossPromo.ifDownloadNewData()) {
			crossPromo.downloadData();
		}
		// The links are built from the set as stored at this moment. They are appended after the
		// XML preferences, in list order.
		List<CrossPromoItem> items = crossPromo.getCrossPromoSet().settings;
		for (CrossPromoItem cpi : items) {
			LinkPreference lp = new LinkPreference(this);
			lp.setIconId(cpi.ico_local);
			lp.setIconUrl(cpi.ico_url);
			lp.setLabel(cpi.title);
			lp.setUrl(cpi.url);
			getPreferenceScreen().addPreference(lp);
		}

		// Added after the promo links, so it appears below them. A click opens the store page
		// through otherFunnyClick.
		IconPreference otherFunnyScreen = new IconPreference(getApplicationContext());
		otherFunnyScreen.setSummary(R.string.download_for_free);
		otherFunnyScreen.setTitle(R.string.view_other_apps);
		otherFunnyScreen.setKey("otherFunnyApps");
		otherFunnyScreen.setIconPref(getResources().getDrawable(R.drawable.en_generic_rgb_wo_60));
		otherFunnyScreen.setOnPreferenceClickListener(otherFunnyClick);
		getPreferenceScreen().addPreference(otherFunnyScreen);

		// The category is added last and uses a custom text layout, so it shows as a closing
		// trademark line under every other entry.
		PreferenceCategory trademark = new PreferenceCategory(getApplicationContext());
		trademark.setKey("trademark");
		trademark.setLayoutResource(R.layout.textview_preferencecategory);
		trademark.setTitle(R.string.trade_mark);
		getPreferenceScreen().addPreference(trademark);
		
		//some ads
		AdHelper.initAds(this);
		AdsWrapper.loadInterstitial(this);
	}
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the activity finishes only when the end-ad
		// listener's onClick fires.
		AdsWrapper.loadInterstitialEnd(CatCapsPreferenceActivity.this, new EndAdListener() {

			@Override
			public void onClick() {
				CatCapsPreferenceActivity.this.finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		AdsWrapper.onResume(CatCapsPreferenceActivity.this);
	}
	@Override
	protected void onPause() {
		AdsWrapper.onPause(CatCapsPreferenceActivity.this);
		super.onPause();
		
	}
	@Override
	protected void onStop() {
		AdsWrapper.onStop(CatCapsPreferenceActivity.this);
		super.onStop();
	}
	@Override
	protected void onStart() {
		super.onStart();
		AdsWrapper.onStart(CatCapsPreferenceActivity.this);
	}
	@Override
	protected void onDestroy() {
		AdsWrapper.onDestroy(CatCapsPreferenceActivity.this);
		super.onDestroy();
	}
	private Preference.OnPreferenceClickListener otherFunnyClick = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			String link = "https://play.google.com/store/apps/developer?id=Sample+Studio";
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			startActivity(browserIntent);
			return true;
		}

	};

	/**
	 * Maps the chosen value back to its display label for the summary. Entries and entry values
	 * are paired by index, so the two arrays must have the same length. Matching ignores case, and
	 * if no value matches, the summary becomes empty. Returning true lets the new value be stored.
	 */
	private Preference.OnPreferenceChangeListener headdressChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			String result = "";
			CharSequence[] entryValues = ((ListPreference) preference).getEntryValues();
			CharSequence[] entries = ((ListPreference) preference).getEntries();
			for (int i = 0; i < entries.length; ++i) {
				CharSequence entry = entries[i];
				CharSequence entryValue = entryValues[i];
				if (entryValue.toString().equalsIgnoreCase(newValue.toString())) {
					result = entry.toString();
					break;
				}

			}
			preference.setSummary(result);
			return true;
		}
	};

}
