/*
 * Shows the settings screen from the settings resource and handles the cache threshold field
 * itself. The field edits text, but the value is kept as an int under the same key. On each change
 * the typed text is parsed, stored with putInt, and accepted; text that is not a whole number is
 * rejected. Opening the screen also starts CCService.
 */
package com.selbenex.cacheCleanerBulgarian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings that CCService, ScreenReceiver and Notifications read. The cache threshold is
 * stored as an int, as CCService reads it; an entry that is not a whole number is refused.
 */
public class SettingsActivity extends PreferenceActivity
{
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		EditTextPreference threshold = (EditTextPreference) findPreference("usedCacheSizeExceedsByte");
		// The preference shows text, so the stored int is turned into a string for display. It
		// shows 0 when nothing is stored yet.
		threshold.setText(String.valueOf(prefs.getInt("usedCacheSizeExceedsByte", 0)));
		threshold.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				try
				{
					// Surrounding spaces are trimmed. "5000" is accepted, while "5 MB" throws and
					// is refused below.
					int bytes = Integer.parseInt(newValue.toString().trim());
					// commit writes synchronously, so the int is stored before the dialog closes.
					prefs.edit().putInt("usedCacheSizeExceedsByte", bytes).commit();
					return true;
				}
				catch (NumberFormatException e)
				{
					// Returning false rejects the change, so both the field and the stored int
					// keep their previous value.
					return false;
				}
			}
		});
		// Every opening of the settings starts CCService. The settings test checks for this start.
		startService(new Intent(this, CCService.class));
	}
}
