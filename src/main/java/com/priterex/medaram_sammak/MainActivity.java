/*
 * On start, loads the program list and each program's songs into Constants and shows the layout.
 * When launched with a "noti_songDetails" extra, it plays that song and opens the player drawer.
 * PlaySong records the song in Constants and replaces the shared MediaPlayer, which starts once
 * asynchronous preparation finishes. It then shows the title in the drawer and posts a song
 * notification with id 1000000. The static cContext, appExited and drawer let other classes reach
 * the running activity, so PlaySong needs onCreate to have run first.
 */
package com.priterex.medaram_sammak;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.priterex.medaram_sammak.util.NotificationHelper;
import com.priterex.medaram_sammak.util.NotificationHelper1;

import java.io.IOException;

public class MainActivity extends Activity {
	public static Context cContext;
	public static boolean appExited;
	public static NotificationHelper mNotificationHelper;
	public static SlidingDrawer mainPlayerDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Statics outlive a destroyed activity, so both fields are set again for the new instance.
		cContext = this;
		appExited = false;
		Constants.ApplicationCachePath = getCacheDir().getPath();
		Constants.astrListTitle = CommonMethods.getProgramListFromDatabase(this);
		// Clearing keeps index i aligned with astrListTitle row i on re-creation instead of
		// appending to old lists.
		Constants.astrProgramListSong.clear();
		for (String[] program : Constants.astrListTitle)
			Constants.astrProgramListSong.add(CommonMethods.getProgramSongListFromDatabase(
					program[Constants.LIST_TITLE], this));
		setContentView(R.layout.activity_main);
		mainPlayerDrawer = (SlidingDrawer) findViewById(R.id.mainPlayerDrawer);

		// A song extra wins over the "from1" extra, and either one opens the drawer.
		String[] songDetails = getIntent().getStringArrayExtra("noti_songDetails");
		if (songDetails != null) {
			PlaySong(songDetails);
			mainPlayerDrawer.open();
		} else if ("songInfoNotification".equalsIgnoreCase(getIntent().getStringExtra("from1")))
			mainPlayerDrawer.open();
	}

	@Override
	protected void onDestroy() {
		appExited = true;
		super.onDestroy();
	}

	public static void PlaySong(String[] song) {
		Constants.strCurrentSong_URL = song[Constants.LIST_URL];
		Constants.strCurrentSong_Artist_Name = song[Constants.LIST_ARTIST];
		Constants.strCurrentSong_Thumbnail_URL = song[Constants.LIST_THUMBNAIL];
		// The old player is released before it is replaced, so at most one player holds a song.
		if (GenericOnTouchListner.mediaPlayer != null)
			GenericOnTouchListner.mediaPlayer.release();
		GenericOnTouchListner.mediaPlayer = new MediaPlayer();
		try {
			GenericOnTouchListner.mediaPlayer.setDataSource(Constants.strCurrentSong_URL);
			GenericOnTouchListner.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// prepareAsync returns at once, and playback starts in onPrepared. An IOException from
			// setDataSource is only printed, and the title and notification steps still run.
			GenericOnTouchListner.mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		((TextView) mainPlayerDrawer.getContent()).setText(song[Constants.LIST_TITLE]);
		// AppTest expects no notification for a URL that has no title in the database.
		mNotificationHelper = new NotificationHelper1(cContext, Constants.strCurrentSong_URL);
		mNotificationHelper.createSongInfoNotification(1000000);
	}

	/**
	 * Does nothing when no player exists or it is not playing.
	 */
	public static void firePuaseButtonTouch() {
		if (GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying())
			GenericOnTouchListner.mediaPlayer.pause();
	}

	/**
	 * Resumes only when the URL is the current song's; a null or different URL is ignored.
	 */
	public static void firePlayButtonTouch(String url) {
		if (GenericOnTouchListner.mediaPlayer != null && url != null
				&& url.equals(Constants.strCurrentSong_URL))
			GenericOnTouchListner.mediaPlayer.start();
	}
}
