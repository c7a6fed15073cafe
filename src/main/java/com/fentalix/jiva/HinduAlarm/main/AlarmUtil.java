/*
 * Static helpers for scheduling weekday alarms. getDayInt and getDayName map the day-name
 * constants in StaticVariables to Calendar weekday numbers and back. findNextAlarm uses getDayInt
 * to pick the next enabled weekday and returns a Calendar for that day at the alarm time.
 * createAlarm registers a broadcast to AlarmBootReceiver for a given id, and cancelAlarm later
 * rebuilds a matching PendingIntent for that id and for its snooze id (id + 100000). Both must use
 * the same action and request code for cancelling to work. The remaining helpers format times,
 * toasts and the remaining-time message.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmUtil {
    /**
     * Toast message
     */
    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param ringToneData Uri to Ringtone
     * @return @Ringtone Title
     */
    public static String getRingtoneTitle(String ringToneData, Context context) {
        String ringtoneTitle = StaticVariables.EMPTY;
        try {
            // Any failure, such as a null string or a Uri whose ringtone cannot be loaded, is
            // caught and the result stays StaticVariables.EMPTY. On success StaticVariables.SYSTEM
            // is appended to the title.
            ringtoneTitle = RingtoneManager.getRingtone(context, Uri.parse(ringToneData)).getTitle(context) + StaticVariables.SYSTEM;
        } catch (Exception e) {
            // Keep "Empty" when the ringtone cannot be read.
        }
        return ringtoneTitle;
    }

    /**
     * @param day For Ex "M" for Monday
     * @return Day Number where 2 is Monday
     */
    public static int getDayInt(String day, boolean startDayWithZero) {
        int dayInt;
        // Numbers follow Calendar.DAY_OF_WEEK, from Sunday 1 to Saturday 7, and an unmatched name
        // gives 0. A null day throws NullPointerException from the string switch.
        switch (day) {
            case StaticVariables.Su:
                dayInt = 1;
                break;
            case StaticVariables.M:
                dayInt = 2;
                break;
            case StaticVariables.T:
                dayInt = 3;
                break;
            case StaticVariables.W:
                dayInt = 4;
                break;
            case StaticVariables.Th:
                dayInt = 5;
                break;
            case StaticVariables.F:
                dayInt = 6;
                break;
            case StaticVariables.S:
                dayInt = 7;
                break;
            default:
                dayInt = 0;
                break;
        }
        // With startDayWithZero, Sunday becomes 0 and Saturday 6, and an unknown name gives -1.
        if (startDayWithZero)
            return dayInt - 1;
        else
            return dayInt;

    }

    /**
     * Set data broadcast receiver and Pending intent.
     */
    public static void createAlarm(int id, Calendar cal, int dayNext, Context context, boolean isSnooze) {
        // Get an instance of the AlarmManager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This changes the caller's Calendar, zeroing its seconds before the hour, minute and
        // trigger time are read from it.
        cal.set(Calendar.SECOND, 0);
        // Intent to call when alarm fires
        Intent alarmIntent = new Intent(context, AlarmBootReceiver.class);
        alarmIntent.putExtra(StaticVariables._ID, id);
        alarmIntent.putExtra(StaticVariables.WEEKDAY, dayNext);
        alarmIntent.putExtra(StaticVariables.ALARMTIMEHOUR, cal.get(Calendar.HOUR_OF_DAY));
        alarmIntent.putExtra(StaticVariables.ALARMTIMEMIN, cal.get(Calendar.MINUTE));
        alarmIntent.putExtra(StaticVariables.SNOOZE, isSnooze);
        alarmIntent.setAction(StaticVariables.RECEIVER_ALARM);
        // The request code id, together with the action and the receiver class, identifies this
        // alarm. FLAG_CANCEL_CURRENT drops any earlier PendingIntent with that identity so the new
        // extras take effect.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Set the RTC to time of day in milliseconds from the epoch
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // From KitKat, plain set may be delivered inexactly, so setExact is used there and set
            // only below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP,
                        cal.getTimeInMillis(),
                        alarmPendingIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP,
                        cal.getTimeInMillis(),
                        alarmPendingIntent);
            }
        } else {
            // Lollipop and newer schedule an alarm clock, and the same PendingIntent is also
            // passed as the info's show intent.
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(cal.getTimeInMillis(), alarmPendingIntent), alarmPendingIntent);
        }
    }

    /**
     * @param timeHour in DateFormat.
     * @param timeMin  in DateFormat.
     * @return AlarmTime String like 10:45 PM
     */
    public static String createTimeString(int timeHour, int timeMin, Context context) {
        String timeStr;
        String AM_PM = "";
        // In 12-hour mode, hour 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 1 PM. In 24-hour
        // mode the hour is used unchanged with no suffix.
        if (!DateFormat.is24HourFormat(context)) {
            if (timeHour < 12) {
                AM_PM = " AM";
            } else {
                AM_PM = " PM";
            }
            timeHour = (timeHour % 12);
            if (timeHour == 0)
                timeHour = 12;
        }
        timeStr = String.format(StaticVariables.format2Digit, timeHour) + ":" + String.format(StaticVariables.format2Digit, timeMin) + AM_PM;
        return timeStr;
    }

    /**
     * Cancel any notifications, using the model ID as an identifier
     */
    public static void cancelNotification(int id, Context context) {
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAlarm calls this with both the alarm id and its snooze id.
        mNotifyMgr.cancel(id);
    }

    /**
     * @param mListAlarmDayModelList list of week days with their enabled state.
     * @return calendar set to the next time the alarm should ring.
     */
    public static Calendar findNextAlarm(List<AlarmDayModel> mListAlarmDayModelList, int mAlarmTimeHour, int mAlarmTimeMin) {

        // firstDay ends as the chosen weekday (1 to 7). earliestDay holds the first enabled day
        // before today, or today when its time has passed. sameDay holds today when its alarm time
        // is still ahead.
        int firstDay = 0;
        int earliestDay = 0;
        int sameDay = 0;
        ArrayList<String> days_arr = new ArrayList<>();
        Boolean next = false, after = false, same = false;
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarNext = Calendar.getInstance();
        // Sunday is 1 and Saturday 7, which matches getDayInt(day, false).
        int todaysDay = calendarNext.get(Calendar.DAY_OF_WEEK);

        calendarNext.set(Calendar.HOUR_OF_DAY, mAlarmTimeHour);
        calendarNext.set(Calendar.MINUTE, mAlarmTimeMin);
        calendarNext.set(Calendar.SECOND, 0);
        // calendarNext is today at the alarm time, so comparing it with calendarNow tells whether
        // today's slot has passed.
        calendarNext.set(Calendar.MILLISECOND, 0);

        /**
         * Add all Enable Days in array list
         */
        for (AlarmDayModel item : mListAlarmDayModelList) {
            if (item.ismDayEnable()) {
                days_arr.add(item.getmDayName());
            }
        }
        if (days_arr.size() > 0) {
            // Each flag keeps the first match in list order. Once today is found with its time
            // still ahead, same stops later days from changing earliestDay or firstDay.
            for (String day : days_arr) {
                // Get int value of daily.
                int dayInt = AlarmUtil.getDayInt(day, false);

                // First enabled day before today
                if (dayInt < todaysDay && !next && !same) {
                    next = true;
                    earliestDay = dayInt;
                }

                // Next alarm is after today
                if (dayInt > todaysDay && !after && !same) {
                    after = true;
                    firstDay = dayInt;
                }

                // Next alarm must be today
                if (dayInt == todaysDay) {
                    // A time equal to or before now counts as passed. Today then becomes the
                    // fallback a week ahead, but only if no earlier or later day was recorded
                    // first.
                    if (calendarNext.compareTo(calendarNow) <= 0) {
                        if (!after && !next) {
                            next = true;
                            earliestDay = dayInt;
                        }
                    } else {
                        same = true;
                        sameDay = dayInt;
                    }
                }
            }
            // The first later day is kept only when one exists and today is not still pending.
            // Otherwise firstDay is today if pending, else the earliest earlier day.
            if (!after || same) {
                firstDay = next && !same ? earliestDay : sameDay;
            }
            // procced to next Day
            /**
             * I make non-negative solution. var todaysDay = 2, day = 1, then result -1, and I need 6.
             * var todaysDay = 6, day = 1, then result 2
             * var todaysDay = var day = 1, result 7
             */
        }
        int allDays = 7;
        // Today Wednesday (4) with Friday (6) enabled gives (6 - 4 + 7) % 7 = 2. With only Monday
        // (2) enabled it gives (2 - 4 + 7) % 7 = 5. With only today enabled and its time passed, 0
        // becomes 7; with its time still ahead, same keeps 0 and the alarm rings today.
        int dayNext = (firstDay - todaysDay + allDays) % allDays;
        if (dayNext == 0 && !same) {
            dayNext = 7;
        }
        /**
         * Schedule alarm for "dayNext" day.
         */
        calendarNext.add(Calendar.DAY_OF_YEAR, dayNext);
        return calendarNext;
    }

    /**
     * Cancle Alarm manager and Notification
     */
    public static void cancelAlarm(int id, Context context) {
        // Get an instance of the AlarmManager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel alarms and notification
        Intent alarmIntent = new Intent(context, AlarmBootReceiver.class);
        // Intent matching ignores extras, so the action, receiver and request code alone identify
        // the PendingIntent that createAlarm registered.
        alarmIntent.setAction(StaticVariables.RECEIVER_ALARM);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent or creates one. It is then
        // cancelled and removed from AlarmManager.
        pendingIntent.cancel();
        am.cancel(pendingIntent);
        cancelNotification(id, context);

        /**
         * Cancel Snooze Time Alarm
         */
        int uniqueAlarmSnoozeId = id + 100000;
        // The snooze request code and notification id are id + 100000; for example, id 7 gives
        // 100007.
        pendingIntent = PendingIntent.getBroadcast(context, uniqueAlarmSnoozeId,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();
        am.cancel(pendingIntent);
        cancelNotification(uniqueAlarmSnoozeId, context);
    }

    /**
     * @return [0] "1" if hours and minutes were wrapped around, else "0"; [1] the remaining time message.
     */
    public static String[] calRemainingTime(Calendar mCalInput) {
        String mTime;
        String mMessage;
        Calendar calNow = Calendar.getInstance();
        // difference is the number of milliseconds until mCalInput. Each unit is the whole count
        // in that unit, reduced modulo the next larger unit.
        long difference = mCalInput.getTimeInMillis() - calNow.getTimeInMillis();
        long mSeconds = (difference / (1000)) % 60;
        long mMinutes = (difference / (1000 * 60)) % 60;
        long mHours = (difference / (1000 * 60 * 60)) % 24;
        long mDays = (difference / (1000 * 60 * 60 * 24)) % 24;
        boolean isHrMinZero = false;


        // Round minutes up using the leftover seconds
        if (mMinutes > 0 && mSeconds > 5) {
            mMinutes++;
        }
        if (mSeconds > 2 && mMinutes == 0) {
            mMinutes++;
        }
        // When no minute and no hour remain, for instance when the target equals now, the result
        // shows 23 hours and 59 min and the flag is set.
        if ((mMinutes == 0) && (mHours <= 0)) {
            mHours += 23;
            mMinutes += 59;
            isHrMinZero = true;
        }
        // mMinutes is negative only when mCalInput is already in the past.
        if (mMinutes < 0) {
            mHours += 23;
            mMinutes += 59;
            isHrMinZero = true;
        }

        String days = "s", minutes = "s", hours = "s";
        // Rounding can push 59 minutes to 60, which carries into the hours; hours reaching 24
        // carry into the days.
        if (mMinutes >= 60L) {
            mHours += 1;
            mMinutes -= 60;
        }
        if (mHours >= 24L) {
            mHours -= 24;
            mDays += 1;
        }

        // The plural "s" is dropped for any value below 2.
        if (mMinutes < 2) {
            minutes = "";
        }
        if (mHours < 2) {
            hours = "";
        }
        if (mDays < 2) {
            days = "";
        }


        // Under an hour, exactly 1 minute (with fewer than 2 days) reads "less than 1 min", and 0
        // minutes leaves the time part empty.
        if (mHours <= 0) {
            if (mMinutes == 1 && mDays < 2) {
                mTime = "less than " + mMinutes + " min" + minutes;
            } else if (mMinutes == 0) {
                mTime = "";
            } else {
                mTime = mMinutes + " min" + minutes;
            }
        } else {
            if (mMinutes == 0) {
                mTime = mHours + " hour" + hours;
            } else {
                mTime = mHours + " hour" + hours + " and " + mMinutes + " min" + minutes;
            }
        }

        // For example, 1 day, 2 hours and 5 minutes gives "Alarm set for 1 day and 2 hours and 5
        // mins from now".
        if (mDays > 0) {
            mMessage = "Alarm set for " + mDays + " day" + days + " and " +  mTime ;
        } else {
            mMessage = "Alarm set for " + mTime;
        }


        // An empty mTime after a day count leaves a trailing " and ", and cutting the last four
        // characters removes its "and ".
        if (mMessage.endsWith(" and "))
        {
            mMessage = mMessage.substring(0,mMessage.length() - 4);
        }


        mMessage = mMessage + " from now";

        return new String[]{Integer.toString(isHrMinZero ? 1 : 0), mMessage};
    }

    /**
     * Inverse of getDayInt(day, false): 1 (Sunday) through 7 (Saturday) give the matching day
     * constant, and any other number gives an empty string.
     */
    public static String getDayName(int day) {
        String dayName = "";
        switch (day) {
            case 1:
                dayName = StaticVariables.Su;
                break;
            case 2:
                dayName = StaticVariables.M;
                break;
            case 3:
                dayName = StaticVariables.T;
                break;
            case 4:
                dayName = StaticVariables.W;
                break;
            case 5:
                dayName = StaticVariables.Th;
                break;
            case 6:
                dayName = StaticVariables.F;
                break;
            case 7:
                dayName = StaticVariables.S;
                break;
        }
        return dayName;
    }

}
