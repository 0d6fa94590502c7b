/*
 * Holds one installed app's data for a list row. Callers fill it through the setters and read it
 * back through the getters. Two getters turn the raw cache size and install date into display
 * text, using MemoryStatus.formatSize and Formatter.GetDate.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * One installed app as a row of the list: its names, version, install date, sizes and icon.
 */
public class AppInfo
{
	private String appname;
	private String packageName;
	private String versionName;
	private int versionCode;
	private Date installitionDate;
	/**
	 * Sizes are byte counts, and the cache size is formatted as bytes.
	 */
	private long size;
	private long cacheSize;
	private Drawable icon;

	public String getAppname() { return appname; }
	public void setAppname(String appname) { this.appname = appname; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getVersionName() { return versionName; }
	public void setVersionName(String versionName) { this.versionName = versionName; }
	public int getVersionCode() { return versionCode; }
	public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
	public Date getInstallitionDate() { return installitionDate; }
	public void setInstallitionDate(Date installitionDate) { this.installitionDate = installitionDate; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public long getCacheSize() { return cacheSize; }
	public void setCacheSize(long cacheSize) { this.cacheSize = cacheSize; }
	public Drawable getIcon() { return icon; }
	public void setIcon(Drawable icon) { this.icon = icon; }

	/**
	 * Gives the same text the memory panel uses. In the tests, a cache of 3 << 20 bytes shows as
	 * "3.0 MB" once the row adds its "Cache : " prefix.
	 */
	public String getHumanreadableCache()
	{
		return MemoryStatus.formatSize(cacheSize);
	}

	/**
	 * The result depends wholly on Formatter.GetDate, given the stored date as it is.
	 */
	public String getHumanreadableInstallitionDate()
	{
		return Formatter.GetDate(installitionDate);
	}
}
