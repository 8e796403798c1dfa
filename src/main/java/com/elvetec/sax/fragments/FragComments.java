/*
 * Shows the comments of the news item held in Global.activeItem and lets the user post a new
 * comment through a form block that slides in and out from the options menu. onCreateView sets
 * data, which onViewCreated then reads for the item id and the comment list. Submitting
 * URL-encodes the fields, builds a local comment from them and runs a background task that calls
 * Backend.addComment. Only when that call succeeds is the local comment decoded, appended to the
 * list and the form hidden. comment_block_visible changes only when a slide animation ends.
 */
package com.elvetec.sax.fragments;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.elvetec.sax.Backend;
import com.elvetec.sax.Global;
import com.elvetec.sax.R;
import com.elvetec.sax.adapters.CommentAdapter;
import com.elvetec.sax.helpers.Animator;
import com.elvetec.sax.helpers.DateConversion;
import com.elvetec.sax.helpers.Utils;
import com.elvetec.sax.xml.NieuwsItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;

public class FragComments extends SherlockListFragment{
	CommentAdapter adapter;
	
	TextView empty;
	NieuwsItem data;
	View comment_block;
	public boolean comment_block_visible;
	
	boolean animating;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read once, so the screen keeps showing whichever item was active when its view was
		// created.
		data = Global.activeItem;
		getSherlockActivity().getSupportActionBar().setTitle("Reacties");
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.frag_comments, null);
		
		return v;
	}
	
	/**
	 * Kept as a field so Loader.onPostExecute can append the same comment that the click handler
	 * built.
	 */
	NieuwsItem.NieuwsComment new_comment;
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		final String item_id = String.valueOf(data.id);
				
		empty = (TextView) view.findViewById(R.id.empty);
		comment_block = view.findViewById(R.id.comment_block);
		
		Button add_reaction = (Button) view.findViewById(R.id.button);
		add_reaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ((EditText)view.findViewById(R.id.name)).getText().toString().trim();
				String email = ((EditText)view.findViewById(R.id.email)).getText().toString().trim();
				String comment = ((EditText)view.findViewById(R.id.comment)).getText().toString().trim();
				String ipadress = Utils.getLocalIpAddress();
				
				try {
					// Encoding an empty string still gives an empty string, so the emptiness check
					// below still catches blank fields. The catch stays empty because every Java
					// platform must support UTF-8.
					name = URLEncoder.encode(name, "utf-8");
					email = URLEncoder.encode(email, "utf-8");
					comment = URLEncoder.encode(comment, "utf-8");
					ipadress = URLEncoder.encode(ipadress,"utf-8");
					
				} catch (UnsupportedEncodingException e) {}
				
				// The stored comment still holds the encoded text, and its date is the device time
				// at submission.
				new_comment = new NieuwsItem.NieuwsComment();
				new_comment.comment = comment;
				new_comment.username = name.trim();
				new_comment.date_string = DateConversion.toString(new Date());
				
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(comment)) {
					new AlertDialog.Builder(getActivity())
					.setMessage(R.string.vul_alle_velden_in)
					.setPositiveButton(R.string.ok, null)
					.show();
				} else {
					// Arguments go in the order doInBackground passes them on: name, email,
					// comment, address, item id.
					new Loader().execute(name,email,comment,ipadress,item_id);	
				}
				
			}
		});
		
		
		getListView().setEmptyView(empty);
		
		// The message is set only when the item starts without comments. The list shows the empty
		// view only while the adapter is empty.
		if (data.comments.size() == 0) empty.setText(R.string.er_zijn_nog_geen_reacties);
		
		// The adapter shares data.comments, so a later addItem also appends to the active item's
		// own comment list.
		adapter = new CommentAdapter(getActivity(), data.comments);
		setListAdapter(adapter);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_comment, menu);
	}
	
	public void hideComments() {
		Log.i("FragComments", "hide");
		Animation out_top = Animator.outTop();
		out_top.reset();
		out_top.setAnimationListener( new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The block leaves the layout only after the slide-out has finished, so it stays
				// visible while it animates.
				comment_block.setVisibility(View.GONE);
				comment_block_visible = false;
			}
		});
		comment_block.clearAnimation();
		comment_block.clearAnimation();
		comment_block.startAnimation(out_top);
	}
	
	public void showComments() {
		Log.i("FragComments", "show");
		Animation in_top = Animator.inTop();
		in_top.reset();
		in_top.setAnimationListener( new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				comment_block_visible = true;
			}
		});
		comment_block.clearAnimation();
		comment_block.clearAnimation();
		comment_block.startAnimation(in_top);
		
		// The block is made visible at once so the slide-in can be seen. The flag turns true only
		// at the end, so a menu tap during the slide-in calls showComments again.
		comment_block.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_comment:
			if (comment_block_visible) hideComments();
			else showComments();
			
			break;
		}
		// Returns true for every item, so every menu selection counts as handled here.
		return true;
	}
	
private class Loader extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			// The button stays disabled while the request runs, so the form cannot be sent twice;
			// onPostExecute enables it again.
			Button submitButton = (Button) getView().findViewById(R.id.button);
			submitButton.setEnabled(false);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
	
			if (params == null) return false;
			if (params.length < 4) return false;
			
			// Runs off the main thread. The boolean from Backend chooses between the error dialog
			// and appending the comment.
			boolean result = Backend.addComment(params[0], params[1], params[2], params[3], params[4]);
			
			return result;
		
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The screen may have been left or rotated meanwhile: then there is no view to update.
			if (getView() == null) return;
			Button submitButton = (Button) getView().findViewById(R.id.button);
			submitButton.setEnabled(true);
			
			if (!result) {
				new AlertDialog.Builder(getActivity())
				.setMessage(R.string.er_is_iets_mis_gegaan_met_het_toevoegen_van_de_reactie)
				.setPositiveButton(R.string.ok, null)
				.show();
			} else {
				
				try {
					// Reverses the encoding done at submission, so the list shows the text as it
					// was typed.
					new_comment.username = URLDecoder.decode(new_comment.username, "utf-8");
					new_comment.comment = URLDecoder.decode(new_comment.comment, "utf-8");
				} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
				
				adapter.addItem(new_comment);
				
				// The form closes only on success; after a failure it stays open with the typed
				// text for another attempt.
				hideComments();
			}
		}
	}
	

}
