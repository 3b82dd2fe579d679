/*
 * Retrofit interface for the per-app data.json resource, offered both as a callback-based async
 * call and as a blocking call returning the set.
 */
package pl.oblevia.catcapsfree.crosspromo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CrossPromoService {

	@GET("/{appId}/data.json")
	public void crossPromoAsync(@Path("appId") String appId, Callback<CrossPromoSet> cb);

	@GET("/{appId}/data.json")
	public CrossPromoSet crossPromoSync(@Path("appId") String appId);
}
