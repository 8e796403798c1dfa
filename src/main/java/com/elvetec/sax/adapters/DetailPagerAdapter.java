/*
 * Supplies one FragDetail page per news item for a view pager. Each fragment receives the item's
 * id and the shared category through its arguments bundle, not the item object itself.
 */
package com.elvetec.sax.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvetec.sax.fragments.FragDetail;
import com.elvetec.sax.xml.NieuwsItem;

import java.util.List;

public class DetailPagerAdapter extends FragmentPagerAdapter {
	
	
	List<NieuwsItem> data;
	int cat;
	
	public DetailPagerAdapter(FragmentManager fm, List<NieuwsItem> data, int cat) {
		super(fm);
		this.cat = cat;
		this.data = data;
	}

	@Override
	public Fragment getItem(int position) {
		
		// The pager asks only for positions below getCount, so this get stays inside the list.
		NieuwsItem ni = data.get(position);
		FragDetail fragment = new FragDetail();
		
		Bundle b = new Bundle();
		b.putInt("item", ni.id);
		b.putInt("cat", cat);
		
		fragment.setArguments(b);
		
		return fragment;
	}

	@Override
	public int getCount() {
		return data.size();
	}

}
