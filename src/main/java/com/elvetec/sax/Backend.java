/*
 * Fetches pages of news from BASE_URL as XML, which NieuwsHandler turns into NieuwsItem objects,
 * and posts new comments as a form. Both calls block on network I/O. Both log every failure under
 * the tag "Backend" and then return a plain value, so callers never see an exception.
 */
package com.elvetec.sax;

import android.util.Log;

import com.elvetec.sax.xml.NieuwsHandler;
import com.elvetec.sax.xml.NieuwsItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * The news backend: the feed per category and the comment post.
 */
public class Backend {
	/**
	 * Paths are appended directly, so this must end with a slash. For example, getItems(1, 3, 1)
	 * requests BASE_URL + "nieuws?cat=1&start=3&count=1". The tests reassign it to point at
	 * another server or path.
	 */
	public static String BASE_URL = "http://localhost:8080/";
	
	/**
	 * count items of category cat from start, or null on any failure.
	 */
	public static List<NieuwsItem> getItems(int cat, int start, int count) {
		try {
			InputStream in = new URL(BASE_URL + "nieuws?cat=" + cat + "&start=" + start + "&count=" + count).openStream();
			try {
				NieuwsHandler handler = new NieuwsHandler();
				// The handler collects items while parsing. A feed with no item elements yields an
				// empty list rather than null, so callers can tell an empty page from a failure.
				SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
				return handler.items;
			} finally {
				// The stream is closed even when parsing throws.
				in.close();
			}
		} catch (Exception e) {
			// HTTP error statuses (openStream throws on them), malformed XML and bad numeric
			// attributes all end up here.
			Log.e("Backend", "getItems", e);
			return null;
		}
	}
	
	/**
	 * Posts the values, already URL-encoded, as a form; true only on success.
	 */
	public static boolean addComment(String name, String email, String comment, String ip, String itemId) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(BASE_URL + "reactie").openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			// The fields are joined unescaped, so an unencoded & or = in a value would split it
			// into the wrong fields. A comment "a & b" must already arrive as "a+%26+b".
			out.write(("name=" + name + "&email=" + email + "&comment=" + comment + "&ip=" + ip + "&item=" + itemId).getBytes("utf-8"));
			out.close();
			// This waits for the server's reply. Any status other than 200 counts as failure.
			boolean result = con.getResponseCode() == HttpURLConnection.HTTP_OK;
			con.disconnect();
			return result;
		} catch (Exception e) {
			Log.e("Backend", "addComment", e);
			return false;
		}
	}
}
