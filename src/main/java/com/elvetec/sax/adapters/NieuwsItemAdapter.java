/*
 * Binds news items to list rows that show a title, a subtitle and a thumbnail, and makes each row
 * open the detail screen. A tap, or the read option in the row's long-press dialog, places the
 * whole current list in the static Global.itemsList and passes only the tapped position and the
 * category as intent extras. The long-press dialog also shares the item's title and URL through a
 * plain-text send intent. The list is held by reference, so addItems grows the caller's list.
 */
package com.elvetec.sax.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetec.sax.Global;
import com.elvetec.sax.R;
import com.elvetec.sax.activities.ActDetail;
import com.elvetec.sax.helpers.ImageLoader;
import com.elvetec.sax.xml.NieuwsItem;

import java.util.List;

public class NieuwsItemAdapter extends BaseAdapter {
	
	Activity mContext;
	LayoutInflater mInflater;
	List<NieuwsItem> mData;
	ImageLoader mLoader;
	int cat;
	
	public NieuwsItemAdapter(Activity act, List<NieuwsItem> data, int cat) {
		mContext = act;
		mInflater = act.getLayoutInflater();
		mLoader = ImageLoader.getInstance(act);
		this.cat = cat;
		
		mData = data;
	}
	
	public void setData(List<NieuwsItem> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	public void addItems(List<NieuwsItem> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public NieuwsItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder h;
		
		if (v==null) {
			h = new ViewHolder();
			v = mInflater.inflate(R.layout.row_news_item, null);
			
			h.title = (TextView) v.findViewById(R.id.title);
			h.subtitle = (TextView) v.findViewById(R.id.subtitle);
			h.image = (ImageView) v.findViewById(R.id.image);
			
			v.setTag(h);
			
		} else {
			h = (ViewHolder) v.getTag();
		}
		
		final NieuwsItem ni = getItem(position);
		

		h.title.setText(ni.title);
		h.subtitle.setText(ni.getSubtitle());
		
		// Category 194 hides the image. Every other item sets it visible again, which matters
		// because a recycled row may still be GONE from an earlier item.
		if (ni.cat == 194) h.image.setVisibility(View.GONE);
		else h.image.setVisibility(View.VISIBLE);
		
		// The image is requested even when its view is hidden.
		mLoader.DisplayImage(ni.getImageUrl(-1), h.image);
		
		
		
		// Listeners are set again on every bind, so a recycled row opens the position it now
		// shows, captured through the final position and ni.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The list goes through the static field rather than the intent, so it has to be
				// set before startActivity.
				Global.itemsList = mData;
				Intent i = new Intent(mContext, ActDetail.class);
				i.putExtra("position", position);
				i.putExtra("cat", cat);
				mContext.startActivity(i);
				mContext.overridePendingTransition(R.anim.in_right, R.anim.out_left);
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				AlertDialog.Builder b = new AlertDialog.Builder(mContext);
				b.setTitle(R.string.artikel_opties_);
				// The order of these strings fixes the which values handled below: 0 shares the
				// article and 1 opens it.
				String[] types = {mContext.getString(R.string.deel_artikel), mContext.getString(R.string.lees_artikel)};
				b.setItems(types, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						switch (which) {
						case 0:
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT, ni.title);
							intent.putExtra(Intent.EXTRA_TEXT, ni.url);
							mContext.startActivity(intent);
							break;
						case 1:
							Global.itemsList = mData;
							Intent i = new Intent(mContext, ActDetail.class);
							i.putExtra("position", position);
							i.putExtra("cat", cat);
							mContext.startActivity(i);
							mContext.overridePendingTransition(R.anim.in_right, R.anim.out_left);
							break;
						}
						
					}
				});
				b.show();
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		
		return v;
	}
	
	private class ViewHolder {
		public TextView title;
		public TextView subtitle;
		public ImageView image;
	}

}
