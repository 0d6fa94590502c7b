/*
 * A background service that checks once a minute whether to clear all app caches. onCreate loads
 * the last clean time from default preferences, registers ScreenReceiver for screen-off and
 * low-storage broadcasts, and schedules a ScheduledTaskWithHandler one minute ahead. Each run of
 * that task checks the period preference and the cache-size threshold preference and posts any
 * cleaning to the handler. It then sends message 0, and the handler replaces the timer with one
 * set a minute later. lastCleanTime is static, so instances in the same process share it, and it
 * is persisted under "lastCleanTime".
 */
package com.selbenex.cacheCleanerBulgarian;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CCService extends Service
{

    /**
     * Static and shared across instances. The timer task reassigns prefs on every run.
     */
    static SharedPreferences prefs;
    static Date lastCleanTime;
    static Applications apps;
    static String drawablePath = "";

    private BroadcastReceiver receiver;
    /** Holds the next check. Each check replaces it, and onDestroy cancels it. */
    private Timer timer;

    /** Called when the service is being created. */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("CCService", "Battery Service On Create");

        prefs = PreferenceManager
                .getDefaultSharedPreferences(this.getBaseContext());
        // Loaded from preferences only if no earlier instance in this process has set it. An
        // unsaved value gives time 0, so the first scheduled check cleans at once.
        if (lastCleanTime == null)
        {
            lastCleanTime = getLastCleanTime();
        }

        final IntentFilter theFilter = new IntentFilter();
        /** System Defined Broadcast */
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);


        receiver = new ScreenReceiver();
        // One receiver instance handles both screen-off and low storage. It is unregistered in
        // onDestroy.
        registerReceiver(receiver, theFilter);

        final IntentFilter theFilter2 = new IntentFilter();
        /** System Defined Broadcast */
        theFilter2.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        registerReceiver(receiver, theFilter2);
        timer = new Timer();
        // The first check runs 60,000 ms after creation.
        timer.schedule(new ScheduledTaskWithHandler(), 1000 * 60);

        apps = new Applications(this.getApplicationContext());
    }

    /** The service is starting, due to a call to startService() */
    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {

        Log.i("CCService", "Battery Service On Start");
        if (!avoidFirst)
        {
            avoidFirst = true;
        }

    }

    /** The service is no longer used and is being destroyed */
    @Override
    public void onDestroy() {
        Log.i("CCService", "Battery Service On Destroy");
        super.onDestroy();

        unregisterReceiver(receiver);
        // Drops any queued clean or reschedule messages, so none runs after destruction and no new
        // timer gets created afterwards.
        handler.removeCallbacksAndMessages(null);
        timer.cancel();

    }

    /** A client is binding to the service with bindService() */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each message cancels the old timer and schedules the next check 60 seconds out, so only one
     * pending check exists at a time.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            timer.cancel();
            timer = new Timer();
            timer.schedule(new ScheduledTaskWithHandler(), 1000 * 60);

        }

    };
    boolean avoidFirst = false;

    /**
     * Runs on the Timer's own thread, so any work that shows a toast or notification is posted to
     * the handler.
     */
    class ScheduledTaskWithHandler extends TimerTask
    {

        public void run()
        {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(CCService.this.getBaseContext());
            Log.i("CCService", "TimerTask  run");


            boolean scheduleCleanEnabled = prefs.getBoolean("scheduleClean", false);
            boolean usedCacheSizeExceedsEnabled = prefs.getBoolean("usedCacheSizeExceeds", false);
            final boolean clean;
            if (scheduleCleanEnabled)
            {
                // A missing or unrecognised period leaves clean false.
                final String selection = prefs.getString("scheduleCleanPeriod", "");
                Date now = new Date();

                // The threshold is lastCleanTime plus the period, and a clean happens only when
                // now is strictly later. For example, with Every30minute and a last clean at
                // 10:00, a check at 10:30:30 cleans and a check at 10:29 does not.
                if (selection.equalsIgnoreCase("Every5minute"))
                {
                    Date ld = (Date) lastCleanTime.clone();
                    ld.setTime(ld.getTime() + (1000 * 60 * 5));
                    clean = (now.getTime() - ld.getTime()) > 0;

                    if (clean)
                    {

                        Log.i("CCService", "cache cleaned reason:Every5minute");
                    }
                }
                else if (selection.equalsIgnoreCase("Every30minute"))
                {
                    Date ld = (Date) lastCleanTime.clone();
                    ld.setTime(ld.getTime() + (1000 * 60 * 30));
                    clean = (now.getTime() - ld.getTime()) > 0;

                    if (clean)
                    {


                        Log.i("CCService", "cache cleaned reason:Every30minute");
                    }
                }
                else if (selection.equalsIgnoreCase("Hourly"))
                {
                    Date ld = (Date) lastCleanTime.clone();
                    ld.setTime(ld.getTime() + (1000 * 60 * 60));
                    clean = (now.getTime() - ld.getTime()) > 0;

                    if (clean)
                    {


                        Log.i("CCService", "cache cleaned reason:Hourly");
                    }
                }
                else if (selection.equalsIgnoreCase("Daily"))
                {
                    Date ld = (Date) lastCleanTime.clone();
                    // One day is 86,400,000 ms and one week is 604,800,000 ms; both fit in an int.
                    ld.setTime(ld.getTime() + (1000 * 60 * 60 * 24));
                    clean = (now.getTime() - ld.getTime()) > 0;
                    if (clean)
                    {


                        Log.i("CCService", "cache cleaned reason:Daily");
                    }
                }
                else if (selection.equalsIgnoreCase("Weekly"))
                {
                    Date ld = (Date) lastCleanTime.clone();
                    ld.setTime(ld.getTime() + (1000 * 60 * 60 * 24 * 7));
                    clean = (now.getTime() - ld.getTime()) > 0;
                    if (clean)
                    {


                        Log.i("CCService", "cache cleaned reason:Weekly");
                    }
                }
                else if (selection.equalsIgnoreCase("Monthly"))
                {
                    Date ld = (Date) lastCleanTime.clone();
                    // Thirty days is 2,592,000,000 ms, which is above the int maximum of
                    // 2,147,483,647, so the 1000L forces long multiplication.
                    ld.setTime(ld.getTime() + (1000L * 60 * 60 * 24 * 30));
                    clean = (now.getTime() - ld.getTime()) > 0;
                    if (clean)
                    {


                        Log.i("CCService", "cache cleaned reason:Monthly");
                    }
                }
                else
                {
                    clean = false;
                }

                if (clean)
                {
                    // Cleaned on the handler, whose Looper the toast needs.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            apps.CleanCacheWithNotification();
                            // Set after the clean, so later checks measure the period from this
                            // moment.
                            setLastCleanTime(new Date());
                        }
                    });
                }
            }



            if (usedCacheSizeExceedsEnabled)
            {
                // The listing runs on the timer thread and returns before the size callbacks
                // finish. The 5-second delay below gives them time before the sizes are summed.
                final List<AppInfo> l = new ApplicationsWidget(getApplicationContext()).getInstalledApps(false);
                handler.postDelayed(new Runnable()
                {
                    long totalCacheSize = 0;

                    @Override
                    public void run()
                    {

                        for (int i = 0; i < l.size(); i++)
                        {

                            totalCacheSize += l.get(i).getCacheSize();
                        }
                        // Read as an int with a default of 0, so the threshold can be at most
                        // 2,147,483,647 bytes. If no value is stored, any positive total triggers
                        // a clean.
                        long usedCacheSizeExceedsByte = prefs.getInt("usedCacheSizeExceedsByte", 0);

                        Log.i("CCService", "totalCacheSize:" + totalCacheSize + ",usedCacheSizeExceedsByte:" + usedCacheSizeExceedsByte);
                        if (usedCacheSizeExceedsByte < totalCacheSize)
                        {


                            // Both triggers can fire in the same run, each calling
                            // CleanCacheWithNotification: the scheduled clean first, then this one
                            // 5 seconds later.
                            apps.CleanCacheWithNotification();
                            setLastCleanTime(new Date());
                            Log.i("CCService", "cache cleaned reason:usedCacheSizeExceedsByte");
                        }

                    }
                }, 5000);
            }

            // Sent after the posts, so the next check is rescheduled whether or not a clean
            // happened.
            handler.sendEmptyMessage(0);


        }

    };

    private void setLastCleanTime(Date dt)
    {

        lastCleanTime = dt;
        // Stored as epoch milliseconds under the key that getLastCleanTime reads.
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putLong("lastCleanTime", lastCleanTime.getTime());
        mEditor.commit();
        mEditor.apply();


    }

    private Date getLastCleanTime()
    {
        // Returns Date(0) when nothing has been saved.
        return new Date(prefs.getLong("lastCleanTime", 0));
    }
}
