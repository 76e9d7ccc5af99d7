/*
 * Contract for a status-bar notification that shows download progress, song information or a
 * foreground notification; NotificationHelper1 implements it.
 */
package com.priterex.medaram_sammak.util;

import android.app.Notification;

public interface NotificationHelper {
	
		/**
		 * Put the notification into the status bar
		 */
		
		void createNotification( int newtask);
		
		void progressUpdate(int percentageComplete);
		
		void clearNotification();
		
		int getCount();

		void completed();

		void createSongInfoNotification(int newtask);

		Notification createNotificationForForeground();

}
