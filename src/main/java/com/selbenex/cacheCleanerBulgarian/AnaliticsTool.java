/*
 * Reports an activity's start and stop to EasyTracker, starting a new background thread for each
 * call so the caller does not wait on the tracker. Any exception the tracker throws is swallowed
 * inside that thread.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;

public class AnaliticsTool
{

	/**
	 * The activity passed to both tracker calls. It is held for the object's lifetime.
	 */
	Activity act;

	public AnaliticsTool(Activity act) {
		this.act = act;
	}

	public void startSession()
	{

		final Thread thread = new Thread(new Runnable() {
			public void run() {
					try
					{
						EasyTracker.getInstance(act).activityStart(act);
					}
					catch (Exception e)
					{

					}
			}
		});
		thread.start();
	}

	public void stopSession()
	{
		final Thread thread = new Thread(new Runnable() {
			public void run() {
					try
					{
						EasyTracker.getInstance(act).activityStop(act);
					}
					catch (Exception e)
					{

					}
			}
		});
		thread.start();

	}
}
