package com.fentalix.jiva.HinduAlarm.main;

/**
 * One main alarm row: its time of day, label and the vibrate, enable, snooze and repeat flags.
 * When an alarm fires, the stored hour and minute set the next weekly firing and the label becomes
 * the missed-alarm subtext.
 */
public class AlarmMainModel {
    private int mId;
    /**
     * Used as HOUR_OF_DAY, so it runs on a 24-hour scale.
     */
    private int mAlarmTimeHour;
    private int mAlarmTimeMin;
    private boolean mVibrate;
    private boolean mEnable;
    private String mLabel;
    private boolean mSnooze;
    /**
     * When false, a firing disables that day, and the whole alarm too if it was the last enabled
     * day.
     */
    private boolean mRepeat;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getmAlarmTimeHour() {
        return mAlarmTimeHour;
    }

    public void setmAlarmTimeHour(int mAlarmTimeHour) {
        this.mAlarmTimeHour = mAlarmTimeHour;
    }

    public int getmAlarmTimeMin() {
        return mAlarmTimeMin;
    }

    public void setmAlarmTimeMin(int mAlarmTimeMin) {
        this.mAlarmTimeMin = mAlarmTimeMin;
    }

    public boolean ismVibrate() {
        return mVibrate;
    }

    public void setmVibrate(boolean mVibrate) {
        this.mVibrate = mVibrate;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public boolean ismSnooze() {
        return mSnooze;
    }

    public void setmSnooze(boolean mSnooze) {
        this.mSnooze = mSnooze;
    }

    public boolean ismEnable() {
        return mEnable;
    }

    public void setmEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }

    public boolean ismRepeat() {
        return mRepeat;
    }

    public void setmRepeat(boolean mRepeat) {
        this.mRepeat = mRepeat;
    }
}
