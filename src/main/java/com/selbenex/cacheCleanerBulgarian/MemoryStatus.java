/*
 * Fills the main screen's memory panel. It reads the data partition's total and available size
 * through StatFs, writes the cache, free and used amounts as text, and sets the used and cache
 * bars to widths in proportion to the whole partition. The static helpers measure available space
 * on the internal or external storage and format byte counts, and other classes reuse them. Only
 * setMemoryInfoToGrap touches the views passed to the constructor.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The memory panel of the main screen: the cache total, free and used internal memory as texts,
 * and the used and cache bars sized in proportion to the internal memory.
 */
public class MemoryStatus
{
	TextView textView_cacheMemory;
	TextView textView_freeMemory;
	TextView textView_usedMemory;
	LinearLayout usedBar;
	RelativeLayout memoryBar;
	LinearLayout cacheBar;

	public MemoryStatus(TextView textView_cacheMemory, TextView textView_freeMemory,
			TextView textView_usedMemory, LinearLayout usedBar, RelativeLayout memoryBar,
			LinearLayout cacheBar, Activity act)
	{
		this.textView_cacheMemory = textView_cacheMemory;
		this.textView_freeMemory = textView_freeMemory;
		this.textView_usedMemory = textView_usedMemory;
		this.usedBar = usedBar;
		this.memoryBar = memoryBar;
		this.cacheBar = cacheBar;
	}

	/**
	 * Used space is total minus available, so blocks reserved from apps count as used. The cache
	 * amount comes from the caller and is not measured here.
	 */
	public void setMemoryInfoToGrap(long cacheSize)
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The cast applies to the first operand, so the multiplication runs in long and a large
		// partition does not overflow int.
		long total = (long) stat.getBlockSize() * stat.getBlockCount();
		long free = getAvailableInternalMemorySize();
		long used = total - free;
		textView_cacheMemory.setText(formatSize(cacheSize));
		textView_freeMemory.setText(formatSize(free));
		textView_usedMemory.setText(formatSize(used));
		// This guards the divisions below. With a zero-sized partition the texts still update but
		// the bars keep their old widths.
		if (total > 0)
		{
			// The bars scale to memoryBar's current width. Before that view is laid out this is 0,
			// and both bars get width 0.
			int width = memoryBar.getWidth();
			// Multiplying before dividing keeps precision. For example, width 1000 with 768 MiB
			// used of 1024 MiB gives 1000 * 768 / 1024 = 750.
			usedBar.getLayoutParams().width = (int) (width * used / total);
			// Math.min caps the cache bar at the full width even if the reported cache exceeds the
			// partition.
			cacheBar.getLayoutParams().width = (int) (width * Math.min(cacheSize, total) / total);
			// The layout params were changed in place, so the bars only take their new widths
			// after these layout requests.
			usedBar.requestLayout();
			cacheBar.requestLayout();
		}
	}

	public static long getAvailableInternalMemorySize()
	{
		return getAvailableSize(Environment.getDataDirectory().getPath());
	}

	public static long getAvailableExternalMemorySize()
	{
		// Returns 0 when external storage is not mounted, rather than querying a missing path.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return 0;
		return getAvailableSize(Environment.getExternalStorageDirectory().getPath());
	}

	private static long getAvailableSize(String path)
	{
		StatFs stat = new StatFs(path);
		// Counts only the blocks available to apps, not all free blocks.
		return (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}

	public static String formatSize(long size)
	{
		return Formatter.GetHumanReadableByteCount(size, false);
	}
}
