/*
 * Builds and updates notifications for one track, whose title is looked up from its URL when the
 * object is built. createNotification posts a download notification with a custom layout, and
 * progressUpdate refills that layout and reposts it. completed replaces it with a "download
 * complete" entry that broadcasts ACTION_PLAY. createSongInfoNotification posts a player
 * notification whose close and play buttons send CLOSENOTI and ACTION_PLAY_SONGINFONOTI
 * broadcasts. The builder, RemoteViews, manager and id are shared fields, so progressUpdate and
 * completed need a create call first.
 */
package com.priterex.medaram_sammak.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import com.priterex.medaram_sammak.CommonMethods;
import com.priterex.medaram_sammak.Constants;
import com.priterex.medaram_sammak.MainActivity;
import com.priterex.medaram_sammak.R;

public class NotificationHelper1 implements NotificationHelper  {
	private Context mContext;
	private NotificationManager mNotificationManager;
	int icon;
	CharSequence tickerText;
	private Notification.Builder mBuilder;
	/**
	 * Starts at 1 and is replaced by newtask in each create call. Cancel, clear and repost all use
	 * the latest value.
	 */
	private int NOTIFICATION_ID = 1;
	private String title;
	private String url;
	/**
	 * Shown as the queue count in progressUpdate. It is never changed within this class.
	 */
	public int cnt = 0;
	public RemoteViews notificationView;

			
	public NotificationHelper1(Context context,String URL) {
		mContext = context;
		// The title is resolved once here and reused by every notification this object builds.
		title = CommonMethods.getTrackTitle(URL,context);
		url = URL;
	}


	/**
	 * Put the notification into the status bar
	 */
	@Override
	public void createNotification(int newtask) {
		
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NOTIFICATION_ID = newtask;

			 mBuilder = new Notification.Builder(mContext)
		    		.setSmallIcon(R.drawable.noti_icon)
		    		.setContentTitle(title)
		      	    .setDefaults(0)
			        ;
		 
		 Intent notificationIntent = new Intent();
		 notificationIntent.setAction("com.priterex.medaram_sammak.ACTION_PLAY");
		 notificationIntent.setPackage(mContext.getPackageName());
		 notificationIntent.putExtra("song_url", url);
		 notificationIntent.putExtra("from","downloadNotification");
		 notificationIntent.putExtra("song_title",title);
		 PendingIntent pendingIntent =
				 PendingIntent.getBroadcast(mContext, 0, notificationIntent, 
	                     Intent.FLAG_ACTIVITY_NEW_TASK);
		 Log.e("NOTIFICATION HELPER", "COMPLETED");
		    mBuilder.setContentIntent(pendingIntent);
		    final Notification noti = mBuilder.build();
		    // The custom layout is assigned after build and kept in notificationView, so
		    // progressUpdate fills this same RemoteViews.
		    notificationView = new RemoteViews(mContext.getPackageName(), R.layout.activity_service_noti);
		   	noti.contentView = notificationView;
			mNotificationManager.notify(NOTIFICATION_ID, noti);		 
	}


	@Override
	public int getCount() {
		return cnt;
	}

