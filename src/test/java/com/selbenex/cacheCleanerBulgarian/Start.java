/*
 * Runs the app inside Robolectric from a main method, with Device as the package manager. The
 * single test installs apps from -Dapps, launches the main screen and prints it. It then plays
 * each -Dactions step, waits for loading through Device.load, and prints the screen again. The
 * print helpers walk the visible view tree and show texts, list rows from the adapter, the open
 * dialog, a new toast and any started activities. With -Dpng, the final screen is saved as a
 * picture.
 */
package com.selbenex.cacheCleanerBulgarian;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs the app in its host, Robolectric, on the device stand-in. It installs the apps of
 * -Dapps ("package:label:cacheBytes,..."), opens the main screen from the launcher and prints it,
 * then plays -Dactions (";" between them: tap:ID, menu:ID, type:ID=text, pick:N for the open
 * dialog's item, row:N for a list row) and prints the screen after each. -Dpng=FILE saves the
 * screen as a picture at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	/**
	 * Counts the toasts already printed, so each toast prints only once.
	 */
	private int toasts;

	public static void main(String[] args)
	{
		// JUnitCore drives the Robolectric runner, which sets up the Android environment that run
		// needs.
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// The exit status is 0 only when the test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		Device.start(1L << 30, 256L << 20);
		// Entries without exactly three ":" fields are skipped. A label containing ":" is
		// therefore skipped as well. A non-numeric size throws.
		for (String app : System.getProperty("apps", "").split(","))
		{
			String[] fields = app.trim().split(":");
			if (fields.length == 3)
				Device.install(fields[0], fields[1], Long.parseLong(fields[2]), System.currentTimeMillis());
		}
		UninstalAllActivity activity = Device.launch();
		print(activity, "start");
		for (String action : System.getProperty("actions", "").split(";"))
		{
			// The limit 2 keeps everything after the first ":" together. For example,
			// "type:editTextSearch=a:b" types "a:b".
			String[] parts = action.trim().split(":", 2);
			// Empty steps are skipped, including the default empty -Dactions and a trailing ";".
			if (parts.length < 2)
				continue;
			switch (parts[0])
			{
			case "tap":
				activity.findViewById(id(parts[1])).performClick();
				break;
			case "menu":
				shadowOf(activity).clickMenuItem(id(parts[1]));
				break;
			case "type":
				String[] typed = parts[1].split("=", 2);
				((TextView) activity.findViewById(id(typed[0]))).setText(typed.length > 1 ? typed[1] : "");
				break;
			case "pick":
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(parts[1]));
				break;
			case "row":
				((ListView) activity.findViewById(R.id.listview)).getChildAt(Integer.parseInt(parts[1])).performClick();
				break;
			default:
				throw new IllegalArgumentException("unknown action " + action);
			}
			// Once the list task has finished, the wait returns at once, but the looper is still
			// idled for 2 s after every step.
			Device.load(activity);
			print(activity, action.trim());
		}
		String png = System.getProperty("png", "");
		if (!png.isEmpty())
		{
			View screen = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's size after layout.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(png))
			{
				// PNG is lossless, so the quality argument has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen saved to " + png);
		}
	}

	private static int id(String name)
	{
		// Resolves an id by its resource entry name, as written in the actions, for example
		// "btn_uninstallerBig".
		return RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	private void print(UninstalAllActivity activity, String after)
	{
		System.out.println("== screen after " + after);
		walk(activity.findViewById(android.R.id.content));
		// Only the latest dialog is printed, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing())
		{
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle());
			CharSequence[] items = shadowOf((AlertDialog) dialog).getItems();
			for (int i = 0; items != null && i < items.length; i++)
				System.out.println("  item " + i + ": " + items[i]);
		}
		if (ShadowToast.shownToastCount() > toasts)
		{
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent started;
		// Drains every started activity, so each one prints once, after the step that started it.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			System.out.println("started: " + started + (started.getExtras() != null ? " " + started.getExtras() : ""));
	}

	private void walk(View view)
	{
		// A hidden view is skipped together with all its children.
		if (!view.isShown())
			return;
		if (view instanceof ListView)
		{
			ListView list = (ListView) view;
			// A list prints every adapter row, including rows off screen.
			System.out.println("list: " + list.getAdapter().getCount() + " rows");
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				System.out.println("  row " + i + ": " + texts(list.getAdapter().getView(i, null, list)));
		}
		else if (view instanceof TextView)
		{
			// A view without an id prints with an empty name.
			String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
			System.out.println(name + ": " + ((TextView) view).getText());
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				walk(((ViewGroup) view).getChildAt(i));
		}
	}

	private static String texts(View view)
	{
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder joined = new StringBuilder();
		// Collects the non-empty texts of a row depth-first and joins them with " | ".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			String text = texts(((ViewGroup) view).getChildAt(i));
			if (!text.isEmpty())
				joined.append(joined.length() > 0 ? " | " : "").append(text);
		}
		return joined.toString();
	}
}
