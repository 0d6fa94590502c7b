/*
 * Tells the user how many bytes a clean freed, as a toast and as a status-bar notification. Each
 * is gated by its own boolean preference, which defaults to off. Both show nothing when clean is
 * zero or negative, and both format the amount with MemoryStatus.formatSize followed by the
 * memoryFreed string.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

public class Notifications
{
	public static void showToast(long clean,Context act){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(act);

		boolean showToastMessages = prefs.getBoolean("showToastMessages", false);
		
		// Making a toast needs a thread with a Looper, which is why CCService calls this through
		// its handler.
		if (showToastMessages && clean>0)
		Toast.makeText(act, MemoryStatus.formatSize(clean)+" "+act.getString(R.string.memoryFreed),
													Toast.LENGTH_LONG).show();
	
	
	}
	public static void showNotification(long clean,Context act){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(act);

		boolean showNotifications = prefs.getBoolean("showNotifications", false);

		if (showNotifications && clean>0)

		{

			NotificationCompat.Builder builder = new NotificationCompat.Builder(act);
            builder.setSmallIcon(R.drawable.icon);

            /** Intent that starts the Activity */
            Intent notificationIntent = new Intent(act, UninstalAllActivity.class);
            // Tapping the notification opens UninstalAllActivity. Because the request code and
            // flags are 0, later calls get back the same PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(act, 0, notificationIntent, 0);

            builder.setContentIntent(contentIntent);
            // The notification stays in place after it is tapped.
            builder.setAutoCancel(false);


            Notification lastNotification = builder.getNotification();
            // Sets the title to the app name and the text to the freed amount on the notification
            // after it is built.
            lastNotification.setLatestEventInfo(act, act.getString(R.string.app_name),
									MemoryStatus.formatSize(clean)+" "+act.getString(R.string.memoryFreed), contentIntent);


            NotificationManager notificationManager =(NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE);

            // The id is always 1, so each new clean replaces the previous notification instead of
            // adding another.
            notificationManager.notify(1, lastNotification);
		}

	
	}

}