	@Override
	public void createSongInfoNotification(int newtask) {
		// A null or blank title posts nothing and leaves bIsSongNoti unchanged.
		if (title != null && !title.trim().equalsIgnoreCase("")) {
			final String strArtistName = Constants.strCurrentSong_Artist_Name;
			notificationView = new RemoteViews(mContext.getPackageName(), R.layout.songinfo_persistent_noti);
			notificationView.setTextViewText(R.id.title, title);
			if(strArtistName !=null)
				notificationView.setTextViewText(R.id.song_name, strArtistName);
			else
				notificationView.setTextViewText(R.id.song_name, "JIVE ARTIST");
			Bitmap mIcon_val = null;
			// The substring keeps the last slash. For example, ".../img/a.jpg" gives "/a.jpg", and
			// the file read is the cache path plus "/albumThumbnails/a.jpg". A URL with no slash
			// makes lastIndexOf return -1, and substring then throws outside the try below.
			String bitmapPath = Constants.strCurrentSong_Thumbnail_URL.substring(
											Constants.strCurrentSong_Thumbnail_URL.lastIndexOf("/"), Constants.strCurrentSong_Thumbnail_URL.length());
			if (bitmapPath != null) {
				final String filename = Constants.ApplicationCachePath
						+ "/albumThumbnails" + bitmapPath;
				try {
						final BitmapFactory.Options opt = new BitmapFactory.Options();
						// A sample size of 2 decodes at half width and half height, a quarter of
						// the pixels.
						opt.inSampleSize=2;
						mIcon_val = BitmapFactory.decodeFile(filename, opt);
					notificationView.setImageViewBitmap(R.id.thumbnail, mIcon_val);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
         	
			 mBuilder = new Notification.Builder(mContext)
		    		.setSmallIcon(R.drawable.noti_icon)
  				    .setContentTitle(title)
		      	    .setDefaults(0);
		 
		 	Intent intent = new Intent(mContext, MainActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("startSplash", "1");
			intent.putExtra("song_url", url);
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NOTIFICATION_ID = newtask;
			
			final Notification noti = mBuilder
	    	.build();
	    	noti.contentView = notificationView;
			// Tapping the body of the layout opens MainActivity with startSplash and song_url
			// extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
					0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationView.setOnClickPendingIntent(R.id.ll_songinfo, pendingIntent);
		
			Intent closeIntent = new Intent("com.priterex.medaram_sammak.CLOSENOTI");
			closeIntent.setPackage(mContext.getPackageName());
			PendingIntent closePendingIntent = PendingIntent.getBroadcast(mContext,
					0, closeIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationView.setOnClickPendingIntent(R.id.close, closePendingIntent);
			
			PendingIntent prevPendingIntent = PendingIntent.getBroadcast(mContext,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationView.setOnClickPendingIntent(R.id.btn_prev, prevPendingIntent);
			
			// The receiver checks for the value songInfoNotification before relaunching the splash
			// or opening the player drawer.
			Intent playIntent = new Intent("com.priterex.medaram_sammak.ACTION_PLAY_SONGINFONOTI");
			playIntent.setPackage(mContext.getPackageName());
			playIntent.putExtra("from", "songInfoNotification");
			playIntent.putExtra("song_url", url);
			PendingIntent playPendingIntent = PendingIntent.getBroadcast(mContext,
					0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationView.setOnClickPendingIntent(R.id.btn_play, playPendingIntent);
			
			PendingIntent nextPendingIntent = PendingIntent.getBroadcast(mContext,
					0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationView.setOnClickPendingIntent(R.id.btn_next, nextPendingIntent);
			mNotificationManager.notify(NOTIFICATION_ID, noti);
			// AudioPlayerBroadcastReceiver sets this back to false when it handles CLOSENOTI.
			Constants.bIsSongNoti = true;
		}
	}

	@Override
	public void progressUpdate(int percentageComplete) {
		// Needs mBuilder and notificationView from a create call, otherwise this throws. A value
		// of 40 shows "40%" and fills 40 of 100 on the bar. Reposting under the same id replaces
		// the previous entry.
		notificationView.setTextViewText(R.id.title_in_notification1, title);
		notificationView.setTextViewText(R.id.percent_complete, percentageComplete + "%");
		notificationView.setTextViewText(R.id.songs_in_queue, "Songs in Queue: " + cnt);
		notificationView.setProgressBar(R.id.songProgressBar1, 100, percentageComplete, false);
	    final Notification noti = mBuilder
	    	.build();
	    noti.bigContentView = notificationView;
	    
	    noti.contentView = notificationView;
		mNotificationManager.notify(NOTIFICATION_ID, noti);
		
	}



	@Override
	public void completed() {
		// Removes the progress entry, then posts a new auto-cancel entry under the same id, which
		// disappears when tapped. A null URL only cancels again and posts nothing. Exceptions are
		// caught and printed.
		mNotificationManager.cancel(NOTIFICATION_ID);
		
		try{
		    Intent notificationIntent = new Intent();
		    if(url == null)
		    	clearNotification();
		    else{
	    		notificationIntent.putExtra("song_url", url);
	    		notificationIntent.putExtra("from","downloadNotification");
			    notificationIntent.putExtra("song_title",title);
	    		notificationIntent.setAction("com.priterex.medaram_sammak.ACTION_PLAY");
	    		notificationIntent.setPackage(mContext.getPackageName());
	    	 PendingIntent pendingIntent =
					 PendingIntent.getBroadcast(mContext, 0, notificationIntent, 	
											 Intent.FLAG_ACTIVITY_NEW_TASK);
	    	 mBuilder.setContentTitle(title);
	    	 mBuilder.setContentText("download complete")
	    	    .setProgress(0,0,false).setAutoCancel(true);
	    	 Log.e("NOTIFICATION HELPER", "COMPLETED");
			    mBuilder.setContentIntent(pendingIntent);
			    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		    }
		    }catch (Exception e) {
				e.printStackTrace();
			}
	}
	  
	@Override
	public void clearNotification() {
	    NotificationManager nMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Uses a fresh NotificationManager lookup, so it works even if no create call has set
	    // mNotificationManager.
	    nMgr.cancel(NOTIFICATION_ID);
	}

	@Override
	public Notification createNotificationForForeground() {
		// Builds the notification without posting it, and replaces the notificationView and
		// mBuilder that progressUpdate later uses.
		notificationView = new RemoteViews(mContext.getPackageName(), R.layout.activity_service_noti);
		mBuilder = new Notification.Builder(mContext)
	    		.setSmallIcon(R.drawable.noti_icon)
		    	.setContentTitle(title)
		    	    .setDefaults(0)
		    ;
		final Notification noti = mBuilder.build();
	   	 noti.contentView = notificationView;
		return noti;
		
	}
}
