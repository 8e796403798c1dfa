/*
 * Builds fresh slide animations that move a view by its own height. inTop slides from one height
 * above into place and outTop slides from place to one height above, each over 300 ms.
 */
package com.elvetec.sax.helpers;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from above and out to above.
 */
public class Animator {
	public static Animation inTop() {
		return slide(-1f, 0f);
	}
	
	public static Animation outTop() {
		return slide(0f, -1f);
	}
	
	private static Animation slide(float fromY, float toY) {
		// Fill-after is not set, so when outTop ends the view snaps back to its layout position
		// unless the caller hides it.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(300);
		return a;
	}
}
