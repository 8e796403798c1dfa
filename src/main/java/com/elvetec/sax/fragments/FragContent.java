/*
 * Shows a paged list of news items for the category passed in the cat argument, loads the next
 * page when the user scrolls to the bottom, and reloads on refresh. On first show it either uses a
 * list left in Global.itemsList, clearing that field afterwards, or starts a Loader for the first
 * page. The loading flag stops scroll events from launching overlapping page loads, startIndex
 * holds the offset of the last page requested, and nomore stops paging after an empty page. A
 * refresh fetches everything from offset 0 up to the current end and replaces the adapter's data.
 */
package com.elvetec.sax.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.elvetec.sax.Backend;
import com.elvetec.sax.Global;
import com.elvetec.sax.R;
import com.elvetec.sax.adapters.NieuwsItemAdapter;
import com.elvetec.sax.helpers.Utils;
import com.elvetec.sax.xml.NieuwsItem;

import java.util.List;

public class FragContent extends SherlockListFragment {
	

	private NieuwsItemAdapter adapter;
	private Bundle incommingData;
	private MenuItem refreshItem;
	private int startIndex;
	private int itemsPerPage;
	private boolean loading;
	private boolean nomore = false;
	
	private int cat;
	
	public FragContent() {
	    startIndex = 0;
	    itemsPerPage = 10;
	    loading = false;
	    nomore = false;
	    cat = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		incommingData = getArguments();
		// Without arguments there is no category, so the hosting activity is closed and no view is
		// created.
		if (incommingData == null) {
			getActivity().finish();
			Log.i("FragContent", "finish()");
			return null;
		}
		
		
		cat = incommingData.getInt("cat");
		
		setHasOptionsMenu(true);
		
		
		View v = inflater.inflate(R.layout.frag_list, null);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// When offline, the screen closes with a toast instead of showing an empty list.
		boolean connected = Utils.isNetworkAvailable(getActivity());
		if (!connected) {
			Toast.makeText(getActivity(), R.string.geen_internet_verbinding_probeer_het_later_opnieuw, Toast.LENGTH_LONG).show();
			getActivity().finish();
			return;
		}
		
		
		if (Global.itemsList == null) {
			loading = true;
			new Loader(false).execute();
		} else { 
			// The shared list is used directly and then cleared, so it is taken only once.
			adapter = new NieuwsItemAdapter(getActivity(), Global.itemsList, cat);
			getListView().setAdapter(adapter);
			
			Global.itemsList = null;
		}
		
		View empty = view.findViewById(R.id.empty);
		getListView().setEmptyView(empty);
		
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		        
		    }

		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		    	if (nomore) return;
		    	
		        // True once the last row is on screen. With an empty list, 0 + 0 equals 0, so only
		        // the loading flag holds this back.
		        if ((firstVisibleItem + visibleItemCount) == totalItemCount && !loading) {
	            	loading = true;
		        	// Advances by itemsPerPage. For example, the third page asks for start 20,
		        	// count 10.
		        	startIndex += itemsPerPage;
		        	new Loader(false).execute();
	            }
		    }
		});
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_refresh, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_refresh :
				// Kept so the Loader can put the spinning view on this item and remove it
				// afterwards.
				refreshItem = item;
				new Loader(true).execute();
				break;
		}
		return true;
	}

	class Loader extends AsyncTask<Boolean, Void, Boolean> {
		
		boolean refresh;
		List<NieuwsItem> data;
		
		public Loader(boolean refresh) {
			this.refresh = refresh;
		}
		
		@Override
		protected void onPreExecute() {
			if (getActivity() != null) {
				if (refresh) {
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// A spinning icon stands in for the refresh button until onPostExecute removes
					// it.
					ImageView iv = (ImageView) inflater.inflate(R.layout.refresh_action_view, null);
					
					Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
					rotation.setRepeatCount(Animation.INFINITE);
					iv.startAnimation(rotation);
					
					refreshItem.setActionView(iv);
				}
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			if (refresh) {
				// A refresh fetches every page loaded so far in one request. For example, with
				// startIndex 20 it asks for start 0, count 30.
				data = Backend.getItems(cat, 0, startIndex + itemsPerPage);
			} else {
				data = Backend.getItems(cat, startIndex, itemsPerPage);
			}
			
			if (data == null) return false;
			else return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The spinner is removed whether or not the load succeeded.
			if (refreshItem != null && refreshItem.getActionView() != null && refresh) {
				refreshItem.getActionView().clearAnimation();
				refreshItem.setActionView(null);
			}
			
			// Loading failed, nothing to show
			if (data == null) {
				// Reset on failure too, otherwise scrolling could never trigger another attempt,
				// and step back so that the attempt asks for the failed page again.
				if (!refresh) startIndex -= itemsPerPage;
				loading = false;
				return;
			}
			
			// nomore is never set back to false, so after one empty page, scrolling requests no
			// more pages for this fragment.
			if (data.size() == 0) nomore = true;
			
			// The first successful load creates the adapter. If the fragment has no activity by
			// then, the page is dropped and the next load tries again.
			if (adapter == null) {
				if (getActivity() != null) {
					adapter = new NieuwsItemAdapter(getActivity(), data, cat);
					setListAdapter(adapter);
				}
			} else {
				// A refresh replaces the list with the combined pages; a scroll load appends the
				// new page to the existing list.
				if (refresh) adapter.setData(data);
				else adapter.addItems(data);
			}
			
			loading = false;
		}
	}
}
