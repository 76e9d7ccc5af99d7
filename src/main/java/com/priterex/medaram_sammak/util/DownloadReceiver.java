/*
 * Handles a download-completion broadcast by looking up the download named by EXTRA_DOWNLOAD_ID in
 * the system DownloadManager and reading its status column.
 */
package com.priterex.medaram_sammak.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields -1, which matches no download row.
		long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		
		DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadID);
			
		Cursor c = downloadManager.query(query);
		
		int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		// moveToFirst is false when no row matches. The cursor is closed either way.
		if (c.moveToFirst()) {
			int status = c.getInt(columnIndex);
			if(status == DownloadManager.STATUS_SUCCESSFUL){
		}
		
		}
		c.close();
	}

}
