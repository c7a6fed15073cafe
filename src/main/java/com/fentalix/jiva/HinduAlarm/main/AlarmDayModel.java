package com.fentalix.jiva.HinduAlarm.main;

/**
 * One day row of an alarm: the day's name, whether it is enabled, its ringtone URI and title, and
 * a default id. The receiver hands a list of these to the next-alarm search when it rebuilds the
 * schedule.
 */
public class AlarmDayModel {

    private int mId;
    private String mDayName;
    private int mAlarmDefaultId;
    private String mRingtoneUri;
    private String mRingtoneUriTitle;
    /**
     * Days that are not enabled are skipped when deciding where the alarm rings next.
     */
    private boolean mDayEnable;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmDayName() {
        return mDayName;
    }

    public void setmDayName(String mDayName) {
        this.mDayName = mDayName;
    }

    public int getmAlarmDefaultId() {
        return mAlarmDefaultId;
    }

    public void setmAlarmDefaultId(int mAlarmDefaultId) {
        this.mAlarmDefaultId = mAlarmDefaultId;
    }

    public String getmRingtoneUri() {
        return mRingtoneUri;
    }

    public void setmRingtoneUri(String mRingtoneUri) {
        this.mRingtoneUri = mRingtoneUri;
    }

    public String getmRingtoneUriTitle() {
        return mRingtoneUriTitle;
    }

    public void setmRingtoneUriTitle(String mRingtoneUriTitle) {
        this.mRingtoneUriTitle = mRingtoneUriTitle;
    }

    public boolean ismDayEnable() {
        return mDayEnable;
    }

    public void setmDayEnable(boolean mDayEnable) {
        this.mDayEnable = mDayEnable;
    }
}
