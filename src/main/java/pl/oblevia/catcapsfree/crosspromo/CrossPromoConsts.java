/*
 * Fixed values: the server base endpoint, the private storage file name, and this app's id used in
 * request paths.
 */
package pl.oblevia.catcapsfree.crosspromo;

public class CrossPromoConsts {
	
	public static final String endpointUrl = "https://promo-server.example/crosspromo";
	
	public static final String dataFilename = "set.data";
	
	public static final String appId = "wp-catcapsfree";
}
