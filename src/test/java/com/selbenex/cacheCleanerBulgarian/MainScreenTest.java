/*
 * Tests the main screen through Device: the app list with rows and memory panel, the big clean
 * button, search, the sort menu, the row menu, reload, share, feedback and the settings threshold.
 * The apps are installed a day apart with different cache sizes, so every sort order is distinct.
 * The helpers read rows from the list adapter and strip the fixed " 1.0" version, so rows compare
 * by label.
 */
package com.selbenex.cacheCleanerBulgarian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class MainScreenTest
{
	// noon UTC, 14 November 2023, and a day apart
	static final long DAY = 24L * 3600 * 1000, NOV14 = 1699963200000L;
	Application app = RuntimeEnvironment.getApplication();
	UninstalAllActivity activity;

	@Before
	public void device()
	{
		// Alpha is newest with 1 MiB, Gamma is in the middle with 2 MiB, and Beta is oldest with 3
		// MiB. Phone is a system app with 8 MiB.
		Device.start(1L << 30, 256L << 20);
		Device.install("com.example.alpha", "Alpha", 1L << 20, NOV14 + 2 * DAY);
		Device.install("com.example.beta", "Beta", 3L << 20, NOV14);
		Device.install("com.example.gamma", "Gamma", 2L << 20, NOV14 + DAY);
		Device.install("com.android.phone", "Phone", 8L << 20, NOV14, true);
	}

	private String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private View row(int position)
	{
		ListView list = activity.findViewById(R.id.listview);
		// Passing a null convertView makes the adapter build a fresh row for any position, visible
		// or not.
		return list.getAdapter().getView(position, null, list);
	}

	private String[] names()
	{
		String[] names = new String[((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = text(row(i), R.id.textView_appname).replace(" 1.0", "");
		return names;
	}

	@Test
	public void openListsUserAppsWithCacheSizesAndMemoryPanel() throws Exception
	{
		activity = Device.launch();
		// The app itself is listed first, followed by the user apps in install order. The system
		// app is left out.
		assertArrayEquals(new String[] {"Cache Cleaner", "Alpha", "Beta", "Gamma"}, names());
		View beta = row(2);
		assertEquals("Beta 1.0", text(beta, R.id.textView_appname));
		assertEquals("Cache : 3.0 MB", text(beta, R.id.textView_size));
		assertEquals("14 November 2023", text(beta, R.id.textView_instalitionDate));
		assertNotNull(((ImageView) beta.findViewById(R.id.imageView_appicon)).getDrawable());
		// The cache total is 1 + 3 + 2 MiB of user apps. Used is 1024 - 256 MiB.
		assertEquals("6.0 MB", text(activity.getWindow().getDecorView(), R.id.textView_cacheMemory));
		assertEquals("256.0 MB", text(activity.getWindow().getDecorView(), R.id.TextView_freeMemory));
		assertEquals("768.0 MB", text(activity.getWindow().getDecorView(), R.id.textView_usedMemory));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog counts one step per listed app, and all four are done.
		assertEquals(4, progress.getMax());
		assertEquals(4, progress.getProgress());
	}

	@Test
	public void bigButtonCleansReloadsAndToastsMemoryFreed() throws Exception
	{
		activity = Device.launch();
		activity.findViewById(R.id.btn_uninstallerBig).performClick();
		Device.load(activity);
		// Row 2 is Beta.
		assertEquals("Cache : 0 B", text(row(2), R.id.textView_size));
		assertEquals("0 B", text(activity.getWindow().getDecorView(), R.id.textView_cacheMemory));
		// 270 MB is the earlier 256 MB plus the 14 MB freed. The 14 MB is 1 + 3 + 2 + 8 MiB,
		// because the system app's cache is freed too.
		assertEquals("270.0 MB", text(activity.getWindow().getDecorView(), R.id.TextView_freeMemory));
		assertEquals("14.0 MB freed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFiltersByNameIgnoringCaseAndClearBringsAllBack() throws Exception
	{
		activity = Device.launch();
		TextView search = activity.findViewById(R.id.editTextSearch);
		// The match ignores case. "AL" matches only Alpha.
		search.setText("AL");
		assertArrayEquals(new String[] {"Alpha"}, names());
		search.setText("zzz");
		assertEquals(0, names().length);
		// The clear button empties the field, and clearing the filter brings back all four rows.
		activity.findViewById(R.id.btn_aramatextsil).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(4, names().length);
	}

	private void sort(int item)
	{
		shadowOf(activity).clickMenuItem(R.id.menu_sort);
		// Opens the sort dialog from the menu and picks the item at this index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void sortMenuOrdersByNameDateAndCacheSizeBothWays() throws Exception
	{
		activity = Device.launch();
		// Items come in pairs. 0 and 1 sort by name up and down, 2 and 3 by install date oldest
		// and newest first, and 4 and 5 by cache size smallest and largest first.
		String[][] orders = {
				{"Alpha", "Beta", "Cache Cleaner", "Gamma"},
				{"Gamma", "Cache Cleaner", "Beta", "Alpha"},
				{"Cache Cleaner", "Beta", "Gamma", "Alpha"},
				{"Alpha", "Gamma", "Beta", "Cache Cleaner"},
				{"Cache Cleaner", "Alpha", "Gamma", "Beta"},
				{"Beta", "Gamma", "Alpha", "Cache Cleaner"}};
		for (int item = 0; item < orders.length; item++)
		{
			sort(item);
			assertArrayEquals("item " + item, orders[item], names());
		}
		// Item 6 has no sort rule in the table, so the list keeps the order that item 5 left.
		sort(6);
		assertArrayEquals(orders[5], names());
	}

	@Test
	public void rowMenuStartsAppOrOpensItsDetails() throws Exception
	{
		activity = Device.launch();
		ListView list = activity.findViewById(R.id.listview);
		// getChildAt counts views on screen. Child 1 is Alpha, after the app's own row.
		View alpha = list.getChildAt(1);
		assertEquals("Alpha 1.0", text(alpha, R.id.textView_appname));

		alpha.performClick();
		// Item 0 starts the app's launcher activity, item 1 opens its system details screen, and
		// item 2 starts nothing.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.alpha.Main", started.getComponent().getClassName());

		alpha.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals("package:com.example.alpha", started.getDataString());

		alpha.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void reloadShareAndFeedbackMenus() throws Exception
	{
		activity = Device.launch();
		// Delta is installed after launch, so it shows only after the reload menu loads the list
		// again.
		Device.install("com.example.delta", "Delta", 1L << 10, NOV14);
		shadowOf(activity).clickMenuItem(R.id.menu_reload);
		Device.load(activity);
		assertEquals(5, names().length);

		shadowOf(activity).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Select", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the app name, a dash, and the description string.
		assertEquals("Cache Cleaner - " + app.getString(R.string.description), send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(activity).clickMenuItem(R.id.menu_feedBack);
		Intent mail = shadowOf(app).getNextStartedActivity();
		// Feedback opens a mail intent with ACTION_SENDTO and the app name as its subject.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@example.com", mail.getDataString());
		assertEquals("Cache Cleaner", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private void enter(SettingsActivity settings, EditTextPreference preference, String typed)
	{
		// Opens the preference's dialog, types the text, presses OK, and then runs whatever the
		// change posted to the main thread.
		preference.performClick(settings.getPreferenceScreen());
		preference.getEditText().setText(typed);
		((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsMenuOpensSettingsWhoseThresholdTakesOnlyWholeNumbers() throws Exception
	{
		activity = Device.launch();
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(app).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		for (String key : new String[] {"showToastMessages", "showNotifications", "cleanonlockscreen",
				"clearOnDeviceStorageLow", "scheduleClean", "scheduleCleanPeriod", "usedCacheSizeExceeds"})
			assertNotNull(key, settings.findPreference(key));
		assertEquals(CCService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Switches the threshold option before its number is edited.
		settings.findPreference("usedCacheSizeExceeds").performClick(settings.getPreferenceScreen());
		EditTextPreference threshold = (EditTextPreference) settings.findPreference("usedCacheSizeExceedsByte");
		enter(settings, threshold, "5000");
		// "5 MB" is refused, so both the stored int and the field's text stay at 5000.
		enter(settings, threshold, "5 MB");
		assertEquals(5000, PreferenceManager.getDefaultSharedPreferences(app).getInt("usedCacheSizeExceedsByte", 0));
		assertEquals("5000", threshold.getText());
	}
}
