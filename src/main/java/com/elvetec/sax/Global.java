/*
 * Static fields that hold the handed-over objects, so they are shared by every screen and last
 * only as long as the process.
 */
package com.elvetec.sax;

import com.elvetec.sax.xml.NieuwsItem;

import java.util.List;

/**
 * Hands data between activities: the news list to ActDetail, the article to ActComments.
 */
public class Global {
	public static List<NieuwsItem> itemsList;
	public static NieuwsItem activeItem;
}
