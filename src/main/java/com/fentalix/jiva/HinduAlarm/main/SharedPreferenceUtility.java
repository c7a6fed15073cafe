/*
 * Holds an in-memory copy of nine alarm settings from the app's default SharedPreferences. The
 * constructor reads them all once, using defaults for missing keys, and the setters change only
 * that copy. Nothing is stored until applySharedPreferenceChanges rewrites the file. Two instances
 * created at the same time each hold their own snapshot, so whichever is applied last wins for
 * every key.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/*
Shared prefence Utility to add and retrive alarm details to and from shared prefrence
 */
public class SharedPreferenceUtility {
    private boolean mAlreadyRunningAlarm;
    private String mSilenceAfter;
    private String mSnoozeLength;
    private String mAlarmVolume;
    private int mDismissId;
    private boolean mBackFromEditScreen;
    private boolean mFirstTimeTutorial;
    private boolean mFirstTimeTutorialEdit;
    private int mShowBuyAppCount;
    /**
     * Created once from the same preferences the values were read from, and reused by
     * applySharedPreferenceChanges.
     */
    private SharedPreferences.Editor mEditor;

    public SharedPreferenceUtility(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mAlreadyRunningAlarm = prefs.getBoolean(StaticVariables.ALREADY_RUNNING_ALARM, false);
        // These three are strings with no setters, so they are written back exactly as read, or as
        // their defaults if the keys were absent.
        mSilenceAfter = prefs.getString(StaticVariables.SILENCE_AFTER, StaticVariables.DEFAULT_SILENCE_AFTER);
        mSnoozeLength = prefs.getString(StaticVariables.SNOOZE_LENGTH, StaticVariables.DEFAULT_SNOOZE_LENGTH);
        mAlarmVolume = prefs.getString(StaticVariables.ALARM_VOLUME, StaticVariables.DEFAULT_ALARM_VOLUME);
        mDismissId = prefs.getInt(StaticVariables.DISMISS_ID, StaticVariables.DEFAULT_DISMISS_ID);
        mBackFromEditScreen = prefs.getBoolean(StaticVariables.BACK_FROM_EDIT_SCREEN, false);
        // Both tutorial flags default to true, so a fresh install reads as a first run. The
        // buy-app count starts at 1 and the dismiss id at DEFAULT_DISMISS_ID, which is 0.
        mFirstTimeTutorial = prefs.getBoolean(StaticVariables.FIRST_TIME_TUTORIAL, true);
        mFirstTimeTutorialEdit=prefs.getBoolean(StaticVariables.FIRST_TIME_EDIT, true);
        mShowBuyAppCount=prefs.getInt(StaticVariables.SHOW_BUY_APP,1);
        mEditor = prefs.edit();
    }

    public boolean ismFirstTimeTutorialEdit() {
        return mFirstTimeTutorialEdit;
    }

    public void setmFirstTimeTutorialEdit(boolean mFirstTimeTutorialEdit) {
        this.mFirstTimeTutorialEdit = mFirstTimeTutorialEdit;
    }

    public int getmShowBuyAppCount() {
        return mShowBuyAppCount;
    }

    public void setmShowBuyAppCount(int mShowBuyAppCount) {
        this.mShowBuyAppCount = mShowBuyAppCount;
    }

    public String getmSnoozeLength() {
        return mSnoozeLength;
    }

    public boolean isAlreadyRunningAlarm() {
        return mAlreadyRunningAlarm;
    }

    public void setAlreadyRunningAlarm(boolean alreadyRunningAlarm) {
        mAlreadyRunningAlarm = alreadyRunningAlarm;
    }

    public String getSilenceAfter() {
        return mSilenceAfter;
    }

    public String getAlarmVolume() {
        return mAlarmVolume;
    }

    public int getDismissId() {
        return mDismissId;
    }

    public void setDismissId(int dismissId) {
        mDismissId = dismissId;
    }

    public void setBackFromEditScreen(boolean backFromEditScreen) {
        mBackFromEditScreen = backFromEditScreen;
    }

    public boolean isFirstTimeTutorial() {
        return mFirstTimeTutorial;
    }

    public void setFirstTimeTutorial(boolean firstTimeTutorial) {
        mFirstTimeTutorial = firstTimeTutorial;
    }

    public void applySharedPreferenceChanges() {
        // clear() takes effect before the puts on commit. Every key in the default preferences
        // file is dropped, including any this class does not hold, and only these nine are written
        // back.
        mEditor.clear();
        mEditor.putBoolean(StaticVariables.ALREADY_RUNNING_ALARM, this.mAlreadyRunningAlarm);
        mEditor.putString(StaticVariables.SILENCE_AFTER, this.mSilenceAfter);
        mEditor.putString(StaticVariables.SNOOZE_LENGTH, this.mSnoozeLength);
        mEditor.putString(StaticVariables.ALARM_VOLUME, this.mAlarmVolume);
        mEditor.putInt(StaticVariables.DISMISS_ID, this.mDismissId);
        mEditor.putBoolean(StaticVariables.BACK_FROM_EDIT_SCREEN, this.mBackFromEditScreen);
        mEditor.putBoolean(StaticVariables.FIRST_TIME_TUTORIAL, this.mFirstTimeTutorial);
        mEditor.putBoolean(StaticVariables.FIRST_TIME_EDIT, this.mFirstTimeTutorialEdit);
        mEditor.putInt(StaticVariables.SHOW_BUY_APP, this.mShowBuyAppCount);
        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure.
        mEditor.apply();
    }
}
