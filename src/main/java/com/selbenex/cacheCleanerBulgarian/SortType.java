/*
 * Lists the sort orders by name, date, size and cache size, each ascending or descending.
 */
package com.selbenex.cacheCleanerBulgarian;

public enum SortType{
byNameAsc,
byNameDsc,
byDateAsc,
byDateDsc,
bySizeAsc,
bySizeDsc,
byCacheSizeAsc,
byCacheSizeDsc
}
