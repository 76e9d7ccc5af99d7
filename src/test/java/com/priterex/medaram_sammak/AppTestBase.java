/*
 * Shared base for the Robolectric tests. App statics persist between tests in one JVM, so freshApp
 * resets them and reseeds three songs before each test. seed inserts rows through
 * CommonMethods.getDatabase and registers each URL with ShadowMediaPlayer so playback can be
 * prepared. The helpers send broadcasts and drain the main looper, follow started activities,
 * fetch posted notifications and inflate their content views for inspection.
 */
package com.priterex.medaram_sammak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Seeds the app's database and puts the app's statics back to a fresh start before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String APP = "com.priterex.medaram_sammak.";
	static final String URL_A = "http://songs.example/a.mp3";
	static final String[] SONG_A = {"Song A", URL_A, "Artist A", "http://songs.example/a.png"};
	static Context context;

	@Before
	public void freshApp() {
		context = RuntimeEnvironment.getApplication();
		// A null cContext makes alerts and PlaySong's notification context absent until startApp
		// sets it again.
		MainActivity.cContext = null;
		MainActivity.mNotificationHelper = null;
		GenericOnTouchListner.mediaPlayer = null;
		Constants.ERR_MSG_SHOWN = false;
		// Tests count queue entries, so leftovers from an earlier test would change the counts.
		Constants.player_queue.clear();
		Constants.arrDirtyProgramList.clear();
		Constants.setCurrentListSelectedItem = null;
		// Insertion order sets rowids 1 to 3, which makes Morning the first program with Song A
		// before Song B.
		seed(Arrays.asList("Morning,Song A," + URL_A + ",Artist A,http://songs.example/a.png",
				"Morning,Song B,http://songs.example/b.mp3,Artist B,http://songs.example/b.png",
				"Evening,Song C,http://songs.example/c.mp3,Artist C,http://songs.example/c.png"));
	}

	/** Writes CSV lines (program,title,url,artist,thumbnail) into the app's database. */
	static void seed(List<String> lines) {
		context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = CommonMethods.getDatabase(context);
		for (String line : lines) {
			// Splitting on commas means no field may contain a comma. The five parts bind to the
			// table's columns in order.
			String[] song = line.split(",");
			db.execSQL("INSERT INTO songs VALUES (?, ?, ?, ?, ?)", song);
			// MediaInfo(60000, 0) gives a 60000 ms song prepared with no delay, so onPrepared runs
			// on the next looper idle.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[2]), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		db.close();
	}

	/** What the phone does: starts the launcher activity and follows it into MainActivity. */
	static MainActivity startApp() {
		// setupActivity drives the splash through onCreate, which finishes it at once. Its next
		// started intent carries the extras into MainActivity.
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	static void send(Intent intent) {
		context.sendBroadcast(intent);
		// Broadcast delivery is queued on the main looper, so idling runs the receivers before the
		// caller asserts.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextActivity(Class<?> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Also takes the intent off the shadow's list, so the next call sees the following start.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static Notification notification(int id) {
		// Null when no notification with that id is posted.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	static View contentOf(Notification notification) {
		// Inflates the notification's RemoteViews into real views so tests can read and click
		// them.
		return notification.contentView.apply(context, new FrameLayout(context));
	}

	static void assertPlaying(String url) {
		// True only after onPrepared has called start, so the looper must have idled first.
		assertTrue(GenericOnTouchListner.mediaPlayer.isPlaying());
		ShadowMediaPlayer player = Shadow.extract(GenericOnTouchListner.mediaPlayer);
		assertEquals(DataSource.toDataSource(url), player.getDataSource());
	}
}
