/*
 * Static helpers that turn install dates and byte counts into display strings.
 */
package com.selbenex.cacheCleanerBulgarian;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatter
{
	/**
	 * Форматирует дату для отображения пользователю
	 */
	public static String GetDate(Date res)
	{
		String result = "";
		try
		{
			Format formatter;
			// Formats as day, full US month name and year, such as "05 March 2014". A null date
			// throws, and the method returns "".
			formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
			result = formatter.format(res);

		}
		catch (Exception e)
		{
			result = "";
		}
		return result;
	}
	public static String GetHumanReadableByteCount(long bytes, boolean si) {
		  int unit = si ? 1000 : 1024;
		  if (bytes < unit) return bytes + " B";
		  // The exponent picks the unit. For example, 1,536,000 bytes with si false gives a log
		  // base 1024 of about 2.05, so exp is 2, the prefix is "M" and the output is "1.5 MB".
		  int exp = (int) (Math.log(bytes) / Math.log(unit));
		  String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + "";
		 return  String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
		}
}
