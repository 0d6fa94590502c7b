package com.selbenex.cacheCleanerBulgarian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class MainScreenTest
{
	UninstalAllActivity activity;

	@Before
	public void device()
	{
		Device.start(1L << 30, 256L << 20);
		Device.install("com.example.alpha", "Alpha", 1L << 20, 0);
		Device.install("com.example.beta", "Beta", 3L << 20, 0);
	}

	private String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void openListsAppsWithCacheSizes() throws Exception
	{
		activity = Device.launch();
		ListView list = activity.findViewById(R.id.listview);
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			rows[i] = text(row, R.id.textView_appname) + " " + text(row, R.id.textView_size);
		}
		assertArrayEquals(new String[] {"Cache Cleaner 1.0 Cache : 0 B", "Alpha 1.0 Cache : 1.0 MB",
				"Beta 1.0 Cache : 3.0 MB"}, rows);
		assertEquals("4.0 MB", text(activity.getWindow().getDecorView(), R.id.textView_cacheMemory));
	}
}
