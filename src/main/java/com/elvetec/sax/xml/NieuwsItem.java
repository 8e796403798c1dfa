/*
 * A plain data holder filled by NieuwsHandler, plus two derived strings for display.
 */
package com.elvetec.sax.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * One article of the feed, with its comments.
 */
public class NieuwsItem {
	public int id;
	public int cat;
	public String title;
	public String url;
	public String image;
	public String date_string;
	public String content;
	public List<NieuwsComment> comments = new ArrayList<NieuwsComment>();
	
	public String getSubtitle() {
		// For example, date_string "D" with two comments gives "D | 2 reacties". The count is of
		// the comments parsed with the item.
		return date_string + " | " + comments.size() + " reacties";
	}
	
	/**
	 * The image's address: -1 as stored, a width above 0 asks the server for it that wide.
	 */
	public String getImageUrl(int width) {
		// A null or empty image gives null, which ImageLoader treats as no image. A width of 0 or
		// less returns the stored address unchanged, and a width of 120 gives image +
		// "?width=120".
		if (image == null || image.length() == 0) return null;
		if (width > 0) return image + "?width=" + width;
		return image;
	}
	
	public static class NieuwsComment {
		public String username;
		public String comment;
		public String date_string;
		
		public String getDate() {
			return date_string;
		}
	}
}
