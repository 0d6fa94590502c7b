/*
 * Tests how SectionListAdapter maps flat list positions onto sections and rows. It uses a small
 * adapter whose section and row counts come from fields the test changes, and which records the
 * last section and row it was asked to bind. Counts are read again after notifyDataSetChanged. A
 * position past the end maps to -1, -1.
 */
package com.selbenex.cacheCleanerBulgarian;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionListAdapterTest
{
	int sections = 2;
	int[] rows = {3, 2};
	String bound;

	SectionListAdapter adapter = new SectionListAdapter() {
		@Override
		public int getSectionCount()
		{
			return sections;
		}

		@Override
		public int getRowCount(int section)
		{
			// A null rows array counts as empty sections.
			return rows == null ? 0 : rows[section];
		}

		@Override
		public View getView(int section, int row, View convertView, ViewGroup parent)
		{
			// Records the section and row the adapter resolved a flat position to.
			bound = section + "," + row;
			return convertView;
		}
	};

	@Test
	public void positionsMapToSectionAndRowAcrossSections()
	{
		adapter.notifyDataSetChanged();
		assertEquals(5, adapter.getCount());
		// With rows {3, 2}, position 2 is section 0 row 2. Position 4 is section 1 row 1, because
		// section 0 covers positions 0 to 2.
		adapter.getView(2, null, null);
		assertEquals("0,2", bound);
		adapter.getView(4, null, null);
		assertEquals("1,1", bound);
		// The view type equals the section index of the position.
		assertEquals(1, adapter.getItemViewType(4));
		// Position 5 is past the 5 rows, so section, row and view type are all -1.
		adapter.getView(5, null, null);
		assertEquals("-1,-1", bound);
		assertEquals(-1, adapter.getItemViewType(5));

		// With rows {1, 2}, position 1 is section 1 row 0 and position 2 is section 1 row 1.
		rows = new int[] {1, 2};
		adapter.notifyDataSetChanged();
		adapter.getView(2, null, null);
		assertEquals("1,1", bound);
	}

	@Test
	public void aListTakesTheAdapterWhileThereAreNoSections()
	{
		sections = 0;
		adapter.notifyDataSetChanged();
		// Setting the adapter on a ListView must succeed even when it has no sections and no rows.
		new ListView(RuntimeEnvironment.getApplication()).setAdapter(adapter);
		assertEquals(0, adapter.getCount());
	}
}
