/*
 * Routes the music app's broadcast actions. When MainActivity has no static context or has exited,
 * four actions (play notification, open album, upgrade and song-info play) relaunch a splash
 * activity with the intent's extras and return early. Every other case reaches the handling below,
 * which works on state held in static fields of MainActivity, Constants and GenericOnTouchListner.
 * That handling pauses or resumes playback, rearms service-start actions by alarm, reloads dirty
 * program lists on worker threads and shows throttled error alerts.
 */
package com.priterex.medaram_sammak.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priterex.medaram_sammak.CommonMethods;
import com.priterex.medaram_sammak.Constants;
import com.priterex.medaram_sammak.GenericOnTouchListner;
import com.priterex.medaram_sammak.MainActivity;
import com.priterex.medaram_sammak.MainSplash;
import com.priterex.medaram_sammak.SplashActivity;

import java.util.Date;
import java.util.Iterator;

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {
	/**
	 * lLastTime starts at 0 and is set only inside the alert block below. The five-second throttle
	 * therefore spans only broadcasts delivered to this same receiver object.
	 */
	private long lCurrentTime = 0, lLastTime = 0;
	private Context cContext;
	/**
	 * Holds the last dirty-list entry visited by the RELOAD loop. It is overwritten on every
	 * iteration.
	 */
	private String strItem;
	private String[][] data;

	@Override
	public void onReceive(final Context context, Intent intent_Reception) {
		String action = intent_Reception.getAction();
		// Kept in a field so the RELOAD handler and its worker threads can still reach a context
		// after onReceive returns.
		cContext = context;
		Log.e("I m in Action", intent_Reception.getAction());
		Log.e("I m in App Exited", MainActivity.appExited ? "true" : "false");

		if (action != null) {
			Log.e("In play song", "In play song" + action);
			Log.e("In play song", "In play song" + intent_Reception.getExtras());

			// Each branch here starts an activity and returns. Any other action falls through to
			// the general handling below, even when the app UI is gone.
			if (MainActivity.cContext == null || cContext == null || MainActivity.appExited) {
				Log.e("I m in null context", "I m in null context ok");
				if (action.equalsIgnoreCase("com.priterex.medaram_sammak.ACTION_PLAY_NOTIFICATION")) {
					Log.e("I m in play noti", "I m in play noti ok");
					Bundle songDetailsBundle = intent_Reception.getExtras();
					Intent intent_openMainSplash = new Intent();
					intent_openMainSplash
							.setClassName("com.priterex.medaram_sammak", "com.priterex.medaram_sammak.MainSplash");
					// A new task is required when an activity is started from a non-Activity
					// context such as a receiver.
					intent_openMainSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_openMainSplash.putExtra("noti_songDetails",
													songDetailsBundle.getStringArray("noti_songDetails"));
					intent_openMainSplash.putExtra("fromNotification", "1");
					cContext.startActivity(intent_openMainSplash);
					return;

				} else if (action
						.equalsIgnoreCase("com.priterex.medaram_sammak.ACTION_OPEN_ALBUM")) {
					Bundle songDetailsBundle = intent_Reception.getExtras();
					Intent intent_openMainSplash = new Intent();
					intent_openMainSplash.setClassName("com.priterex.medaram_sammak",
							"com.priterex.medaram_sammak.SplashActivity");
					intent_openMainSplash
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_openMainSplash
							.putExtra("noti_item_id", songDetailsBundle
									.getString("noti_item_id"));
					intent_openMainSplash.putExtra(
							"fromAlbumNotification", "1");
					cContext.startActivity(intent_openMainSplash);
					return;
				} else if (action.equalsIgnoreCase("com.priterex.medaram_sammak.ACTION_UPGRADE")) {

					Intent intent_openMainSplash = new Intent(cContext,
							SplashActivity.class);
					intent_openMainSplash
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_openMainSplash.putExtra("upgrade", "upgrade");
					cContext.startActivity(intent_openMainSplash);
					return;
				} else if (action
						.equalsIgnoreCase("com.priterex.medaram_sammak.ACTION_PLAY_SONGINFONOTI")) {
					Log.e("In play song", "In play song");
					String from = intent_Reception.getStringExtra("from");
					String notiSongUrl = intent_Reception
							.getStringExtra("song_url");
					Log.e("In play song", "Song url " + notiSongUrl
							+ " From " + from);
					// A missing URL becomes an empty string, so the splash always gets a non-null
					// song_url extra.
					notiSongUrl = (notiSongUrl == null) ? "" : notiSongUrl;
					// The return below still runs when from does not match, so this action is
					// never processed further while the UI is gone.
					if (from != null
							&& from.equalsIgnoreCase("songInfoNotification")) {
						Intent newIntent = new Intent(cContext,
								MainSplash.class);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						newIntent.putExtra("from1", from);
						newIntent.putExtra("song_url", notiSongUrl);
						cContext.startActivity(newIntent);
					}
					return;
				}

			}
			
			// Maps the platform music-service "command" extra onto the static player controls.
			// "pause" and "play" are the only values acted on. The check runs only when this app's
			// package name differs from the given one.
			if(!context.getApplicationInfo().packageName.equalsIgnoreCase("com.priterex.medaram_sammak") && action.equalsIgnoreCase("com.android.music.musicservicecommand")){
				String cmd = intent_Reception.getStringExtra("command");
				if(cmd != null){
					if(cmd.equalsIgnoreCase("pause"))
						MainActivity.firePuaseButtonTouch();
					if(cmd.equalsIgnoreCase("play"))
						MainActivity.firePlayButtonTouch(Constants.strCurrentSong_URL);
				}
			}

			if (action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
				System.out.println("You are in boot completed");
				Log.e("In boot completed", "In boot completed");

			}

			if (action.equalsIgnoreCase("com.priterex.medaram_sammak.START_DOWNLOAD_SERVICE")) {
				Log.e("Download Service", "Download Service");
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
				// on Xiaomi devices, send this action again after 100 seconds
				if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
					// Rearms the same action as a one-shot RTC alarm 100000 ms ahead, which runs
					// this branch again when it fires. Because the action, the component and
					// request code 0 are the same each time, the PendingIntent matches and
					// replaces the previously set alarm. RTC does not wake the device, so the
					// alarm fires at the next wake after the due time.
					AlarmManager mgr = (AlarmManager) cContext.getSystemService(Context.ALARM_SERVICE);
					Intent intn = new Intent(cContext, AudioPlayerBroadcastReceiver.class);
					intn.setAction("com.priterex.medaram_sammak.START_DOWNLOAD_SERVICE");
					PendingIntent pi = PendingIntent.getBroadcast(cContext, 0, intn, Intent.FLAG_ACTIVITY_NEW_TASK);
					mgr.set(AlarmManager.RTC,
							System.currentTimeMillis()
									+ 100000L, pi);
				}
			}

			if (action.equalsIgnoreCase("com.priterex.medaram_sammak.START_NOTIFY_SERVICE")) {
				Log.e("Notify Service", "Notify Service");
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
				// on Xiaomi devices, send this action again after 100 seconds
				if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
					AlarmManager mgr1 = (AlarmManager) cContext.getSystemService(Context.ALARM_SERVICE);
					Intent intn1 = new Intent(cContext, AudioPlayerBroadcastReceiver.class);
					intn1.setAction("com.priterex.medaram_sammak.START_NOTIFY_SERVICE");
					PendingIntent pi1 = PendingIntent.getBroadcast(cContext, 0, intn1, Intent.FLAG_ACTIVITY_NEW_TASK);
					mgr1.set(AlarmManager.RTC,
							System.currentTimeMillis() + 100000L, pi1);
				}
			}

			// Sent by the close button of the song-info notification. This pauses playback,
			// removes the notification and resets bIsSongNoti, which createSongInfoNotification
			// sets to true. Nothing happens if no helper exists.
			if (action.equalsIgnoreCase("com.priterex.medaram_sammak.CLOSENOTI")) {
				if (MainActivity.mNotificationHelper != null) {
					MainActivity.firePuaseButtonTouch();
					MainActivity.mNotificationHelper.clearNotification();
					Constants.bIsSongNoti = false;
				}
			}
			
			// Pauses only when a player exists and is currently playing, so a call made while
			// paused leaves the state alone.
			if(action.equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL")){
                   if(GenericOnTouchListner.mediaPlayer != null)
                       if(GenericOnTouchListner.mediaPlayer.isPlaying())
                            MainActivity.firePuaseButtonTouch();
            }
			
			if (action
					.equalsIgnoreCase("com.priterex.medaram_sammak.ACTION_PLAY")) {
				String from = intent_Reception.getStringExtra("from");
				if (from != null
						&& from.equalsIgnoreCase("downloadNotification")) {
					String notiSongUrl = intent_Reception
							.getStringExtra("song_url");
					String notiSongTitle = intent_Reception
							.getStringExtra("song_title");

				}

			}

			// Only reached with a live UI, because the early block returns for this action
			// otherwise. If a media player exists, this brings MainActivity forward and opens the
			// player drawer. Every other action goes to the else branch.
			if (action
					.equalsIgnoreCase("com.priterex.medaram_sammak.ACTION_PLAY_SONGINFONOTI")) {
				String from = intent_Reception.getStringExtra("from");
				if (from != null
						&& from.equalsIgnoreCase("songInfoNotification")) {
					String notiSongUrl = intent_Reception
							.getStringExtra("song_url");
					String notiSongTitle = intent_Reception
							.getStringExtra("song_title");

					if (GenericOnTouchListner.mediaPlayer != null) {
						Intent int1 = new Intent(MainActivity.cContext,
								MainActivity.class);
						MainActivity.cContext.startActivity(int1);
						MainActivity.mainPlayerDrawer.open();
					}
				}

			} else {
				if (action
						.equalsIgnoreCase("com.priterex.medaram_sammak.ACTION_PLAY_NOTIFICATION")) {
					Bundle bundle = intent_Reception.getExtras();
					if (bundle != null) {
						String[] strSongDetails = bundle
								.getStringArray("noti_songDetails");
						String songTitle = intent_Reception
								.getStringExtra("noti_songTitle");

						// Needs both the extras bundle and the song-details array. Otherwise the
						// broadcast is ignored.
						if (strSongDetails != null) {

							MainActivity.PlaySong(strSongDetails);
							MainActivity.mainPlayerDrawer.open();
						}

					}
				}

				if (action.equalsIgnoreCase("com.priterex.medaram_sammak.ACTION_OPEN_ALBUM")) {
					String strItemID = intent_Reception
							.getStringExtra("noti_item_id");
					if (strItemID != null) {
					}
				}

				if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
					System.out.println("PHONE LOCK");
				}

				if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
					System.out.println("PHONE UNLOCK");
				}

				// Each dirty entry is a comma-separated string: field 0 is an index into
				// astrProgramListSong and field 1 is the program name queried from the database.
				// For example, "3,Top Songs,x" loads the songs of "Top Songs" into slot 3. An
				// entry with fewer than three fields throws here. A non-numeric first field throws
				// inside its worker thread.
				if (action.equalsIgnoreCase(Constants.RELOAD)) {
					// A no-argument Handler binds to the looper of the thread running onReceive.
					// Worker results are therefore applied on that thread. A slot is replaced only
					// when the index is in range and the network is up.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.arg1 == 1 && msg.obj != null) {
								if(Utilities.isNetworkAvailable(cContext)){
									if (Constants.astrProgramListSong.size() > msg.arg2) 
											Constants.astrProgramListSong.set(msg.arg2, (String[][]) msg.obj);
									// Removes the entry by its full string, so with duplicates
									// only the first match goes. These messages run after
									// onReceive returns, so the iteration below never sees the
									// list change mid-loop.
									int index = Constants.arrDirtyProgramList.indexOf(msg.getData().getString("item"));
									if(index != -1 && index < Constants.arrDirtyProgramList.size() )
									Constants.arrDirtyProgramList.remove(index);
								}
							}
						}

					};

					Iterator<String> dfIter = Constants.arrDirtyProgramList.iterator();
					while (dfIter.hasNext()) {
						strItem = dfIter.next();
						String[] arr = strItem.split(",");
						final String arr0 = arr[0];
						final String arr1 = arr[1];
						final String arr2 = arr[2];
						// The local copy keeps each thread's own entry, because strItem is
						// overwritten by the next iteration before the thread runs.
						final String item = strItem;
							new Thread(new Runnable() {
								@Override
								public void run() {
									int iCurrent = Integer.parseInt(arr0);
									Message  msg = new Message();
									msg.arg1 = 1;
									msg.arg2 = iCurrent;
									msg.getData().putString("item", item);
									msg.obj = CommonMethods.getProgramSongListFromDatabase(arr1, cContext);
									handler.sendMessage(msg);
								}
							}).start();
				
					}
					
				}
				
				// Example: the first action reaching here at time t finds lLastTime at 0. Error
				// alerts show if the action matches and ERR_MSG_SHOWN is false, and lLastTime
				// becomes t whatever the action was. After that the alert block never runs again
				// on this object. REG_CONNECTIVITY and CLEARNOTI are handled only when more than
				// 5000 ms have passed since t, so a CLEARNOTI 3 s later is ignored.
				lCurrentTime = new Date().getTime();
				if ((lCurrentTime - lLastTime) > 5000) {
					if(lLastTime ==0){
					if (action.equalsIgnoreCase(Constants.ERR_TIMEOUT)
							&& !Constants.ERR_MSG_SHOWN) {
						CommonMethods.openConnetionTimeoutAlert(context);
					}
					
					if (action.equalsIgnoreCase(Constants.ERR_SERVER)
							&& !Constants.ERR_MSG_SHOWN && context != null) {
						CommonMethods.openInternalServerAlert(context);
					}
					
					if (action.equalsIgnoreCase(Constants.ERR_NETWORK)
							&& !Constants.ERR_MSG_SHOWN) {
						CommonMethods.openNetworkAlert(context);
					}
					lLastTime = new Date().getTime();
					}

					if (action
							.equalsIgnoreCase("com.priterex.medaram_sammak.REG_CONNECTIVITY")) {
						intent_Reception.getStringExtra("from");
					}

					// Cancels the alarm whose PendingIntent matches this action, component and
					// request code 0, then removes notification id 1000000. Runs only while
					// MainActivity has no static context.
					if (action.equalsIgnoreCase("com.priterex.medaram_sammak.CLEARNOTI")
							&& MainActivity.cContext == null) {
						AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						Intent intn = new Intent(context,
								AudioPlayerBroadcastReceiver.class);
						intn.setAction("com.priterex.medaram_sammak.CLEARNOTI");
						PendingIntent pi = PendingIntent.getBroadcast(context, 0,
								intn, 
								Intent.FLAG_ACTIVITY_NEW_TASK);
						mgr.cancel(pi);
						Log.e("Cancelled now", "Cancelled the alarm");
						NotificationManager nm = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(1000000);
					}

				}
			}
			}
	}

}
