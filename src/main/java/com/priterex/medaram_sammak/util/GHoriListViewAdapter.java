/*
 * Adapter for a list of program titles from Constants.astrListTitle, one bold TextView per row.
 * Tapping a title appends that program's songs from the database to the player queue, skipping
 * songs already queued. It then highlights the title, animates the home song list and refreshes
 * the song adapter. The selection lives in Constants.setCurrentListSelectedItem, and the view
 * fields are static, so all instances share them.
 */
package com.priterex.medaram_sammak.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.medaram_sammak.CommonMethods;
import com.priterex.medaram_sammak.Constants;
import com.priterex.medaram_sammak.HomeFragment;
import com.priterex.medaram_sammak.MainActivity;
import com.priterex.medaram_sammak.R;

public class GHoriListViewAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	Context context;
	/**
	 * These point at the last row inflated or clicked, not at any fixed row.
	 */
	public static TextView tv_ProgTitleL, tv_ProgTitleM, tv_ProgTitleR;
	public static LinearLayout ll_txt_progList_container;
	/**
	 * Only strNameR gets an initializer; strNameL and strNameM start as null.
	 */
	public static String strNameL, strNameM, strNameR = "Top Songs";
	public Animation animBlink;
	public static int iCount = 0;

	public GHoriListViewAdapter(Context context) {
		this.context = context;
		
	}

	@Override
	public int getCount() {
		return Constants.astrListTitle.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup group) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and the recycled view v is not used.
		View vi = inflater.inflate(R.layout.adapter_ghorlist, group, false);
		tv_ProgTitleL = (TextView) vi.findViewById(R.id.listNameL);
		animBlink = AnimationUtils.loadAnimation(MainActivity.cContext,
				R.anim.righttoleft);
		strNameL = Constants.astrListTitle[position][Constants.LIST_TITLE];
		tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
		tv_ProgTitleL.setText(strNameL);
		tv_ProgTitleL.setOnClickListener(this);
		tv_ProgTitleL.setTextColor(Color.BLACK);
		// The title matching the stored selection, ignoring case, is drawn white; all others are
		// black.
		if (Constants.setCurrentListSelectedItem != null) {
			if (Constants.setCurrentListSelectedItem
					.equalsIgnoreCase(strNameL))
				tv_ProgTitleL.setTextColor(Color.WHITE);
		}
		
		return vi;
	}

	@Override
	public void onClick(View v) {
		strNameL = ((TextView) v).getText().toString();
		String[][] songList = CommonMethods.getProgramSongListFromDatabase(strNameL,
				context);
		
		// A null song list leaves the queue unchanged, but the highlight and refresh below still
		// run.
		if (songList != null) {
			for (int i = 0; i < songList.length; i++) {
				if (!CommonMethods.CheckSongExistsinPlayerQueue(songList[i]))
					Constants.player_queue.add(songList[i]);
			}
		}
			setTextColor(v, strNameL);
			HomeFragment.lv_SongList.startAnimation(animBlink);
			CommonMethods.CallSongListAdapter(MainActivity.cContext,Constants.AudioData);	
		
	}
	
	/**
	 * Records the selection, then whitens the clicked view at once. A previously selected row
	 * stays white until getView redraws it.
	 */
	public static void setTextColor(View v, String strNameL) {
		Constants.setCurrentListSelectedItem = strNameL;
		tv_ProgTitleL = (TextView) v.findViewById(R.id.listNameL);
		tv_ProgTitleL.setTextColor(Color.WHITE);
		tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
	}


}
