/*
 * Handles system broadcasts and the app's own alarm broadcasts, using the database and shared
 * preferences to drive the alarm schedule. Boot, package replacement, time zone changes and date
 * changes not seen at 00:00 all rebuild every enabled alarm from its stored hour, minute and day
 * rows. A snooze broadcast cancels the alarm under the id it carries. A firing alarm is looked up
 * by id, and only a non-snoozed firing schedules the next weekly occurrence; a one-shot firing
 * also clears its day. The alarm then either opens the ringing screen or, when the shared "already
 * running" flag is set, is posted as a missed-alarm notification.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.data.DatabaseHelper;

import java.util.Calendar;
import java.util.List;

public class AlarmBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both events rebuild the whole schedule from the database rather than from any alarm
        // already set.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                createAllAlarms(context);
        }

        if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            // Skips only the change seen at 00:00, the day's own rollover; a date set by hand
            // at any other time, 05:00 included, rebuilds every alarm.
            if(hour!=0 || min!=0){
                createAllAlarms(context);
            }

        }
        // A new zone moves wall-clock time, so each alarm's next time is recomputed from its
        // stored hour and minute.
        if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            createAllAlarms(context);
        }

        if (intent.getAction().equals(StaticVariables.SNOOZE_ALARM)) {
            snoozeCancelRequest(context,intent);
        }
        if (intent.getAction().equals(StaticVariables.RECEIVER_ALARM)) {
            startAlarm(context,intent);
        }

    }

    /**
     * Cancels the alarm under the id exactly as the broadcast carries it, with no snooze offset
     * removed.
     */
    private void snoozeCancelRequest(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        int id= extras.getInt(StaticVariables._ID);

        AlarmUtil.cancelAlarm(id,context);
    }

    /**
     * Handles one alarm firing. The order is: clear its notification, map the id back to the
     * database row, update the day rows and schedule the next weekly firing, then show the alarm
     * or record it as missed.
     */
    private void startAlarm(Context context, Intent intent) {
        DatabaseHelper helper=new DatabaseHelper(context);
        SharedPreferenceUtility sharedPreferenceUtility=new SharedPreferenceUtility(context);

        Bundle extras = intent.getExtras();

        int _id = extras.getInt(StaticVariables._ID);
        int weekDay = extras.getInt(StaticVariables.WEEKDAY);
        int AlarmTimeHour = extras.getInt(StaticVariables.ALARMTIMEHOUR);
        int AlarmTimeMin = extras.getInt(StaticVariables.ALARMTIMEMIN);
        boolean Snooze = extras.getBoolean(StaticVariables.SNOOZE);

        // Uses the id as received, before the offset is removed, so a snoozed firing clears the
        // notification posted under its offset id.
        AlarmUtil.cancelNotification(_id,context);

        // snoozed alarms carry an id offset by 100000
        int id = _id;
        if (Snooze){
            // For example, a snoozed firing that carries 100005 is looked up as alarm row 5.
            id = _id - 100000;
        }
        try {
            int nextDayInt = 0;

            AlarmMainModel alarmMainModel = getAlarmMainDetails(id, helper);

            boolean isRepeatMain = alarmMainModel.ismRepeat();

            // Must run before the next alarm is set. For a non-repeating, non-snoozed alarm it
            // also disables the fired day in the database.
            nextDayInt = getAlarmJoinDetails(id, weekDay, isRepeatMain, helper,Snooze);

            if (!Snooze) {
                // Rescheduling uses the hour and minute stored in the database, not the ones
                // carried in the extras.
                int hour = alarmMainModel.getmAlarmTimeHour();
                int min = alarmMainModel.getmAlarmTimeMin();
                setNewAlarm(id, weekDay, nextDayInt, hour, min, context);
            }

            // The flag is set while another alarm is on screen. This firing then becomes an
            // auto-cancelling notification that shows its own time from the extras and its label,
            // posted under the row id.
            if (sharedPreferenceUtility.isAlreadyRunningAlarm()) {
                String missedAlarmTime = AlarmUtil.createTimeString(AlarmTimeHour, AlarmTimeMin, context);
                String alarmLabel = alarmMainModel.getmLabel();
                createNotification(false, true, StaticVariables.MISSED_ALARM + StaticVariables.BLANK + missedAlarmTime, alarmLabel, id, context);
            }else {

                // The flag is applied before the activity starts, so a second alarm firing in the
                // meantime is recorded as missed instead of opening a second screen.
                sharedPreferenceUtility.setAlreadyRunningAlarm(true);
                sharedPreferenceUtility.applySharedPreferenceChanges();

                Intent intentAlarm = new Intent(context, AlarmReceiverActivity.class);

                intentAlarm.putExtra(StaticVariables._ID, id);
                intentAlarm.putExtra(StaticVariables.WEEKDAY, weekDay);
                intentAlarm.putExtra(StaticVariables.ALARMTIMEHOUR, AlarmTimeHour);
                intentAlarm.putExtra(StaticVariables.ALARMTIMEMIN, AlarmTimeMin);
                intentAlarm.putExtra(StaticVariables.SNOOZE, Snooze);
                // NEW_TASK is needed because the activity is started from a receiver context, not
                // an activity. CLEAR_TASK drops any existing task, and the screen is kept out of
                // recents.
                intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                context.startActivity(intentAlarm);
            }
        } catch (Exception ex) {
            AlarmUtil.showToast(StaticVariables.TRY_AGAIN, context);
            AlarmUtil.cancelNotification(id,context);
        } finally {
            // The helper is closed on every path, including after an exception.
            helper.close();
        }

    }

    /**
     * Posting under the same Id replaces any earlier notification with that Id. Tapping opens the
     * start screen through an immutable PendingIntent with request code 0.
     */
    private void createNotification(boolean isOngoing, boolean isAutoCancel, String text, String subText, int Id, Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_stat_name);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));

        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setSubText(subText);
        builder.setOngoing(isOngoing);
        builder.setContentIntent(PendingIntent.getActivity(context,0,new Intent(context,AlarmStartScreenActivity.class),PendingIntent.FLAG_IMMUTABLE));
        builder.setAutoCancel(isAutoCancel);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Id, builder.build());
    }

    private AlarmMainModel getAlarmMainDetails(int id, DatabaseHelper helper) {

        return helper.getDataAlarmMain(id);
    }

    /**
     * Counts the enabled days and picks the next weekday to ring; it returns 0 when no enabled day
     * qualifies. An enabled day before weekDay is taken only if it is the first such row; the
     * first enabled day after weekDay then overwrites it. The fired day itself counts only for
     * repeating alarms and only while neither case has been met. With rows in ascending order,
     * weekDay 3 and days 1 and 5 enabled gives 5; with days 1 and 2 enabled it gives 1, wrapping
     * to next week.
     */
    private int getAlarmJoinDetails(int id, int weekDay, boolean isRepeatMain, DatabaseHelper helper, boolean isSnooze) {
        List<AlarmDayModelJoin> dayModelJoins = helper.getAlarmRingtoneAlarmIdJoin(id);

        boolean soundBefore = false;
        boolean soundAfter = false;
        int nextDayInt = 0;
        int enabledDays = 0;

        for (AlarmDayModelJoin dayModelJoin : dayModelJoins){
            if (dayModelJoin.ismDayEnable()){
                enabledDays++;

                if (AlarmUtil.getDayInt(dayModelJoin.getmDayName(),false) < weekDay){
                    if (!soundBefore){
                        soundBefore = true;
                        nextDayInt = AlarmUtil.getDayInt(dayModelJoin.getmDayName(),false);
                    }
                }
                if (AlarmUtil.getDayInt(dayModelJoin.getmDayName(),false) > weekDay){
                    if (!soundAfter){
                        soundAfter = true;
                        nextDayInt = AlarmUtil.getDayInt(dayModelJoin.getmDayName(),false);
                    }
                }
                if (AlarmUtil.getDayInt(dayModelJoin.getmDayName(),false) == weekDay){
                    if (!soundBefore && !soundAfter){
                        if (isRepeatMain){
                            nextDayInt = AlarmUtil.getDayInt(dayModelJoin.getmDayName(),false);
                        }
                    }
                }

            }
        }

        // A one-shot firing disables its day; if that was the only enabled day, counted before
        // this update, the whole alarm is disabled too.
        if(!isSnooze){
            if (!isRepeatMain){
                String dayName = AlarmUtil.getDayName(weekDay);
                helper.updateAlarmDayRingtone(id,dayName,StaticVariables.STR_FALSE);
                if(enabledDays == 1){
                    helper.updateAlarmMainEnable(id,StaticVariables.STR_FALSE);
                }
            }
        }
        return nextDayInt ;
    }

    /**
     * Places the calendar on weekDay of the current week at the alarm time, then moves it forward
     * to nextDayInt. For example, weekDay 5 and nextDayInt 1 give (1-5+7)%7 = 3 days ahead; an
     * equal day gives 7, one week later.
     */
    private void setNewAlarm(int id, int weekDay, int nextDayInt, int AlarmHour, int AlarmMin, Context context) {
        Calendar off = Calendar.getInstance();
        off.set(Calendar.HOUR_OF_DAY, AlarmHour);
        off.set(Calendar.MINUTE, AlarmMin);
        off.set(Calendar.SECOND, 0);
        off.set(Calendar.MILLISECOND, 0);
        off.set(Calendar.DAY_OF_WEEK, weekDay);
        int difference = (nextDayInt - weekDay + 7) % 7;
        if (difference == 0) {
            difference = 7;
        }

        off.add(Calendar.DAY_OF_YEAR, difference);
        // A nextDayInt of 0 means no day was found, so no alarm is created even though a date was
        // computed.
        if (nextDayInt != 0) {
            AlarmUtil.createAlarm(id,off,nextDayInt,context,false);
        }
    }

    /**
     * For each enabled alarm, the next firing time is found from its day rows. The old alarm is
     * cancelled and the alarm is created again, using the weekday of the time that was found.
     */
    private void createAllAlarms(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);

        List<AlarmMainModel> alarmMainModels = helper.getAlarmMainEnableId(StaticVariables.STR_TRUE);

        for (AlarmMainModel mainModel : alarmMainModels){
            Calendar off = Calendar.getInstance();
            int id = mainModel.getmId();
            int hour=mainModel.getmAlarmTimeHour();
            int min=mainModel.getmAlarmTimeMin();
            off.set(Calendar.HOUR_OF_DAY, hour);
            off.set(Calendar.MINUTE, min);
            off.set(Calendar.SECOND, 0);
            off.set(Calendar.MILLISECOND, 0);

            List<AlarmDayModel> dayModels = helper.getAlarmRingtoneAlarmId(id);

            Calendar alarmTime = AlarmUtil.findNextAlarm(dayModels,hour,min);

            AlarmUtil.cancelAlarm(id,context);
            AlarmUtil.createAlarm(id,alarmTime,alarmTime.get(Calendar.DAY_OF_WEEK),context,false);

        }

        helper.close();
    }
}
