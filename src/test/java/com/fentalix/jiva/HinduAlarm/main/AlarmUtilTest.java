/*
 * Checks the AlarmUtil rules that scheduling relies on, with the local clock fixed at 12:00.
 * findNextAlarm picks today if the time is still ahead, otherwise the first later enabled day,
 * wrapping to the same day next week. calRemainingTime reports whether a time has passed and words
 * the gap. Day names map to Calendar numbers, in one-based or zero-based form. createTimeString
 * follows the system 12/24-hour setting.
 */
package com.fentalix.jiva.HinduAlarm.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The day, time and next-alarm rules in AlarmUtil that every scheduling job rests on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void noon() {
        AppDriver.atNoon();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Seven day models, Sunday first as the database lists them, with these days from today enabled. */
    private static List<AlarmDayModel> week(int... daysFromToday) {
        // Offsets are counted from today's Calendar day, so the same offsets name different
        // weekdays on different test dates.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        List<AlarmDayModel> week = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            AlarmDayModel model = new AlarmDayModel();
            model.setmDayName(AlarmUtil.getDayName(day));
            for (int ahead : daysFromToday) {
                // The expression maps an offset to a Calendar day. With today Saturday (7) and an
                // offset of 2, it gives (6 + 2) % 7 + 1 = 2, which is Monday. OR-ing keeps a day
                // enabled once any offset has matched it.
                model.setmDayEnable(model.ismDayEnable() || (today - 1 + ahead) % 7 + 1 == day);
            }
            week.add(model);
        }
        return week;
    }

    /**
     * Checks the found time of day, then counts whole days from today at that same time, giving 0
     * for today and 7 for a week on.
     */
    private static int daysAhead(Calendar next, int hour, int minute) {
        assertEquals(hour, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, next.get(Calendar.MINUTE));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, minute);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return (int) ((next.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600000L));
    }

    @Test
    public void findNextAlarmPicksTodayLaterDaysAndWrapsToNextWeek() {
        // Only today is enabled. 18:00 is still ahead, so today is chosen, while 06:00 has passed
        // and wraps a full week.
        assertEquals(0, daysAhead(AlarmUtil.findNextAlarm(week(0), 18, 0), 18, 0));
        assertEquals(7, daysAhead(AlarmUtil.findNextAlarm(week(0), 6, 0), 6, 0));
        // 06:00 today has passed, so the next enabled day, two days on, wins; at 18:00, today
        // wins.
        assertEquals(2, daysAhead(AlarmUtil.findNextAlarm(week(0, 2), 6, 0), 6, 0));
        assertEquals(0, daysAhead(AlarmUtil.findNextAlarm(week(0, 2), 18, 0), 18, 0));
        // The only enabled day is six ahead, and 09:15 on days 3 and 5 picks the earlier day, 3.
        assertEquals(6, daysAhead(AlarmUtil.findNextAlarm(week(6), 18, 0), 18, 0));
        assertEquals(3, daysAhead(AlarmUtil.findNextAlarm(week(3, 5), 9, 15), 9, 15));
    }

    private static Calendar at(int daysAhead, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, daysAhead);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        return cal;
    }

    @Test
    public void calRemainingTimeRoundsUpAndFlagsATimeThatHasPassed() {
        // The first element is "0" for a time still ahead; the second is the toast text.
        assertArrayEquals(new String[]{"0", "Alarm set for 2 hours and 10 mins from now"},
                AlarmUtil.calRemainingTime(at(0, 14, 10)));
        assertArrayEquals(new String[]{"0", "Alarm set for 1 day and 1 hour from now"},
                AlarmUtil.calRemainingTime(at(1, 13, 0)));
        assertArrayEquals(new String[]{"0", "Alarm set for less than 1 min from now"},
                AlarmUtil.calRemainingTime(at(0, 12, 1)));
        // An hour ago and 12:00 itself both count as passed, flagged "1".
        assertEquals("1", AlarmUtil.calRemainingTime(at(0, 11, 0))[0]);
        assertEquals("1", AlarmUtil.calRemainingTime(at(0, 12, 0))[0]);
    }

    @Test
    public void dayNamesAndNumbersFollowCalendarDayOfWeek() {
        for (int day = 1; day <= 7; day++) {
            // A name maps back to its Calendar number with false and to a zero-based index with
            // true, so Sunday gives 1 or 0.
            assertEquals(day, AlarmUtil.getDayInt(AlarmUtil.getDayName(day), false));
            assertEquals(day - 1, AlarmUtil.getDayInt(AlarmUtil.getDayName(day), true));
        }
        assertEquals("Su", AlarmUtil.getDayName(Calendar.SUNDAY));
        assertEquals("Th", AlarmUtil.getDayName(Calendar.THURSDAY));
        // Out-of-range input gives 0 for an unknown name and an empty name for day 0.
        assertEquals(0, AlarmUtil.getDayInt("X", false));
        assertEquals("", AlarmUtil.getDayName(0));
    }

    @Test
    public void createTimeStringFollowsTheClockFormat() {
        android.content.Context context = AppDriver.app();
        // In 12-hour form the hour is zero-padded and midnight reads 12 AM; setting TIME_12_24 to
        // "24" switches to 24-hour text.
        assertEquals("12:05 AM", AlarmUtil.createTimeString(0, 5, context));
        assertEquals("12:00 PM", AlarmUtil.createTimeString(12, 0, context));
        assertEquals("01:07 PM", AlarmUtil.createTimeString(13, 7, context));
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("13:07", AlarmUtil.createTimeString(13, 7, context));
    }
}
