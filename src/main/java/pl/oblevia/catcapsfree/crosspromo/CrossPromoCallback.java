/*
 * Handles the async download: on success it stamps the set with the current time, stores it and
 * reloads it, which refreshes any listening screen; a failed request leaves the stored set
 * unchanged.
 */
package pl.oblevia.catcapsfree.crosspromo;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrossPromoCallback implements Callback<CrossPromoSet>{

	private CrossPromoLogic logic;


	
	public CrossPromoCallback(CrossPromoLogic logic) {
		super();
		this.logic = logic;
	}



	@Override
	public void success(CrossPromoSet crossPromoSet, Response response) {
		crossPromoSet.downloadDate = new Date();
		if (logic != null) {
			logic.saveCrossPromoSet(crossPromoSet);
			logic.refreshSet();
		}
	}

	@Override
	public void failure(RetrofitError error) {

	}

}
