/*
 * Orders AppInfo objects by name, install date, total size or cache size, ascending or descending,
 * as chosen by the SortType. For name and date sorts, a pair with a missing value is handled
 * first, so null fields are never dereferenced. The size sorts compare values with > and == rather
 * than by subtracting them.
 */
package com.selbenex.cacheCleanerBulgarian;

import java.util.Comparator;

public class Comparer implements Comparator<AppInfo>
{
	SortType st;
	public Comparer(SortType st) {
		this.st = st;
	}
	@Override
	public int compare(AppInfo first, AppInfo second)
	{
		// res starts at -1, which is left when no branch matches. An app without a name or date
		// goes after the apps that have one, in both orders of that sort.
		int res = -1;
		if ((st.equals(SortType.byNameAsc) || st.equals(SortType.byNameDsc))
				&& (first.getAppname() == null || second.getAppname() == null))
		{
			// If the first name is null and the second is not, the result is 1 - 0 = 1, so the
			// first sorts after. If both are null, the result is 0.
			res = (first.getAppname() == null ? 1 : 0) - (second.getAppname() == null ? 1 : 0);
		}
		else if ((st.equals(SortType.byDateAsc) || st.equals(SortType.byDateDsc))
				&& (first.getInstallitionDate() == null || second.getInstallitionDate() == null))
		{
			res = (first.getInstallitionDate() == null ? 1 : 0) - (second.getInstallitionDate() == null ? 1 : 0);
		}
		else if (st.equals(SortType.byNameAsc) && second.getAppname() != null
				&& first.getAppname() != null)
		{
			res = first.getAppname().compareTo(second.getAppname());
		}
		else if (st.equals(SortType.byNameDsc) && second.getAppname() != null
				&& first.getAppname() != null)
		{
			// Descending order comes from swapping the operands. String.compareTo is
			// case-sensitive, so in ascending order "Zoo" comes before "apple".
			res = second.getAppname().compareTo(first.getAppname());
		}
		else if (st.equals(SortType.byDateAsc) && first.getInstallitionDate() != null
				&& second.getInstallitionDate() != null)
		{
			res = first.getInstallitionDate().compareTo(second.getInstallitionDate());
		}
		else if (st.equals(SortType.byDateDsc) && first.getInstallitionDate() != null
				&& second.getInstallitionDate() != null)
		{
			res = second.getInstallitionDate().compareTo(first.getInstallitionDate());
		}
		else if (st.equals(SortType.bySizeAsc))
		{
			// For example, with sizes 10 and 20 the second is larger, giving -1, so 10 comes
			// first.
			if (second.getSize() > first.getSize())
			{
				res = -1;
			}
			else if (second.getSize() == first.getSize())
			{
				res = 0;
			}
			else
			{
				res = 1;
			}
		}
		else if (st.equals(SortType.bySizeDsc))
		{
			if (first.getSize() > second.getSize())
			{
				res = -1;
			}
			else if (first.getSize() == second.getSize())
			{
				res = 0;
			}
			else
			{
				res = 1;
			}
		}
		else if (st.equals(SortType.byCacheSizeAsc))
		{
			if (second.getCacheSize() > first.getCacheSize())
			{
				res = -1;
			}
			else if (second.getCacheSize() == first.getCacheSize())
			{
				res = 0;
			}
			else
			{
				res = 1;
			}
		}
		else if (st.equals(SortType.byCacheSizeDsc))
		{
			// For example, with cache sizes 5 and 3 the first is larger, giving -1, so 5 comes
			// first.
			if (first.getCacheSize() > second.getCacheSize())
			{
				res = -1;
			}
			else if (first.getCacheSize() == second.getCacheSize())
			{
				res = 0;
			}
			else
			{
				res = 1;
			}
		}

		return res;
	}



}
