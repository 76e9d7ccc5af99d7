/*
 * Builds the home screen: it inflates the layout, adds one view per GHoriListViewAdapter position
 * to the program strip, and publishes the song ListView in a static field so
 * CommonMethods.CallSongListAdapter can set its adapter.
 */
package com.priterex.medaram_sammak;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priterex.medaram_sammak.util.GHoriListViewAdapter;

public class HomeFragment extends Fragment {
	public static ListView lv_SongList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		LinearLayout strip = (LinearLayout) v.findViewById(R.id.program_strip);
		GHoriListViewAdapter adapter = new GHoriListViewAdapter(getActivity());
		// The views are built once here and the strip keeps no adapter, so it shows the positions
		// that existed at creation.
		for (int i = 0; i < adapter.getCount(); i++)
			strip.addView(adapter.getView(i, null, strip));
		lv_SongList = (ListView) v.findViewById(R.id.lv_SongList);
		return v;
	}
}
