/*
 * Shows the wall entries of the stored promo set as a full-screen list whose rows open their link
 * in a browser. onCreate prepares the shared CrossPromoLogic with this activity as context, seeds
 * a built-in set if none is stored, and starts a download when the data is undated or over a day
 * old. Every later load calls back into refreshData, which rebuilds the adapter.
 */
package pl.oblevia.catcapsfree.crosspromo;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;

import java.util.List;

import pl.oblevia.catcapsfree.R;

public class CrossPromoActivity extends ListActivity implements CrossPromoRefreshable, AdapterView.OnItemClickListener {

	private class ButtonCloseOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	/**
	 * Set before initialize, since initialize reloads the stored set and calls refreshData, which
	 * reads this field.
	 */
	private CrossPromoLogic crossPromoLogic;

	private List<CrossPromoItem> rowItems;

	private ImageButton btnClose;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cross_promo);

		btnClose = (ImageButton) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new ButtonCloseOnClickListener());

		crossPromoLogic = CrossPromoLogic.getInstance();
		crossPromoLogic.initialize(CrossPromoConsts.appId, this);

		// Saving the built-in set also reloads it, and its null download date forces the download
		// below.
		if (crossPromoLogic.getCrossPromoSet() == null)
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));

		if (crossPromoLogic.ifDownloadNewData())
			crossPromoLogic.downloadData();

		getListView().setOnItemClickListener(this);
		refreshData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows with a null or empty link do nothing when tapped.
		if (rowItems.get(position).url != null && rowItems.get(position).url.length() > 0) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).url));
			startActivity(browserIntent);
		}
	}

	@Override
	public void refreshData() {
		rowItems = crossPromoLogic.getCrossPromoSet().wall;

		// setListAdapter method using rowItem object
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this, R.layout.custom_list_item, rowItems);
		setListAdapter(adapter);
	}

}
