package com.fentalix.jiva.HinduAlarm.main;

/**
 * One day row returned by the alarm-and-ringtone join query, with a portrait image id, ringtone id
 * and URI. When an alarm fires, only the day name and the enabled flag are read to choose the next
 * weekday and to count enabled days.
 */
public class AlarmDayModelJoin {

    private int mImageIdPotrait;
    private String mDayName;
    private int mRingtoneId;
    private String mRingtoneUri;
    /**
     * A one-shot alarm becomes fully disabled when exactly one day is enabled at firing time.
     */
    private boolean mDayEnable;

    public int getmImageIdPotrait() {
        return mImageIdPotrait;
    }

    public void setmImageIdPotrait(int mImageIdPotrait) {
        this.mImageIdPotrait = mImageIdPotrait;
    }

    public String getmDayName() {
        return mDayName;
    }

    public void setmDayName(String mDayName) {
        this.mDayName = mDayName;
    }

    public int getmRingtoneId() {
        return mRingtoneId;
    }

    public void setmRingtoneId(int mRingtoneId) {
        this.mRingtoneId = mRingtoneId;
    }

    public String getmRingtoneUri() {
        return mRingtoneUri;
    }

    public void setmRingtoneUri(String mRingtoneUri) {
        this.mRingtoneUri = mRingtoneUri;
    }

    public boolean ismDayEnable() {
        return mDayEnable;
    }

    public void setmDayEnable(boolean mDayEnable) {
        this.mDayEnable = mDayEnable;
    }
}
