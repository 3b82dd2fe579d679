/*
 * Binds each promo item to a list row, building rows from the layout given at construction and
 * reusing recycled ones. Both getView and LinkPreference go through showIcon, so a row's icon
 * comes either from a bundled drawable or from the item's icon URL through the shared image
 * loader.
 */
package pl.oblevia.catcapsfree.crosspromo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Promo rows: each item's icon and title.
 */
public class CrossPromoListViewAdapter extends ArrayAdapter<CrossPromoItem> {

	private final int resource;

	public CrossPromoListViewAdapter(Context context, int resource, List<CrossPromoItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Passing parent with false takes the list's layout params without attaching the row,
			// since the ListView adds the returned view itself.
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		CrossPromoItem item = getItem(position);
		showIcon((ImageView) row.findViewById(android.R.id.icon), item.ico_local, item.ico_url);
		((TextView) row.findViewById(android.R.id.title)).setText(item.title);
		return row;
	}

	/**
	 * Shows the local drawable when there is one, else loads ico_url through the image loader that
	 * CrossPromoLogic configures.
	 */
	public static void showIcon(ImageView icon, int icoLocal, String icoUrl) {
		// A resource id of 0 means no bundled icon, as valid resource ids are never 0; only then
		// is the URL used, and the loader fills the view later rather than at once.
		if (icoLocal != 0) {
			icon.setImageResource(icoLocal);
		} else {
			ImageLoader.getInstance().displayImage(icoUrl, icon);
		}
	}
}
