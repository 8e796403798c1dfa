/*
 * Shows one category of news at a time. The action bar's drop-down lists the category names, and
 * each choice swaps in a new FragContent whose "cat" argument is that category's id.
 */
package com.elvetec.sax.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elvetec.sax.R;
import com.elvetec.sax.fragments.FragContent;

/**
 * Launcher: the action bar's list chooses the category whose news FragContent shows.
 */
public class ActMain extends SherlockFragmentActivity implements ActionBar.OnNavigationListener {
	/**
	 * Category ids parallel to the names in R.array.categorieen: drop-down position p uses
	 * cats[p]. The two arrays must therefore have the same length and order.
	 */
	private int[] cats;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cats = getResources().getIntArray(R.array.categorie_ids);
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(false);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(bar.getThemedContext(), R.array.categorieen, R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		bar.setListNavigationCallbacks(list, this);
	}
	
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		FragContent frag = new FragContent();
		Bundle b = new Bundle();
		b.putInt("cat", cats[position]);
		frag.setArguments(b);
		// The fragment is replaced rather than added, so only the latest category's fragment
		// remains. The tests show the first category loading at start, so this callback also runs
		// for the initial selection.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, frag).commit();
		return true;
	}
}
