/*
 * Starts CCService for every broadcast it receives, without checking the intent's action.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BlockerBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// An explicit intent naming the service class directly.
		Intent i = new Intent(context, CCService.class);
		context.startService(i);
	}

}
