/*
 * Tests the background cleaning paths against a package manager shadowed by Device: boot start,
 * the minute check of CCService with its period and threshold rules, timer shutdown, screen-off
 * and low-storage cleans, the notification and toast after a clean, uninstall intents and the
 * widget's cache total. Each test starts from a device with two user apps and one system app.
 * Cleaning is observed through alpha's cache being zeroed, because Device zeroes every cache at
 * once.
 */
package com.selbenex.cacheCleanerBulgarian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class BackgroundTest
{
	/**
	 * One minute in milliseconds, matching the unit of the lastCleanTime preference.
	 */
	static final long MINUTE = 60 * 1000;
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void device()
	{
		// The device has 1 GiB total and 256 MiB free. The user apps have caches of 1 MiB and 3
		// MiB, and the system app has 8 MiB.
		Device.start(1L << 30, 256L << 20);
		Device.install("com.example.alpha", "Alpha", 1L << 20, 0);
		Device.install("com.example.beta", "Beta", 3L << 20, 0);
		Device.install("com.android.phone", "Phone", 8L << 20, 0, true);
	}

	private boolean cleaned()
	{
		// Checking one package is enough, because a Device clean zeroes all packages together.
		return Device.caches.get("com.example.alpha").cacheSize == 0;
	}

	private void idle()
	{
		// Runs every task already due on the main looper, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs CCService's minute check on a thread of its own, as its Timer does, then lets the main thread run. */
	private void check(CCService service) throws Exception
	{
		// ScheduledTaskWithHandler is an inner class, so it is built from the service instance it
		// reports to.
		Thread timer = new Thread(service.new ScheduledTaskWithHandler());
		timer.start();
		timer.join();
		idle();
	}

	@Test
	public void bootStartsTheService()
	{
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(CCService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void scheduledCleanRunsOnceThePeriodHasPassed() throws Exception
	{
		long before = System.currentTimeMillis();
		// The last clean was six minutes ago and the period is five minutes, so the first check
		// must clean.
		prefs.edit().putBoolean("scheduleClean", true).putString("scheduleCleanPeriod", "Every5minute")
				.putBoolean("showToastMessages", true).putLong("lastCleanTime", before - 6 * MINUTE).commit();
		CCService service = Robolectric.buildService(CCService.class).create().get();
		check(service);
		assertTrue(cleaned());
		assertTrue(prefs.getLong("lastCleanTime", 0) >= before);
		// 12.0 MB is 1 + 3 + 8 MiB. This includes the system app's cache, because Device frees
		// every cache.
		assertEquals("12.0 MB freed", ShadowToast.getTextOfLatestToast());

		// The cache is refilled, and lastCleanTime was just renewed, so a second check within the
		// period must leave the 1 MiB in place.
		Device.caches.get("com.example.alpha").cacheSize = 1L << 20;
		check(service);
		assertEquals(1L << 20, Device.caches.get("com.example.alpha").cacheSize);
	}

	@Test
	public void destroyEndsTheMinuteChecks() throws Exception
	{
		// The threads taken before the service is created are saved, so only Timer threads that
		// the service starts are checked afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<CCService> service = Robolectric.buildService(CCService.class).create();
		check(service.get());
		service.destroy();
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getName().startsWith("Timer-") && !before.contains(thread))
			{
				// Each new Timer thread gets up to one second to end after destroy.
				thread.join(1000);
				assertTrue(!thread.isAlive());
			}
		}
	}

	@Test
	public void emptyOrUnknownPeriodNeverCleans() throws Exception
	{
		// lastCleanTime 0 puts the last clean far in the past, so any recognised period would
		// already have passed.
		prefs.edit().putBoolean("scheduleClean", true).putLong("lastCleanTime", 0).commit();
		CCService service = Robolectric.buildService(CCService.class).create().get();
		for (String period : new String[] {"", "Yearly"})
		{
			prefs.edit().putString("scheduleCleanPeriod", period).commit();
			check(service);
			assertTrue(period, !cleaned());
		}
	}

	@Test
	public void cleansWhenTheCacheTotalExceedsTheThreshold() throws Exception
	{
		// The user caches total exactly 4 MiB (1 + 3), and this threshold equals that total, so
		// nothing is cleaned. The system app's 8 MiB does not count toward the total.
		prefs.edit().putBoolean("usedCacheSizeExceeds", true).putInt("usedCacheSizeExceedsByte", 4 << 20).commit();
		CCService service = Robolectric.buildService(CCService.class).create().get();
		check(service);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(!cleaned());

		// With the threshold one byte below the total, the total now exceeds it. The clean then
		// follows the check after a delay: it is still pending at 4 s and done at 5 s.
		prefs.edit().putInt("usedCacheSizeExceedsByte", (4 << 20) - 1).commit();
		check(service);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(!cleaned());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(cleaned());
	}

	@Test
	public void screenOffAndLowStorageCleanOnlyWhenTheirSettingIsOn()
	{
		Robolectric.buildService(CCService.class).create();
		// With their settings off, neither broadcast may clean.
		for (String action : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_DEVICE_STORAGE_LOW})
		{
			app.sendBroadcast(new Intent(action));
			idle();
			assertTrue(action, !cleaned());
		}
		prefs.edit().putBoolean("cleanonlockscreen", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(cleaned());

		// Alpha's cache is refilled so the low-storage clean has something to free and can be
		// seen.
		Device.caches.get("com.example.alpha").cacheSize = 1L << 20;
		prefs.edit().putBoolean("clearOnDeviceStorageLow", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
		idle();
		assertTrue(cleaned());
	}

	@Test
	public void notificationAndToastTellWhatABackgroundCleanFreed()
	{
		prefs.edit().putBoolean("cleanonlockscreen", true).putBoolean("showNotifications", true)
				.putBoolean("showToastMessages", true).commit();
		Robolectric.buildService(CCService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The clean's notification is posted with id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("12.0 MB freed", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens the main list activity.
		assertEquals(UninstalAllActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("12.0 MB freed", ShadowToast.getTextOfLatestToast());

		// After the first clean every cache is 0, so this second clean frees nothing. It posts no
		// notification, and the toast count stays at one.
		manager.cancelAll();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(shadowOf(manager).getNotification(1));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void uninstallOpensTheSystemScreenForEachPackageInOrder() throws Exception
	{
		UninstalAllActivity activity = Device.launch();
		// Passes the packages in list order. Each package starts its own ACTION_DELETE screen for
		// result.
		activity.unstl.uninstall(Arrays.asList("com.example.alpha", "com.example.beta"));
		// the latest started comes first
		for (String packageName : new String[] {"com.example.beta", "com.example.alpha"})
		{
			Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_DELETE, intent.getAction());
			assertEquals("package:" + packageName, intent.getDataString());
		}
	}

	@Test
	public void widgetCacheSizeCountsInternalAndExternalCacheOfUserApps() throws Exception
	{
		// Alpha's cache is now 1 MiB internal plus 2 MiB external. With Beta's 3 MiB the expected
		// total is 6 MiB, and the system app's 8 MiB is left out.
		Device.caches.get("com.example.alpha").externalCacheSize = 2L << 20;
		// GetCacheSize runs on its own thread while this thread keeps idling the main looper until
		// the task is done.
		FutureTask<Long> size = new FutureTask<>(() -> new ApplicationsWidget(app).GetCacheSize());
		new Thread(size).start();
		while (!size.isDone())
		{
			idle();
			Thread.sleep(10);
		}
		assertEquals(Long.valueOf(6L << 20), size.get());
	}
}
