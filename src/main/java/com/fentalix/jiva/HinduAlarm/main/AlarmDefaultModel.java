package com.fentalix.jiva.HinduAlarm.main;

/**
 * A day entry holding a day name, ringtone name and id, an image id and a default-day flag. It can
 * be built whole through the six-argument constructor or filled field by field through setters.
 */
public class AlarmDefaultModel {

    private int mId;
    private String mDayName;
    private String mRingtoneName;
    private int mRingtoneId;
    private int mImageId;
    private boolean mDefaultDay;

    /**
     * The arguments are stored in the same order as the fields, with no checks on them.
     */
    public AlarmDefaultModel(int mId, String mDayName, String mRingtoneName, int mRingtoneId, int mImageId, boolean mDefaultDay) {
        this.mId = mId;
        this.mDayName = mDayName;
        this.mRingtoneName = mRingtoneName;
        this.mRingtoneId = mRingtoneId;
        this.mImageId = mImageId;
        this.mDefaultDay = mDefaultDay;
    }

    /**
     * Leaves every field at the Java default (0, null or false) until the setters fill it.
     */
    public AlarmDefaultModel() {
    }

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

    public String getmRingtoneName() {
        return mRingtoneName;
    }

    public void setmRingtoneName(String mRingtoneName) {
        this.mRingtoneName = mRingtoneName;
    }

    public int getmRingtoneId() {
        return mRingtoneId;
    }

    public void setmRingtoneId(int mRingtoneId) {
        this.mRingtoneId = mRingtoneId;
    }

    public int getmImageId() {
        return mImageId;
    }

    public void setmImageId(int mImageId) {
        this.mImageId = mImageId;
    }

    public boolean ismDefaultDay() {
        return mDefaultDay;
    }

    public void setmDefaultDay(boolean mDefaultDay) {
        this.mDefaultDay = mDefaultDay;
    }
}
