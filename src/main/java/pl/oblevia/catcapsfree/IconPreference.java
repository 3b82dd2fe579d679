package pl.oblevia.catcapsfree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference entry that shows an icon beside its title.
 */
public class IconPreference extends Preference {

	public IconPreference(Context context) {
		super(context);
	}

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only forwards to Preference.setIcon, which rebinds the row with the new drawable.
	 */
	public void setIconPref(Drawable icon) {
		setIcon(icon);
	}
}
