/*
 * A SAX callback that turns each item element into a NieuwsItem, appended to items in document
 * order, and attaches each comment element to the item opened most recently. All data comes from
 * attributes, so element text and end tags are ignored.
 */
package com.elvetec.sax.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the feed: &lt;item id cat title url image date content&gt; elements holding
 * &lt;comment username date comment&gt; elements.
 */
public class NieuwsHandler extends DefaultHandler {
	public List<NieuwsItem> items = new ArrayList<NieuwsItem>();
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// Elements are matched on qName, which the default non-namespace-aware parser fills in.
		// The root and any other elements are skipped.
		if (qName.equals("item")) {
			NieuwsItem item = new NieuwsItem();
			// A missing or non-numeric id or cat throws NumberFormatException. That ends the parse
			// and makes Backend.getItems return null.
			item.id = Integer.parseInt(atts.getValue("id"));
			item.cat = Integer.parseInt(atts.getValue("cat"));
			item.title = atts.getValue("title");
			item.url = atts.getValue("url");
			item.image = atts.getValue("image");
			item.date_string = atts.getValue("date");
			item.content = atts.getValue("content");
			items.add(item);
		} else if (qName.equals("comment")) {
			NieuwsItem.NieuwsComment comment = new NieuwsItem.NieuwsComment();
			comment.username = atts.getValue("username");
			comment.date_string = atts.getValue("date");
			comment.comment = atts.getValue("comment");
			// Comments belong to the last item opened, so they must follow their item. A comment
			// before any item throws IndexOutOfBoundsException.
			items.get(items.size() - 1).comments.add(comment);
		}
	}
}
