/*
 * Robolectric tests of the app's main flows on AppTestBase's seeded rows: Morning holds Song A and
 * Song B, and Evening holds Song C. Each test starts through startApp and checks the program
 * strip, the queue and song list after picking a program, the play notification, a song without a
 * stored title, and error alerts.
 */
package com.priterex.medaram_sammak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AppTest extends AppTestBase {

	private static TextView program(MainActivity main, int index) {
		return (TextView) ((LinearLayout) main.findViewById(R.id.program_strip)).getChildAt(index);
	}

	@Test
	public void startShowsTheProgramsFromTheDatabase() {
		MainActivity main = startApp();
		// Morning comes before Evening because programs are ordered by their first rowid.
		assertEquals("Morning", program(main, 0).getText().toString());
		assertEquals("Evening", program(main, 1).getText().toString());
		assertEquals(2, Constants.astrProgramListSong.get(0).length);
	}

	@Test
	public void pickingAProgramQueuesItsSongsOnceAndListsThem() {
		TextView morning = program(startApp(), 0);
		// The second click on the same program is expected to add nothing, so the queue still
		// holds Morning's two songs.
		morning.performClick();
		morning.performClick();
		assertEquals(2, Constants.player_queue.size());
		assertEquals(2, HomeFragment.lv_SongList.getAdapter().getCount());
		assertEquals("Song B", HomeFragment.lv_SongList.getAdapter().getItem(1));
		// The picked program's text is expected to turn white.
		assertEquals(Color.WHITE, morning.getCurrentTextColor());
	}

	@Test
	public void playNotificationPlaysTheSongAndPostsItsInfo() {
		startApp();
		send(new Intent(APP + "ACTION_PLAY_NOTIFICATION").putExtra("noti_songDetails", SONG_A));
		assertPlaying(URL_A);
		assertTrue(MainActivity.mainPlayerDrawer.isOpened());
		// Id 1000000 is the one PlaySong passes to createSongInfoNotification.
		TextView title = (TextView) contentOf(notification(1000000)).findViewById(R.id.title);
		assertEquals("Song A", title.getText().toString());
		TextView artist = (TextView) title.getRootView().findViewById(R.id.song_name);
		assertEquals("Artist A", artist.getText().toString());
	}

	@Test
	public void aSongWithNoTitleInTheDatabasePostsNoNotification() {
		startApp();
		String url = "http://songs.example/unknown.mp3";
		// Registers this unseeded URL so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MainActivity.PlaySong(new String[] {"Unknown", url, "Nobody", "http://songs.example/unknown.png"});
		assertNull(notification(1000000));
	}

	@Test
	public void errorBroadcastsShowOneAlertWhileTheAppRuns() {
		startApp();
		send(new Intent(Constants.ERR_NETWORK));
		send(new Intent(Constants.ERR_NETWORK));
		// The first alert is never dismissed, so the second broadcast is expected to add no
		// dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(context.getString(R.string.err_network),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
