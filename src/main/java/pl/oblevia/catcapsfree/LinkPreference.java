package pl.oblevia.catcapsfree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import pl.oblevia.catcapsfree.crosspromo.CrossPromoListViewAdapter;

/**
 * One promo link in the settings list, shown as a promo row; a click opens its url.
 */
public class LinkPreference extends Preference {

	private int iconId;
	private String iconUrl;
	private String url;

	public LinkPreference(Context context) {
		super(context);
		// The layout must hold an ImageView with android.R.id.icon, because onBindView casts it
		// without a null check.
		setLayoutResource(R.layout.custom_list_item);
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setLabel(String label) {
		setTitle(label);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Preference hides the icon view when it has no drawable of its own.
		ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
		icon.setVisibility(View.VISIBLE);
		// An iconId of 0 means no bundled drawable, so the icon is loaded from iconUrl instead.
		CrossPromoListViewAdapter.showIcon(icon, iconId, iconUrl);
	}

	@Override
	protected void onClick() {
		// url must be set before the first click, because Uri.parse throws on null.
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
