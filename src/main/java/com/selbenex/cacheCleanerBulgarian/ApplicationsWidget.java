/*
 * Computes the total cache held by user-installed apps and can free cache, without the progress
 * reporting used by Applications. getInstalledApps creates an AppInfo per package, counts each
 * size request in sizeRequests and asks the hidden getPackageSizeInfo by reflection; the stats
 * callback fills in the sizes and bumps count. GetCacheSize runs that listing, sleeps two seconds
 * if callbacks are still outstanding, then sums the cache sizes set so far. deleteApplicationCache
 * calls freeStorageAndNotify twice without waiting for either to finish.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class counts finished size callbacks in count and queued lookups in sizeRequests, so
 * GetCacheSize can tell whether results are still pending.
 */
public class ApplicationsWidget
{
int count;
	int sizeRequests;
	boolean wait = false;

	Context act;
	long cacheSize = 0;

	public ApplicationsWidget(Context act)
	{

		this.act = act;
	}

	private void waitJob()
	{
		wait = false;
	}






	/***
	 * Удаляет кэш всех программ установленных на телефоне
	 */
	public void deleteApplicationCache()
	{

		// The first request is 2,147,483,647 bytes, and the second is 200 times that,
		// 429,496,729,400 bytes, kept in long arithmetic.
		Long ll = Integer.MAX_VALUE + 0l;
		freeStorage(ll);
		freeStorage(ll * 200l);

	}

	private void freeStorage(Long sizeBytes)
	{
		waitJob();
		PackageManager pm = act.getPackageManager();
		wait = true;
		try
		{
			Method freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);

			// Returns as soon as invoke does. The observer only clears wait later, when the system
			// finishes.
			freeStorageAndNotify.invoke(pm, sizeBytes, new IPackageDataObserver.Stub()
			{

				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException
				{
					wait = false;

				}
			});
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}


	private boolean isSystemPackage(PackageInfo pi)
	{
		return ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	private void getAppSize(final AppInfo app)
	{

		wait = true;
		PackageManager pm = act.getPackageManager();


		try
		{
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

			getPackageSizeInfo.invoke(pm, app.getPackageName(), new IPackageStatsObserver.Stub()
			{

				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
				{
					try
					{
						app.setSize(pStats.dataSize+pStats.codeSize);
						// Cache here includes external cache, so for the same app it can exceed
						// the value Applications records.
						app.setCacheSize(pStats.cacheSize+pStats.externalCacheSize);
						// Each successful stats callback adds one to count. GetCacheSize compares
						// it with sizeRequests.
						completeEvent();
						wait = false;

					}
					catch (Exception e)
					{

					}
				}
			});
		}
		catch (NoSuchMethodException e)
		{
			wait = false;
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			wait = false;
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			wait = false;
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			wait = false;
			e.printStackTrace();
		}
		catch (Exception e)
		{
			wait = false;

		}
	};
	/**
	 * Synchronized so that increments from stats callbacks, which arrive on binder threads, are
	 * not lost when they overlap.
	 */
	private synchronized void completeEvent(){
		count++;
	}
	public List<AppInfo> getInstalledApps(boolean getSysPackages)
	{
		List<AppInfo> res = new ArrayList<>();
		List<PackageInfo> packs = act.getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packs.size(); i++)
		{
			PackageInfo p = packs.get(i);
			// When getSysPackages is false, packages with FLAG_SYSTEM are skipped before a request
			// is counted.
			if (!getSysPackages && isSystemPackage(p))
			{ continue; }
			// sizeRequests and count both keep growing across calls on the same instance.
			sizeRequests++;
			AppInfo newInfo = new AppInfo();

			newInfo.setAppname(p.applicationInfo.loadLabel(act.getPackageManager()).toString());
			newInfo.setPackageName(p.packageName);
			newInfo.setIcon(p.applicationInfo.loadIcon(act.getPackageManager()));

			// Fires the asynchronous request. waitJob only resets the flag, so the loop moves on
			// without the result.
			getAppSize(newInfo);
			waitJob();
			res.add(newInfo);
		}
		// The sort uses whatever cache sizes the callbacks have set by this point.
		Collections.sort(res, new Comparer(SortType.byCacheSizeAsc));
		return res;
	}
	public long GetCacheSize(){

		long size = 0;
		List<AppInfo> l = getInstalledApps(false);
		// This is a single check, so there is at most one 2-second sleep. Afterwards the sum uses
		// whatever values have arrived, and apps still without a callback add their default cache
		// size.
		if (sizeRequests!=count)
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < l.size(); i++)
		{

			// For example, three apps with cache sizes of 10, 0 and 5 MB give 15 MB.
			size +=l.get(i).getCacheSize();
		}

		return size;
	}
};
