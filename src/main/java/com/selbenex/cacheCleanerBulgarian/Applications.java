/*
 * Wraps PackageManager to list installed apps with their sizes, open an app's settings page,
 * launch an app and free cache storage. getInstalledApps builds one AppInfo per package and
 * requests its sizes through the hidden getPackageSizeInfo by reflection. It reports progress to
 * the list loader task and sorts the result by cache size, ascending. CleanCacheWithNotification
 * reads free space before and after deleteApplicationCache and passes the difference to
 * Notifications. deleteApplicationCache calls the hidden freeStorageAndNotify twice, and each call
 * blocks until the system's callback arrives.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Applications
{

	List<AppInfo> res;
	PackageManager packageManager;
	Context act;
	boolean wait = false;

	public Applications(Context act)
	{
		this.act = act;
		packageManager = act.getPackageManager();
	}

	public void CleanCacheWithNotification()
	{
		// Free space is internal plus external available bytes. For example, 500 MB before and 620
		// MB after gives clean = 120 MB. A zero or negative result is still passed on, and
		// Notifications shows nothing for it.
		long oldSize = MemoryStatus.getAvailableInternalMemorySize() + MemoryStatus.getAvailableExternalMemorySize();
		// The deletion runs on a second Applications built on the same context, which shares no
		// fields with this one.
		Applications apps = new Applications(act);
		apps.deleteApplicationCache();
		long newSize = MemoryStatus.getAvailableInternalMemorySize() + MemoryStatus.getAvailableExternalMemorySize();
		long clean = newSize - oldSize;
		Notifications.showNotification(clean, act);
		Notifications.showToast(clean, act);
	}


	private boolean isSystemPackage(PackageInfo pi)
	{


		// A set FLAG_SYSTEM bit in the application flags marks a system package.
		return ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}



	/***
	 *  Открывает страничку соответсвующую приложению
	 */
	public void showApplicationDetailsActivity(String pckgName)
	{
		try
		{
			// Any failure to start the settings screen, such as no activity handling the action,
			// is silently ignored.
			act.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pckgName)));

		}
		catch (Exception e)
		{

		}

	}


	/***
	 * Старт приложения с определенным именем
	 * @param packageName - пакет приложения
	 * @param name - активность приложения
	 */
	public void launchComponent(String packageName, String name)
	{

		Intent launch_intent = new Intent(Intent.ACTION_MAIN);

		// component є (application_name, launcher_activity_name)

		launch_intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// The component needs the package name plus the activity's class name, as taken from
		// ResolveInfo in startApplication.
		launch_intent.setComponent(new ComponentName(packageName, name));

		// NEW_TASK is required when act is a Context that is not an Activity, such as an
		// application context.
		launch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		act.startActivity(launch_intent);

	}

	/***
	 * Старт приложения по имени пакета
	 * @param application_name - пакет приложения
	 */
	public void startApplication(final String application_name){

		try
		{
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Lists every launcher activity on the device. The first one whose package equals
			// application_name, ignoring case, is started, and nothing happens if none matches.
			final List<ResolveInfo> resolveinfo_list = act
					.getPackageManager()
					.queryIntentActivities(intent, 0);

			for(ResolveInfo info:resolveinfo_list){
				if(info.activityInfo.packageName.equalsIgnoreCase(application_name)){
					//Application was found
					launchComponent(info.activityInfo.packageName,info.activityInfo.name);
					break;
				}
			}
		}
		catch (final ActivityNotFoundException anfe) {
		}
		catch (final Exception e) {
		}

	}

	/***
	 * Возвращает все приложения установленные на телефоне с определенной размеченностью
	 * @param getSysPackages - Возвратить ли системные приложения или только приложения установленные пользователем
	 */
	public List<AppInfo> getInstalledApps(boolean getSysPackages, boolean getCacheNulls, UninstalAllActivity.ListLoaderTask ltk, boolean wait)
	{
		res = new ArrayList<AppInfo>();
		List<PackageInfo> packsTemp = act.getPackageManager().getInstalledPackages(0);

		List<PackageInfo> packs = new ArrayList<PackageInfo>();

		if (getSysPackages)
		{
			packs = packsTemp;
		}
		else
		{
			for (PackageInfo p : packsTemp)
			{
				if (!isSystemPackage(p))
				{
					packs.add(p);
				}
			}
		}
		// The progress maximum is the number of packages left after filtering, and progress
		// counts the apps done.
		ltk.prgd.setMax(packs.size());
		for (int i = 0; i < packs.size(); i++)
		{
			PackageInfo p = packs.get(i);
			AppInfo newInfo = new AppInfo();

			newInfo.setPackageName(p.packageName);
			newInfo.setVersionName(p.versionName);
			newInfo.setVersionCode(p.versionCode);
			try {
				Field	f  = p.getClass().getField("firstInstallTime");
				if (f != null) {
					final Date dt = new Date(p.firstInstallTime);
					newInfo.setInstallitionDate(dt);
				}
			} catch (Exception e) {
			}
			// The stats callback sets size and cache size whenever it runs, and this method does
			// not wait for it.
			getAppSize(newInfo);

			newInfo.setAppname(p.applicationInfo.loadLabel(packageManager).toString());
			newInfo.setIcon(p.applicationInfo.loadIcon(packageManager));

			res.add(newInfo);
			// Progress is one-based: it reports 1 after the first app and packs.size() after the
			// last, which matches the maximum.
			ltk.progress(i + 1);
		}
		// Apps with the smallest cache come first, per Comparer's byCacheSizeAsc branch.
		Collections.sort(res, new Comparer(SortType.byCacheSizeAsc));
		return res;
	}

	private void waitJob()
	{
	}






	/***
	 * Удаляет кэш всех программ установленных на телефоне
	 */
	public void deleteApplicationCache()
	{

		// Adding 0l widens the int to a long of 2,147,483,647 bytes. The second request is 200
		// times that, 429,496,729,400 bytes, computed in long so it does not overflow an int.
		Long ll = Integer.MAX_VALUE + 0l;
		freeStorage(ll);
		freeStorage(ll * 200l);

	}

	private void freeStorage(Long sizeBytes)
	{
		PackageManager pm = act.getPackageManager();

		try
		{
			// If any reflection step fails, the error is printed and the method returns without
			// waiting.
			Method freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
			// The latch has a count of one, which the observer releases when the system reports
			// completion.
			final CountDownLatch removed = new CountDownLatch(1);

			freeStorageAndNotify.invoke(pm, sizeBytes, new IPackageDataObserver.Stub()
			{

				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException
				{

					// Counts down whether or not the removal succeeded, so await always returns
					// once the callback fires.
					removed.countDown();
				}
			});
			// The system deletes in the background and calls back when it is done, so free space
			// and cache sizes are read only after that.
			removed.await();
		}
		catch (InterruptedException e)
		{
			// An interrupt during await ends the wait, and the method returns.
			e.printStackTrace();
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

	private void getAppSize(final AppInfo app)
	{
		wait = true;
		PackageManager pm = act.getPackageManager();


		try
		{
			// If the hidden method is unavailable, the app keeps its default sizes.
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

			getPackageSizeInfo.invoke(pm, app.getPackageName(), new IPackageStatsObserver.Stub()
			{

				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
				{
					try
					{
						// Size is data plus code. Cache size here excludes external cache, unlike
						// ApplicationsWidget.
						app.setSize(pStats.dataSize+pStats.codeSize);
						app.setCacheSize(pStats.cacheSize);
					}
					catch (Exception e)
					{
					}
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
	};

}
