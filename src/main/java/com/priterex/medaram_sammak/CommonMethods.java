/*
 * Reads the song catalogue from a local SQLite table into String arrays and shows error alerts on
 * the running activity. getDatabase opens the songs table and creates it on first open. query runs
 * SQL through it, copies every row into a String[][], then closes the cursor and the database, so
 * each lookup opens and closes its own connection. The program and song lookups build on query,
 * and the song lookup also stores its result in Constants.AudioData. The alert methods show a
 * dialog on MainActivity.cContext and keep Constants.ERR_MSG_SHOWN true while it is up.
 */
package com.priterex.medaram_sammak;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ArrayAdapter;

public class CommonMethods {

	/**
	 * Builds a new helper on "songs.db" at version 1 on each call. onCreate runs only when the
	 * file does not exist yet. The caller must close the database it gets back, as query and the
	 * tests' seed do.
	 */
	static SQLiteDatabase getDatabase(Context context) {
		return new SQLiteOpenHelper(context, "songs.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Column order here is the order of the five values seed binds: program, title,
				// url, artist, thumbnail.
				db.execSQL("CREATE TABLE songs (program TEXT, title TEXT, url TEXT, artist TEXT, thumbnail TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * Result rows follow cursor order and columns follow the SELECT order. No match gives a
	 * zero-length array, not null.
	 */
	private static String[][] query(Context context, String sql, String... args) {
		SQLiteDatabase db = getDatabase(context);
		Cursor c = db.rawQuery(sql, args);
		// The arrays are sized up front from getCount, and row i fills as moveToNext advances.
		String[][] rows = new String[c.getCount()][c.getColumnCount()];
		for (int i = 0; c.moveToNext(); i++)
			for (int j = 0; j < rows[i].length; j++)
				rows[i][j] = c.getString(j);
		c.close();
		db.close();
		return rows;
	}

	/** One row a program, its title at Constants.LIST_TITLE, in the order of the songs. */
	public static String[][] getProgramListFromDatabase(Context context) {
		// GROUP BY gives one row per program, and MIN(rowid) orders programs by their first
		// inserted song. With seeded rowids Morning 1 and 2 and Evening 3, Morning comes first.
		// The single column sits at index 0, which is LIST_TITLE.
		return query(context, "SELECT program FROM songs GROUP BY program ORDER BY MIN(rowid)");
	}

	public static String[][] getProgramSongListFromDatabase(String program, Context context) {
		Constants.AudioData = query(context,
				"SELECT title, url, artist, thumbnail FROM songs WHERE program = ? ORDER BY rowid", program);
		return Constants.AudioData;
	}

	public static String getTrackTitle(String url, Context context) {
		String[][] rows = query(context, "SELECT title FROM songs WHERE url = ?", url);
		// Gives the first match when rows share a URL, and null when the URL is not stored.
		return rows.length > 0 ? rows[0][0] : null;
	}

	/**
	 * Compares only the URL field, so a song with the same URL but another title still counts as
	 * queued.
	 */
	public static boolean CheckSongExistsinPlayerQueue(String[] song) {
		for (String[] queued : Constants.player_queue)
			if (queued[Constants.LIST_URL].equals(song[Constants.LIST_URL]))
				return true;
		return false;
	}

	/**
	 * Only titles reach the list. HomeFragment.onCreateView must already have set lv_SongList.
	 */
	public static void CallSongListAdapter(Context context, String[][] songs) {
		String[] titles = new String[songs.length];
		for (int i = 0; i < songs.length; i++)
			titles[i] = songs[i][Constants.LIST_TITLE];
		HomeFragment.lv_SongList.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, titles));
	}

	public static void openConnetionTimeoutAlert(Context context) {
		openAlert(R.string.err_timeout);
	}

	public static void openInternalServerAlert(Context context) {
		openAlert(R.string.err_server);
	}

	public static void openNetworkAlert(Context context) {
		openAlert(R.string.err_network);
	}

	// a receiver's context has no window: the alert shows on the running MainActivity
	private static void openAlert(int message) {
		// Without an activity, or after its onDestroy, no dialog is shown and ERR_MSG_SHOWN stays
		// as it was.
		if (MainActivity.cContext == null || MainActivity.appExited)
			return;
		// Stays true from just before show until the dialog is dismissed; the OK button, which has
		// no listener of its own, also dismisses it and reaches the reset below.
		Constants.ERR_MSG_SHOWN = true;
		new AlertDialog.Builder(MainActivity.cContext).setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Constants.ERR_MSG_SHOWN = false;
					}
				}).show();
	}
}
