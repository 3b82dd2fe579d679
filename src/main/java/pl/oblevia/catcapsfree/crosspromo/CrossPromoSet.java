/*
 * Holds one promo configuration: an app id, the time it was fetched, and three entry lists named
 * launcher, settings and wall. The whole object is serialized to the private data file, and it is
 * also the type the server response is parsed into. initial builds the offline default used before
 * any download, and toString renders every list as one multi-line text.
 */
package pl.oblevia.catcapsfree.crosspromo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.oblevia.catcapsfree.R;

/**
 * Changing the fields alters the default serial version, so a file written before such a change
 * fails to read and the logic keeps its previous set.
 */
public class CrossPromoSet implements Serializable {
	
	public String appId;

	/**
	 * Null means never downloaded, which makes the logic request new data; the download callback
	 * overwrites it with the local time of arrival.
	 */
	public Date downloadDate;

	public List<CrossPromoItem> launcher;
	
	public List<CrossPromoItem> settings;
	
	public List<CrossPromoItem> wall;
	
	/**
	 * Starts with empty lists and the current time, so a set built here can be iterated without
	 * null checks.
	 */
	public CrossPromoSet() {
		downloadDate = new Date();
		launcher = new ArrayList<>();
		settings = new ArrayList<>();
		wall = new ArrayList<>();
	}
	
	public static CrossPromoSet initial(String appId) {
		CrossPromoSet set = new CrossPromoSet();
		set.appId = appId;
		// Cleared so the default set counts as never downloaded and the first start triggers a
		// download; keeping the constructor's timestamp would delay the download by a full day.
		set.downloadDate = null;
		
		// Each entry has no remote icon, so its local drawable resource id supplies the picture;
		// all three lists get the same nine entries in the same order.
		set.launcher.add(new CrossPromoItem(null, R.drawable.talking_cat, "Talking Cat", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcatfree"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.purring_cat, "Purring Cats", "https://play.google.com/store/apps/details?id=com.iimmobile.purringcats"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.draw3, "Draw Animated", "https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.dogandcaps, "Puppy. Dress Up!", "https://play.google.com/store/apps/details?id=pl.oblevia.dogcapsfree"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.talking_cats, "Talking Cats", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcats"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.rose, "Rose, Magic Touch!", "https://play.google.com/store/apps/details?id=pl.oblevia.rosefree"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.fluffy, "Fluffy Ball", "https://play.google.com/store/apps/details?id=pl.oblevia.fluffyball.free"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.dancing_cat, "Talking Dancing Cat", "https://play.google.com/store/apps/details?id=pl.oblevia.catdancer"));
		set.launcher.add(new CrossPromoItem(null, R.drawable.talking_baby, "Talking Baby", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingbaby"));

		// The list screen shows the wall list, so these nine rows are what users see before the
		// first download succeeds.
		set.wall.add(new CrossPromoItem(null, R.drawable.talking_cat, "Talking Cat", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcatfree"));
		set.wall.add(new CrossPromoItem(null, R.drawable.purring_cat, "Purring Cats", "https://play.google.com/store/apps/details?id=com.iimmobile.purringcats"));
		set.wall.add(new CrossPromoItem(null, R.drawable.draw3, "Draw Animated", "https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings"));
		set.wall.add(new CrossPromoItem(null, R.drawable.dogandcaps, "Puppy. Dress Up!", "https://play.google.com/store/apps/details?id=pl.oblevia.dogcapsfree"));
		set.wall.add(new CrossPromoItem(null, R.drawable.talking_cats, "Talking Cats", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcats"));
		set.wall.add(new CrossPromoItem(null, R.drawable.rose, "Rose, Magic Touch!", "https://play.google.com/store/apps/details?id=pl.oblevia.rosefree"));
		set.wall.add(new CrossPromoItem(null, R.drawable.fluffy, "Fluffy Ball", "https://play.google.com/store/apps/details?id=pl.oblevia.fluffyball.free"));
		set.wall.add(new CrossPromoItem(null, R.drawable.dancing_cat, "Talking Dancing Cat", "https://play.google.com/store/apps/details?id=pl.oblevia.catdancer"));
		set.wall.add(new CrossPromoItem(null, R.drawable.talking_baby, "Talking Baby", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingbaby"));
		
		// Each list holds its own item objects, so an entry changed here is not changed in
		// launcher or wall.
		set.settings.add(new CrossPromoItem(null, R.drawable.talking_cat, "Talking Cat", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcatfree"));
		set.settings.add(new CrossPromoItem(null, R.drawable.purring_cat, "Purring Cats", "https://play.google.com/store/apps/details?id=com.iimmobile.purringcats"));
		set.settings.add(new CrossPromoItem(null, R.drawable.draw3, "Draw Animated", "https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings"));
		set.settings.add(new CrossPromoItem(null, R.drawable.dogandcaps, "Puppy. Dress Up!", "https://play.google.com/store/apps/details?id=pl.oblevia.dogcapsfree"));
		set.settings.add(new CrossPromoItem(null, R.drawable.talking_cats, "Talking Cats", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcats"));
		set.settings.add(new CrossPromoItem(null, R.drawable.rose, "Rose, Magic Touch!", "https://play.google.com/store/apps/details?id=pl.oblevia.rosefree"));
		set.settings.add(new CrossPromoItem(null, R.drawable.fluffy, "Fluffy Ball", "https://play.google.com/store/apps/details?id=pl.oblevia.fluffyball.free"));
		set.settings.add(new CrossPromoItem(null, R.drawable.dancing_cat, "Talking Dancing Cat", "https://play.google.com/store/apps/details?id=pl.oblevia.catdancer"));
		set.settings.add(new CrossPromoItem(null, R.drawable.talking_baby, "Talking Baby", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingbaby"));
		
		return set;
	}
	
	@Override
	public String toString() {
		// The output starts with the app id and date, then gives each list heading and every
		// item's text followed by a semicolon and newline, and closes with " >".
		String s = "< appId="+appId+"; date="+downloadDate+"\n";
		s += "launcher=\n";
		for(CrossPromoItem cpi : launcher) {
			s += cpi.toString()+";\n";
		}
		s += "settings=\n";
		for(CrossPromoItem cpi : settings) {
			s += cpi.toString()+";\n";
		}
		s += "wall=\n";
		for(CrossPromoItem cpi : wall) {
			s += cpi.toString()+";\n";
		}
		s += "\n >";
		return s;
	}

}
