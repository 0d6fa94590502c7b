package com.selbenex.cacheCleanerBulgarian;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Exposes sections as one flat list, where position = rows in all earlier sections + row. The
 * position-based methods are final; subclasses override the (section, row) variants.
 */
public abstract class SectionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private int[] rowCounts;
    private SparseArray<int[]> sectionRows = new SparseArray<int[]>();

    /**
     * The constructor already calls getSectionCount and getRowCount, so subclass overrides run
     * before the subclass constructor body.
     */
    public SectionListAdapter() {
        updateRowCount();
    }

    /**
     * Calls getRowCount() on the underlying class and stores it in local array
     * this needs to be called every time you need to get a fresh count of the number of rows
     */
    private void updateRowCount() {
        int sectionCount = getSectionCount();
        if (rowCounts == null || rowCounts.length != sectionCount) {
            rowCounts = new int[sectionCount];
        }
        for (int i = 0;i < sectionCount;i++) {
            rowCounts[i] = getRowCount(i);
        }
    }

    /**
     * Maps a list position to its section and row, caching the result so
     * this only needs to be computed once for each position.
     * Returns {-1, -1} if the position lies outside every section.
     */
    private int[] getSectionRow(int position) {
        // Mappings stay cached until notifyDataSetChanged clears them, so changing row counts
        // without that call keeps the old mappings.
        int[] sectionRow = sectionRows.get(position);
        if (sectionRow == null) {
            int sectionCount = getSectionCount();
            int offset = position;
            // With row counts {3, 2}, position 4 skips section 0 (offset becomes 1), and 1 < 2
            // gives {1, 1}.
            for (int i = 0;i < sectionCount;i++) {
                int rowCount = rowCounts[i];
                if (offset < rowCount) {
                    sectionRow = new int[]{i, offset};
                    break;
                }
                offset -= rowCount;
            }
            if (sectionRow == null) {
                sectionRow = new int[]{ -1, -1};
            }
            sectionRows.put(position, sectionRow);
        }
        return sectionRow;
    }

    /**
     * If you replace the data underlying your SectionListAdapter, call this so that the
     * next time a method on this class is called, a fresh count is obtaiend from getRowCount()
     * and caches are reset.
     */
    @Override
    public void notifyDataSetChanged() {
        // Cleared before the counts are refreshed so the next lookup maps against the new counts.
        sectionRows.clear();
        updateRowCount();
        super.notifyDataSetChanged();
    }

    /**
     * Returns the sum of the row counts of all sections.
     */
    @Override
    public final int getCount() {
        // Reads getRowCount directly rather than the cached rowCounts, so it reflects new data
        // even before notifyDataSetChanged.
        int count = 0;
        int sectionCount = getSectionCount();
        for (int sectionIndex = 0;sectionIndex < sectionCount;sectionIndex++) {
            count+=getRowCount(sectionIndex);
        }
        return count;
    }

    /**
     * Tell list view that each section is its own view type, so recycled
     * views are only reused within the same section. The list view needs at least one.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getSectionCount());
    }

    @Override
    public final Object getItem(int position) {
        int[] sectionRow = getSectionRow(position);
        return getItem(sectionRow[0], sectionRow[1]);
    }
    /**
     * Default has no items; subclasses override to supply them.
     */
    public Object getItem(int section,int row) {
        return null;
    }
    @Override
    public final long getItemId(int position) {
        int[] sectionRow = getSectionRow(position);
        return getItemId(sectionRow[0], sectionRow[1]);
    }
    public long getItemId(int section, int row) {
        return 0;
    }
    @Override
    public final int getItemViewType(int position) {
        int[] sectionRow = getSectionRow(position);
        return getItemViewType(sectionRow[0], sectionRow[1]);
    }
    /**
     * A miss from getSectionRow gives section -1, which maps to -1, the list's ignore view type.
     */
    public int getItemViewType(int section,int row) {
        return (section < 0 || section >= getSectionCount()) ? -1 : section;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] sectionRow = getSectionRow(position);
        return getView(sectionRow[0], sectionRow[1], convertView, parent);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        int[] sectionRow = getSectionRow(position);
        return getDropDownView(sectionRow[0], sectionRow[1], convertView, parent);
    }
    @Override
    public final void onItemClick(android.widget.AdapterView<?> parent,View view,int position,long id){
        int[] sectionRow = getSectionRow(position);
        onItemClick(parent, view, sectionRow[0], sectionRow[1],id);
    }
    public void onItemClick(android.widget.AdapterView<?> parent,View view,int section,int row, long id){}
    @Override
    public final boolean onItemLongClick(android.widget.AdapterView<?> parent,View view,int position,long id){
        int[] sectionRow = getSectionRow(position);
        return onItemLongClick(parent, view, sectionRow[0], sectionRow[1], id);
    }
    public boolean onItemLongClick(android.widget.AdapterView<?> parent,View view,int section,int row, long id){
        return false;
    }
    @Override
    public final boolean isEnabled(int position) {
        int[] sectionRow = getSectionRow(position);
        return isEnabled(sectionRow[0], sectionRow[1]);
    }
    public boolean isEnabled(int section, int row) {
        return true;
    }
    /**
     * Default returns the recycled view unchanged, which may be null.
     */
    public View getDropDownView(int section,int row,View convertView,ViewGroup parent) {
        return convertView;
    }
    /** Returns the number of sections in your list */
    public abstract int getSectionCount();

    /** Returns the number of items in a particular section, identified by an index from 0..getSectionCount() */
    public abstract int getRowCount(int section);

    /**
     * Returns the view to be displayed for a particular item in a section
     * @param convertView a recycled view of the same section's view type, or null.
     */
    public abstract View getView(int section, int row, View convertView, ViewGroup parent);

}
