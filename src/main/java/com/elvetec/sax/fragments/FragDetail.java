/*
 * Builds one pager page. It finds its article by the "item" id argument in the hosting ActDetail's
 * data, fills in the title, subtitle, HTML content and image, and wires the button that hands the
 * article to ActComments.
 */
package com.elvetec.sax.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.elvetec.sax.Global;
import com.elvetec.sax.R;
import com.elvetec.sax.activities.ActComments;
import com.elvetec.sax.activities.ActDetail;
import com.elvetec.sax.helpers.ImageLoader;
import com.elvetec.sax.xml.NieuwsItem;

/**
 * One article, found by id ("item") in the list of its ActDetail; category 194 has no image.
 */
public class FragDetail extends SherlockFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_detail, container, false);
		// Pages carry only the id, so the host's data list must still hold the article. With no
		// match, the inflated layout comes back unfilled.
		int id = getArguments().getInt("item");
		
		for (final NieuwsItem ni : ((ActDetail) getActivity()).data) {
			// The loop does not stop at a match. If ids repeat, the last matching item fills the
			// views and owns the button.
			if (ni.id != id) continue;
			
			((TextView) v.findViewById(R.id.title)).setText(ni.title);
			((TextView) v.findViewById(R.id.subtitle)).setText(ni.getSubtitle());
			((TextView) v.findViewById(R.id.content)).setText(Html.fromHtml(ni.content));
			
			ImageView image = (ImageView) v.findViewById(R.id.image);
			// Category 194 hides the image entirely. Otherwise the image is requested at the
			// screen's pixel width, so a 1080-pixel-wide screen asks for image + "?width=1080".
			if (getArguments().getInt("cat") == 194) image.setVisibility(View.GONE);
			else ImageLoader.getInstance(getActivity()).DisplayImage(ni.getImageUrl(getResources().getDisplayMetrics().widthPixels), image);
			
			v.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					// This is set before the start so the comments screen finds this article in
					// the global when it is created.
					Global.activeItem = ni;
					startActivity(new Intent(getActivity(), ActComments.class));
				}
			});
		}
		return v;
	}
}
