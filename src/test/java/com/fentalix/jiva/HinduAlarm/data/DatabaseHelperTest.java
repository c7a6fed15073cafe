/*
 * Checks the storage rules of DatabaseHelper against a Robolectric database that has been created
 * and seeded. Alarm ids step by seven. Each alarm gets seven day rows, Sunday first, that start
 * disabled, with the string "Empty" as their URI and a per-day default catalogue id. Day rows can
 * be enabled by name or rewritten from a model. Joining a row resolves its catalogue id to a raw
 * tune and an image. Deleting both tables' rows for an alarm leaves nothing behind.
 */
package com.fentalix.jiva.HinduAlarm.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.main.AlarmDayModel;
import com.fentalix.jiva.HinduAlarm.main.AlarmDayModelJoin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The alarm rows that DatabaseHelper creates, and the seeded ringtone catalogue they point at. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static DatabaseHelper seeded() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Opening the database is what runs onCreate, because the helper does not open it on its
        // own; the seeding it posts then waits on the main looper.
        db.getReadableDatabase();
        // onCreate seeds tbl_AlarmDefault from a Handler post.
        shadowOf(Looper.getMainLooper()).idle();
        return db;
    }

    @Test
    public void alarmIdsStepBySevenAndEachAlarmGetsSevenDayRowsWithTheDayDefaults() {
        DatabaseHelper db = seeded();
        // insertAlarmMain returns the new alarm id, 7 then 14, while the day rows are added as a
        // separate call keyed by that id.
        assertEquals(7, db.insertAlarmMain(6, 30));
        db.insertAlarmDayRingtone(7);
        assertEquals(14, db.insertAlarmMain(7, 0));
        db.insertAlarmDayRingtone(14);

        List<AlarmDayModel> days = db.getAlarmRingtoneAlarmId(14);
        String[] names = {"Su", "M", "T", "W", "Th", "F", "S"};
        // Sunday-first default catalogue ids that a fresh alarm's day rows start with.
        int[] defaults = {20, 1, 4, 6, 9, 16, 18};
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], days.get(i).getmDayName());
            assertEquals(defaults[i], days.get(i).getmAlarmDefaultId());
            assertEquals(false, days.get(i).ismDayEnable());
            assertEquals("Empty", days.get(i).getmRingtoneUri());
            // Alarm 14's rows carry ids 15 to 21, so its Sunday row sits one past the alarm id.
            assertEquals(15 + i, days.get(i).getmId());
        }
        assertEquals(true, db.getDataAlarmMain(7).ismVibrate());
        assertEquals(true, db.getDataAlarmMain(7).ismSnooze());
        assertEquals("Alarm", db.getDataAlarmMain(7).getmLabel());
        // Both alarms are stored as enabled, so the query for "true" finds both of them.
        assertEquals(2, db.getAlarmMainEnableId("true").size());
    }

    @Test
    public void dayRowsAreEnabledRewrittenAndJoinedWithTheirRingtone() {
        DatabaseHelper db = seeded();
        db.insertAlarmDayRingtone(db.insertAlarmMain(6, 30));
        // Enabling by alarm id and day name touches only Wednesday's row, so the enabled query
        // returns exactly that row.
        db.updateAlarmDayRingtone(7, "W", "true");
        List<AlarmDayModel> enabled = db.getAlarmRingtoneAlarmIdEnable(7);
        assertEquals(1, enabled.size());
        assertEquals("W", enabled.get(0).getmDayName());

        AlarmDayModel friday = db.getAlarmRingtoneAlarmId(7).get(5);
        // Catalogue entry 17 is written into Friday's row through the model, and the join must
        // then resolve it to that tune and its portrait image.
        friday.setmAlarmDefaultId(17);
        friday.setmDayEnable(true);
        db.updateAlarmDay(friday);
        AlarmDayModelJoin joined = db.getAlarmRingtoneAlarmIdJoin(7, "F");
        assertEquals(true, joined.ismDayEnable());
        assertEquals(R.raw.jai_ambe_durge, joined.getmRingtoneId());
        assertEquals(R.drawable.jai_ambe_durge_pot, joined.getmImageIdPotrait());
        // Wednesday, from the earlier step, and Friday are now both enabled.
        assertEquals(2, db.getAlarmRingtoneAlarmIdEnable(7).size());

        // Both tables must be cleared for the alarm, because deleting only the main row would
        // leave the day rows still joinable.
        db.deleteAlarmMain(7);
        db.deleteAlarmDayRingtone(7);
        assertEquals(0, db.getAlarmRingtoneAlarmIdJoin(7).size());
    }
}
