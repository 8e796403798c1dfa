/*
 * Shows the handed-over article list in a ViewPager with one page per article, starting at the
 * position the caller put in the intent.
 */
package com.elvetec.sax.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elvetec.sax.Global;
import com.elvetec.sax.R;
import com.elvetec.sax.adapters.DetailPagerAdapter;
import com.elvetec.sax.xml.NieuwsItem;

import java.util.List;

/**
 * Swipeable articles of the list handed over in Global.itemsList, opened at extra "position".
 */
public class ActDetail extends SherlockFragmentActivity {
	/**
	 * Each FragDetail page reads this list to find its article by id. The activity keeps its own
	 * reference because the global is cleared below.
	 */
	public List<NieuwsItem> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail);
		
		// Cleared, so a FragContent made later loads its own category.
		data = Global.itemsList;
		Global.itemsList = null;
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The "cat" extra, or 0 when it is absent, is passed to the adapter for its pages.
		pager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager(), data, getIntent().getIntExtra("cat", 0)));
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
