/*
 * Handles the screen-off and low-storage broadcasts by clearing application cache through
 * Applications.CleanCacheWithNotification, but only when the matching default preference is on.
 * "cleanonlockscreen" controls screen off and "clearOnDeviceStorageLow" controls low storage; both
 * count as off when unset. Every received action is logged.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {
	SharedPreferences prefs;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("CacheCleaner", intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			 // Preferences are read again on each broadcast, so a settings change applies from the
			 // next event.
			 prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if(prefs.getBoolean("cleanonlockscreen", false))
			{
				Applications apps = new Applications(context);
				Log.i("CacheCleaner", "Cache cleaned when screen off");
			 	apps.CleanCacheWithNotification();
			}else
			{
				Log.i("CacheCleaner", "Cache not cleaned when screen off");
			}
        } else if (intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
        	 prefs = PreferenceManager.getDefaultSharedPreferences(context);
        	 if(prefs.getBoolean("clearOnDeviceStorageLow", false))
        	 {
        		 Applications apps = new Applications(context);
			 	apps.CleanCacheWithNotification();
			 	 Log.i("CacheCleaner", "Cache cleaned when DEVICE_STORAGE_LOW");
        	 }
           
        }
		
	}

}
