/*
 * An activity whose only content is one FragComments fragment, placed in the window's content
 * view.
 */
package com.elvetec.sax.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elvetec.sax.fragments.FragComments;

/**
 * Hosts FragComments for Global.activeItem.
 */
public class ActComments extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding another here
		// would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragComments()).commit();
		}
	}
}
