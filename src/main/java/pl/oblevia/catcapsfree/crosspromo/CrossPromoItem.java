/*
 * Serializable record for one promoted entry: a remote icon address, a local drawable resource id,
 * a title and a target link; toString writes them semicolon-separated and ends with a newline.
 */
package pl.oblevia.catcapsfree.crosspromo;

import java.io.Serializable;

public class CrossPromoItem implements Serializable {
	
	public String ico_url;
	
	public int ico_local;

	public String title;
	
	public String url;
	
	public CrossPromoItem() {
		
	}
	
	public CrossPromoItem(String ico_url, int ico_local, String title, String url) {
		super();
		this.ico_url = ico_url;
		this.ico_local = ico_local;
		this.title = title;
		this.url = url;
	}

	@Override
	public String toString() {
		return "ico_url=" + ico_url + ";"
				+ "ico_local=" + ico_local + ";"
				+ "title=" + title + ";"
				+ "url=" + url + "\n";
	}

	
}
