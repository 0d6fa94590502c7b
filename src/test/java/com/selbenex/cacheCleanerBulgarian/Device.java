/*
 * Shadows the package manager for Robolectric tests and for the Start runner. It keeps static
 * device state: installed packages with their PackageStats in install order, and the data
 * partition's total and free bytes, which are registered with ShadowStatFs. freeStorageAndNotify
 * zeroes every cache on a background thread, adds the freed bytes to free space and calls the
 * observer. start must run first in each test to reset this state and the app's statics. launch
 * and load start the main activity and wait for its list and memory panel.
 */
package com.selbenex.cacheCleanerBulgarian;

import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device under Robolectric, for the tests and the start: installs apps with their
 * cache sizes, gives the data partition a size, and does the system's cache deletion, which
 * Robolectric leaves undone: in the background, as the system does, it zeroes the installed apps'
 * caches and adds what it freed to the free space. Used as a shadow of the package manager:
 * @Config(shadows = Device.class).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class Device extends ShadowApplicationPackageManager
{
	/**
	 * StatFs sizes are registered in whole blocks of this size.
	 */
	static final int BLOCK = ShadowStatFs.BLOCK_SIZE;
	/**
	 * Maps package name to its stats in install order. Tests change cache sizes through these same
	 * objects.
	 */
	static final Map<String, PackageStats> caches = new LinkedHashMap<>();
	/**
	 * total and free are in bytes. free grows by whatever freeStorageAndNotify frees.
	 */
	static long total;
	static long free;

	/** A fresh device and app process: nothing installed, a data partition of the given size. */
	public static void start(long totalBytes, long freeBytes)
	{
		// Static state would otherwise carry over from an earlier test in the same process.
		caches.clear();
		total = totalBytes;
		free = freeBytes;
		registerStats();
		// Resets the app's own static search text and last-clean time, so one test cannot affect
		// the next.
		UninstalAllActivity.lastSearchedText = "";
		CCService.lastCleanTime = null;
	}

	private static void registerStats()
	{
		// Byte counts are truncated to whole blocks and cast to int. Available blocks are set
		// equal to free blocks.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (total / BLOCK),
				(int) (free / BLOCK), (int) (free / BLOCK));
	}

	/** Installs a user app with a launcher activity and the given cache size. */
	public static void install(String packageName, String label, long cacheBytes, long installTime)
	{
		install(packageName, label, cacheBytes, installTime, false);
	}

	public static void install(String packageName, String label, long cacheBytes, long installTime, boolean system)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.firstInstallTime = installTime;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_SYSTEM marks an app that the app's user-app lists and totals skip, as the tests
		// show.
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
		PackageStats stats = new PackageStats(packageName);
		stats.cacheSize = cacheBytes;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addPackage(info, stats);
		// Every app gets a launcher activity named package + ".Main", which the row menu's start
		// item launches.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);
		caches.put(packageName, stats);
	}

	@Implementation
	protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer)
	{
		// The older overload goes through the same path, with no volume given.
		freeStorageAndNotify(null, freeStorageSize, observer);
	}

	/** As the system does, deletes on a thread of its own, taking a while, and then calls back. */
	@Implementation
	protected void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer)
	{
		// Deletion runs off the calling thread after a 50 ms pause, so callers must wait for the
		// observer rather than expect caches to be zero on return.
		new Thread(() -> {
			try
			{
				Thread.sleep(50);
				// Every package is zeroed, system apps included. With the test apps this frees 1 +
				// 3 + 8 = 12 MiB.
				for (PackageStats stats : caches.values())
				{
					free += stats.cacheSize;
					stats.cacheSize = 0;
				}
				// The partition is registered again so StatFs reports the larger free space.
				registerStats();
				// The observer is called on this background thread, with a null package name and
				// success true.
				observer.onRemoveCompleted(null, true);
			}
			catch (InterruptedException | RemoteException e)
			{
				// An unchecked exception is thrown here, since neither checked exception can leave
				// the Runnable.
				throw new IllegalStateException(e);
			}
		}).start();
	}

	/** Starts the app as its launcher icon does, and waits until its list and memory panel are shown. */
	public static UninstalAllActivity launch() throws Exception
	{
		// Resolves the app's own launcher activity the way the home screen would, instead of
		// naming the class directly.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo;
		ComponentName component = new ComponentName(found.packageName, found.name);
		intent.setComponent(component);
		// setup takes the activity through create, start and resume before the list load is
		// awaited.
		UninstalAllActivity activity = (UninstalAllActivity) Robolectric
				.buildActivity(Class.forName(component.getClassName()).asSubclass(UninstalAllActivity.class), intent)
				.setup().get();
		load(activity);
		return activity;
	}

	/** Waits for the activity's list loader, then lets the memory panel draw 2 s later. */
	public static void load(UninstalAllActivity activity) throws Exception
	{
		// listTask is private, so it is read by reflection.
		Field task = UninstalAllActivity.class.getDeclaredField("listTask");
		task.setAccessible(true);
		((AsyncTask<?, ?, ?>) task.get(activity)).get(10, TimeUnit.SECONDS);
		// The first idle runs the loader's posted results. The 2 s advance then runs the delayed
		// memory panel update.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
