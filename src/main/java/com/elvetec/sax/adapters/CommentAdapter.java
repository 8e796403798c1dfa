/*
 * Feeds a list view with the comments of a news item, one row per comment showing author, date and
 * an HTML-rendered body. The adapter holds the caller's list by reference rather than copying it,
 * so addItems and addItem grow that same list before telling the view to redraw, while setData
 * swaps in a different list.
 */
package com.elvetec.sax.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvetec.sax.R;
import com.elvetec.sax.helpers.ImageLoader;
import com.elvetec.sax.xml.NieuwsItem;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	
	Activity mContext;
	LayoutInflater mInflater;
	List<NieuwsItem.NieuwsComment> mData;
	ImageLoader mLoader;
	
	public CommentAdapter(Activity act, List<NieuwsItem.NieuwsComment> data) {
		mContext = act;
		mInflater = act.getLayoutInflater();
		mLoader = ImageLoader.getInstance(act);
		mData = data;
	}
	
	public void setData(List<NieuwsItem.NieuwsComment> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	public void addItems(List<NieuwsItem.NieuwsComment> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void addItem(NieuwsItem.NieuwsComment comment) {
		mData.add(comment);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public NieuwsItem.NieuwsComment getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain row positions, so an id follows the position rather than a particular
		// comment.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder h;
		
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only once per inflated row.
		if (v==null) {
			h = new ViewHolder();
			v = mInflater.inflate(R.layout.row_comment, null);
			
			h.by = (TextView) v.findViewById(R.id.posted_by);
			h.on = (TextView) v.findViewById(R.id.posted_on);
			h.content = (TextView) v.findViewById(R.id.posted);
			
			v.setTag(h);
			
		} else {
			h = (ViewHolder) v.getTag();
		}
		
		NieuwsItem.NieuwsComment ni = getItem(position);
		

		h.by.setText(ni.username);
		h.on.setText(ni.getDate());
		// The body is parsed as HTML, so markup in it is rendered as formatting rather than shown
		// as literal tags.
		h.content.setText(Html.fromHtml(ni.comment));
		
		return v;
	}
	
	private class ViewHolder {
		public TextView by;
		public TextView on;
		public TextView content;
	}

}
