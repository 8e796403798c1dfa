/*
 * Formats a Date as day-month-four-digit-year with 24-hour time, in the default time zone.
 */
package com.elvetec.sax.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The one date format of the feed and the screen.
 */
public class DateConversion {
	public static String toString(Date date) {
		// A new formatter is made on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is ever shared.
		return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(date);
	}
}
