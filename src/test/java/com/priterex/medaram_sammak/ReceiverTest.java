/*
 * Robolectric tests for broadcast receivers and the notification helper. Several tests start no
 * activity, to model the app being closed. Each sends an intent through AppTestBase.send, then
 * checks which activity was started, which alarms are scheduled, what is playing, or which
 * notifications are posted.
 */
package com.priterex.medaram_sammak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterex.medaram_sammak.util.AudioPlayerBroadcastReceiver;
import com.priterex.medaram_sammak.util.NotificationHelper1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

public class ReceiverTest extends AppTestBase {

	/**
	 * Shadow of the AlarmManager, used to inspect scheduled alarms.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void playNotificationWhileClosedOpensMainSplashThatPlaysTheSong() {
		// No startApp here, so cContext is null. The receiver is expected to start MainSplash,
		// which forwards the song to MainActivity.
		send(new Intent(APP + "ACTION_PLAY_NOTIFICATION").putExtra("noti_songDetails", SONG_A));
		// Robolectric does not launch started activities on its own, so each started intent is
		// built into its activity by hand.
		Robolectric.buildActivity(MainSplash.class, nextActivity(MainSplash.class)).setup();
		Robolectric.buildActivity(MainActivity.class, nextActivity(MainActivity.class)).setup();
		// Lets onPrepared start playback before the assertions.
		idle();
		assertPlaying(URL_A);
		assertTrue(MainActivity.mainPlayerDrawer.isOpened());
	}

	@Test
	public void notificationsWhileClosedOpenTheSplashWithTheirExtras() {
		// While the app is closed, ACTION_PLAY_SONGINFONOTI is expected to open MainSplash.
		// ACTION_OPEN_ALBUM and ACTION_UPGRADE are expected to open SplashActivity. Each intent
		// must carry its extras.
		send(new Intent(APP + "ACTION_PLAY_SONGINFONOTI").putExtra("from", "songInfoNotification")
				.putExtra("song_url", URL_A));
		assertEquals(URL_A, nextActivity(MainSplash.class).getStringExtra("song_url"));
		send(new Intent(APP + "ACTION_OPEN_ALBUM").putExtra("noti_item_id", "7"));
		assertEquals("7", nextActivity(SplashActivity.class).getStringExtra("noti_item_id"));
		send(new Intent(APP + "ACTION_UPGRADE"));
		assertEquals("upgrade", nextActivity(SplashActivity.class).getStringExtra("upgrade"));
	}

	@Test
	public void songInfoNotificationShowsTheThumbnailAndItsPlayButtonOpensThePlayer() throws IOException {
		startApp();
		// The file name matches the last path segment of SONG_A's thumbnail URL, under the cache
		// path's albumThumbnails directory.
		File thumbnail = new File(Constants.ApplicationCachePath + "/albumThumbnails/a.png");
		thumbnail.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(thumbnail)) {
			// A 4 by 4 PNG, just large enough to decode into a drawable.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MainActivity.PlaySong(SONG_A);
		View content = contentOf(notification(1000000));
		assertNotNull(((ImageView) content.findViewById(R.id.thumbnail)).getDrawable());
		// The click goes through the button's PendingIntent and is expected to start MainActivity
		// with the drawer open.
		content.findViewById(R.id.btn_play).performClick();
		idle();
		nextActivity(MainActivity.class);
		assertTrue(MainActivity.mainPlayerDrawer.isOpened());
	}

	@Test
	public void closeButtonPausesAndClearsTheSongNotification() {
		startApp();
		MainActivity.PlaySong(SONG_A);
		idle();
		// The close button is expected to pause playback, cancel notification 1000000 and clear
		// bIsSongNoti.
		contentOf(notification(1000000)).findViewById(R.id.close).performClick();
		idle();
		assertFalse(GenericOnTouchListner.mediaPlayer.isPlaying());
		assertNull(notification(1000000));
		assertFalse(Constants.bIsSongNoti);
	}

	@Test
	public void outgoingCallPausesAPlayingSong() {
		// Sent before any player exists; mediaPlayer is null after freshApp. This call only has to
		// be handled without throwing.
		send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		startApp();
		MainActivity.PlaySong(SONG_A);
		idle();
		send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		assertFalse(GenericOnTouchListner.mediaPlayer.isPlaying());
	}

	@Test
	public void serviceActionsSetTheirAlarmAgainOnXiaomiOnly() {
		send(new Intent(APP + "START_DOWNLOAD_SERVICE"));
		// The default manufacturer is expected to schedule no alarm.
		assertNull(alarms().getNextScheduledAlarm());
		ShadowBuild.setManufacturer("Xiaomi");
		long now = System.currentTimeMillis();
		send(new Intent(APP + "START_DOWNLOAD_SERVICE"));
		send(new Intent(APP + "START_NOTIFY_SERVICE"));
		assertEquals(2, alarms().getScheduledAlarms().size());
		// The trigger is expected at least 100000 ms after a time taken before sending.
		assertTrue(alarms().getNextScheduledAlarm().getTriggerAtMs() >= now + 100000L);
	}

	@Test
	public void reloadReadsTheDirtyProgramsAgainOnlyOnline() throws InterruptedException {
		startApp();
		// Adds Song D to Morning and Song E to Evening with later rowids than the first seed.
		seed(Arrays.asList("Morning,Song D,http://songs.example/d.mp3,Artist D,http://songs.example/d.png",
				"Evening,Song E,http://songs.example/e.mp3,Artist E,http://songs.example/e.png"));
		// Marks both programs as needing a reload.
		Constants.arrDirtyProgramList.addAll(Arrays.asList("0,Morning,2", "1,Evening,1"));
		send(new Intent(Constants.RELOAD));
		// The reload finishes off the main thread, so this polls up to 100 times at 20 ms each,
		// about 2 s in all. It waits until the two programs hold 5 songs together: 2 plus 1
		// before, 3 plus 2 after.
		for (int i = 0; i < 100 && Constants.astrProgramListSong.get(0).length + Constants.astrProgramListSong.get(1).length < 5; i++) {
			Thread.sleep(20);
			idle();
		}
		// Song D is expected at index 2, after A and B, following rowid order.
		assertEquals("Song D", Constants.astrProgramListSong.get(0)[2][Constants.LIST_TITLE]);
		assertEquals("Song E", Constants.astrProgramListSong.get(1)[1][Constants.LIST_TITLE]);
		// Handled entries are expected to be removed from the dirty list.
		assertTrue(Constants.arrDirtyProgramList.isEmpty());

		// A null active network makes Utilities.isNetworkAvailable return false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		seed(Arrays.asList("Morning,Song F,http://songs.example/f.mp3,Artist F,http://songs.example/f.png"));
		Constants.arrDirtyProgramList.add("0,Morning,3");
		send(new Intent(Constants.RELOAD));
		// Waits a fixed time, then expects Morning to still hold 3 songs, with Song F not read.
		Thread.sleep(300);
		idle();
		assertEquals(3, Constants.astrProgramListSong.get(0).length);
	}

	@Test
	public void clearNotiWhileClosedCancelsItsAlarmAndTheSongNotification() {
		// Schedules an alarm targeting AudioPlayerBroadcastReceiver with CLEARNOTI and posts id
		// 1000000 by hand, so no activity is needed. The broadcast is expected to remove both.
		Intent clear = new Intent(context, AudioPlayerBroadcastReceiver.class).setAction(APP + "CLEARNOTI");
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 60000L,
				PendingIntent.getBroadcast(context, 0, clear, Intent.FLAG_ACTIVITY_NEW_TASK));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1000000,
				new Notification.Builder(context).setSmallIcon(R.drawable.noti_icon).build());
		send(new Intent(APP + "CLEARNOTI"));
		assertNull(alarms().getNextScheduledAlarm());
		assertNull(notification(1000000));
	}

	@Test
	public void downloadNotificationShowsProgressThenCompletion() {
		NotificationHelper1 helper = new NotificationHelper1(context, URL_A);
		helper.createNotification(5);
		helper.progressUpdate(40);
		View progress = contentOf(notification(5));
		// A progress of 40 shows "40%", and the queue, cleared by freshApp, shows 0.
		assertEquals("40%", text(progress, R.id.percent_complete));
		assertEquals("Songs in Queue: 0", text(progress, R.id.songs_in_queue));
		helper.completed();
		Notification done = notification(5);
		assertEquals("download complete", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The tap intent is expected to carry ACTION_PLAY, URL_A and the title seeded for that
		// URL.
		Intent tap = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(APP + "ACTION_PLAY", tap.getAction());
		assertEquals(URL_A, tap.getStringExtra("song_url"));
		assertEquals("Song A", tap.getStringExtra("song_title"));
	}

	@Test
	public void downloadReceiverLooksUpAFinishedDownload() {
		DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = downloads.enqueue(new DownloadManager.Request(Uri.parse(URL_A)));
		// Marks the enqueued request as successful, so a status lookup finds a finished download.
		shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		// Exactly one declared receiver is expected to match the download-complete intent.
		assertEquals(1, context.getPackageManager().queryBroadcastReceivers(complete, 0).size());
		// There is no assertion after delivery, so the test passes when the receiver handles the
		// intent without throwing.
		send(complete);
	}
}
