/*
 * Callback for contexts that redraw after the logic loads a new set.
 */
package pl.oblevia.catcapsfree.crosspromo;

public interface CrossPromoRefreshable {
	
	public void refreshData();
}
