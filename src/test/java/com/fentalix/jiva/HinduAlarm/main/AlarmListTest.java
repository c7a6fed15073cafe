/*
 * Drives the alarm list screen through AppDriver with the local clock set to 12:00 and checks what
 * each user action leaves behind. It looks at the stored rows, the AlarmManager entry under the
 * alarm's id, the toast and the card views. It covers adding an alarm, switching one off and on,
 * changing its time, deleting it, and resuming the screen. It also checks the first-run help
 * panel, which stays hidden once dismissed. The default time zone that atNoon replaces is restored
 * after each test.
 */
package com.fentalix.jiva.HinduAlarm.main;

import static com.fentalix.jiva.HinduAlarm.main.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.data.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The alarm list's jobs, driven through AlarmStartScreenActivity's views. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void noon() {
        atNoon();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Calendar day-of-week number, 1 for Sunday to 7 for Saturday, for the day that lies daysAhead
     * from the test's noon.
     */
    private static int dayOfWeek(int daysAhead) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, daysAhead);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    @Test
    public void addAlarmStoresSchedulesAndShowsItThenFirstRunHelpHidesForGood() {
        ActivityController<AlarmStartScreenActivity> controller = startList();
        Activity list = controller.get();
        viewWithText(list, list.getString(R.string.add_alarm)).performClick();
        idle();
        // The add picker opens at the current local hour, which atNoon makes 12.
        assertEquals(12, picker().onSaveInstanceState().getInt("hour"));
        pickTime(6, 30);

        // 06:30 has passed at noon, so the alarm falls on tomorrow.
        int tomorrow = dayOfWeek(1);
        DatabaseHelper db = db();
        List<AlarmMainModel> main = db.getListAllDataAlarmMain();
        assertEquals(1, main.size());
        assertEquals(7, main.get(0).getmId());
        List<AlarmDayModelJoin> days = db.getAlarmRingtoneAlarmIdJoin(7);
        assertEquals(7, days.size());
        for (AlarmDayModelJoin day : days) {
            // Only tomorrow's row is enabled; the day name serves as the failure message.
            assertEquals(day.getmDayName(), AlarmUtil.getDayName(tomorrow).equals(day.getmDayName()), day.ismDayEnable());
        }
        assertEquals("Su", days.get(0).getmDayName());
        // Sunday's and Monday's rows join to their own default tunes.
        assertEquals(R.raw.om_jai_jagdish_hare, days.get(0).getmRingtoneId());
        assertEquals(R.raw.jai_shiv_shankar_namami_shankar, days.get(1).getmRingtoneId());

        // The request code is the alarm id, so alarmFor finds alarm 7's live pending intent.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(7);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(tomorrow, at.get(Calendar.DAY_OF_WEEK));
        assertTrue(alarm.getAlarmClockInfo() != null);
        // The fired intent is addressed to AlarmBootReceiver, and its extras carry the id, the
        // weekday, the time, and a false Snooze flag.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("RECEIVER_ALARM", fired.getAction());
        assertEquals(AlarmBootReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(7, fired.getIntExtra("_id", 0));
        assertEquals(tomorrow, fired.getIntExtra("weekDay", 0));
        assertEquals(6, fired.getIntExtra("AlarmTimeHour", 0));
        assertEquals(30, fired.getIntExtra("AlarmTimeMin", 0));
        assertEquals(false, fired.getBooleanExtra("Snooze", true));
        // From just past 12:00 to 06:30 tomorrow is a little under 18 h 30 min, and the toast
        // words this gap as 18 hours and 29 mins.
        assertEquals("Alarm set for 18 hours and 29 mins from now", ShadowToast.getTextOfLatestToast());

        View card = card(list, 0);
        // 06:30 shows as zero-padded hour and minute with the AM label visible, and the repeat
        // text reads off.
        assertEquals("06", text(card, R.id.txtHour));
        assertEquals("30", text(card, R.id.txtMin));
        assertEquals(View.VISIBLE, card.findViewById(R.id.txtAM).getVisibility());
        assertEquals(StaticVariables.REPEAT_OFF, text(card, R.id.txtVibrate));
        int[] initials = {R.id.txtRepeatDaySu, R.id.txtRepeatDayM, R.id.txtRepeatDayT, R.id.txtRepeatDayW,
                R.id.txtRepeatDayTh, R.id.txtRepeatDayF, R.id.txtRepeatDayS};
        // Tomorrow's initial is drawn in today's accent colour, not tomorrow's, while today's own
        // initial stays in the secondary grey.
        int accent = ((TextView) card.findViewById(initials[tomorrow - 1])).getCurrentTextColor();
        assertEquals(list.getResources().getColor(ACCENTS[dayOfWeek(0) - 1]), accent);
        assertEquals(list.getResources().getColor(R.color.secondary_text),
                ((TextView) card.findViewById(initials[dayOfWeek(0) - 1])).getCurrentTextColor());
        // With one card in the list, the no-alarm message is gone.
        assertEquals(View.GONE, list.findViewById(R.id.txtNoAlarmSet).getVisibility());

        View help = list.findViewById(R.id.helpLinearLayout);
        // The help panel shows on first run, and Got it hides it.
        assertEquals(View.VISIBLE, help.getVisibility());
        viewWithText(list, list.getString(R.string.got_it)).performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());

        // A fresh list after destroy keeps the panel hidden, which shows that the dismissal
        // outlives the activity; the next alarm gets id 14.
        controller.pause().stop().destroy();
        Activity again = startList().get();
        addAlarm(again, 18, 30);
        assertEquals(14, db.getListAllDataAlarmMain().get(1).getmId());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.helpLinearLayout).getVisibility());
    }

    @Test
    public void switchOffGreysAndCancelsThenOnReschedules() {
        Activity list = startList().get();
        addAlarm(list, 18, 30);
        // Switching off cancels the pending alarm, stores the row as disabled, and greys the icon
        // and the hour text.
        tap(list, 0, R.id.ivEnable);
        assertNull(alarmFor(7));
        assertEquals(false, db().getAlarmMainEnableId("false").isEmpty());
        View card = card(list, 0);
        assertEquals(R.mipmap.ic_enablegrey, shadowOf(((ImageView) card.findViewById(R.id.ivEnable)).getDrawable()).getCreatedFromResId());
        assertEquals(list.getResources().getColor(R.color.secondary_text), ((TextView) card.findViewById(R.id.txtHour)).getCurrentTextColor());

        // Switching on again schedules 18:30 today, which is still ahead of noon.
        tap(list, 0, R.id.ivEnable);
        assertEquals(1, db().getAlarmMainEnableId("true").size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarmFor(7).getTriggerAtMs());
        assertEquals(dayOfWeek(0), at.get(Calendar.DAY_OF_WEEK));
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        // 18:30 is about six and a half hours from noon, so only the hours part of the toast is
        // checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for 6 hours"));
        assertEquals(R.mipmap.ic_enablecolor, shadowOf(((ImageView) card(list, 0).findViewById(R.id.ivEnable)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changeTimeStoresEnablesAndReschedules() {
        Activity list = startList().get();
        addAlarm(list, 18, 30);
        // The alarm is switched off first, to show that a time change turns it back on.
        tap(list, 0, R.id.ivEnable);
        tap(list, 0, R.id.linearAlarmTime);
        // The change picker opens at the stored hour, not at the current hour.
        assertEquals(18, picker().onSaveInstanceState().getInt("hour"));
        pickTime(20, 15);
        AlarmMainModel stored = db().getListAllDataAlarmMain().get(0);
        assertEquals(20, stored.getmAlarmTimeHour());
        assertEquals(15, stored.getmAlarmTimeMin());
        assertTrue(stored.ismEnable());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarmFor(7).getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        // 20:15 shows as 08 on the card, in 12-hour form.
        assertEquals("08", text(card(list, 0), R.id.txtHour));
        assertEquals("15", text(card(list, 0), R.id.txtMin));

        // A cancelled change leaves the next add a new alarm.
        tap(list, 0, R.id.linearAlarmTime);
        // The picker is cancelled here, so the later add must not overwrite alarm 7.
        picker().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        addAlarm(list, 7, 0);
        // A second alarm exists, and the first one keeps its 20:15 time.
        assertEquals(2, db().getListAllDataAlarmMain().size());
        assertEquals(20, db().getListAllDataAlarmMain().get(0).getmAlarmTimeHour());
    }

    @Test
    public void deleteRemovesRowsAlarmAndCard() {
        Activity list = startList().get();
        addAlarm(list, 18, 30);
        // Delete clears the pending alarm, the main row, the day rows and the card, and then the
        // no-alarm message shows.
        tap(list, 0, R.id.ivDelete);
        assertNull(alarmFor(7));
        assertTrue(db().getListAllDataAlarmMain().isEmpty());
        assertTrue(db().getAlarmRingtoneAlarmId(7).isEmpty());
        assertEquals(0, cards(list).getChildCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoAlarmSet).getVisibility());
    }

    @Test
    public void cardsKeepTheirOwnStateAfterResume() {
        ActivityController<AlarmStartScreenActivity> controller = startList();
        Activity list = controller.get();
        addAlarm(list, 18, 30);
        addAlarm(list, 7, 5);
        tap(list, 0, R.id.ivEnable);
        // Card 0 is switched off before a full stop-and-resume cycle.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(2, cards(list).getChildCount());
        // After the rebind, each card keeps its own time and colour: 18:30 is shown grey as 06,
        // and 07:05 in primary text.
        assertEquals("06", text(card(list, 0), R.id.txtHour));
        assertEquals(list.getResources().getColor(R.color.secondary_text),
                ((TextView) card(list, 0).findViewById(R.id.txtHour)).getCurrentTextColor());
        assertEquals("07", text(card(list, 1), R.id.txtHour));
        assertEquals("05", text(card(list, 1), R.id.txtMin));
        assertEquals(list.getResources().getColor(R.color.primary_text),
                ((TextView) card(list, 1).findViewById(R.id.txtHour)).getCurrentTextColor());
    }
}
