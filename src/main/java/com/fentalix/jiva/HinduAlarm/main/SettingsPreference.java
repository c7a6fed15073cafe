package com.fentalix.jiva.HinduAlarm.main;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fentalix.jiva.HinduAlarm.R;

/**
 * Settings screen. Its choices are stored as strings in the default shared preferences under the
 * keys that SharedPreferenceUtility reads: silence_after, snooze_length and alarm_volume.
 */
public class SettingsPreference extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
