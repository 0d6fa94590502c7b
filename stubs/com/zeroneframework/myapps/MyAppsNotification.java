// Stand-in for the maker's notice of its other apps, which comes from a server: it shows nothing.
package com.zeroneframework.myapps;

import android.app.Activity;

public class MyAppsNotification
{
	public MyAppsNotification(Activity act, int icon, String packageName, String language)
	{
	}

	public void showAll()
	{
	}
}
