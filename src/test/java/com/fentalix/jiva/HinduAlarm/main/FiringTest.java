/*
 * Drives alarms through firing in Robolectric. setUp fixes the local clock at 12:30, gives every
 * shadow MediaPlayer a playable source, records each player the app creates, and adds one 18:30
 * alarm, which the tests address by request code 7. Most tests fire a scheduled PendingIntent,
 * pick up the started ringing activity with ring(), and then check its texts, image, tune, volume
 * and vibration, plus the preference flag that marks an alarm as running. Other tests cover the
 * snooze, missed and return notifications, rescheduling after a firing, and system broadcasts that
 * reach AlarmBootReceiver.
 */
package com.fentalix.jiva.HinduAlarm.main;

import static com.fentalix.jiva.HinduAlarm.main.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.data.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Alarms firing: AlarmBootReceiver as Android calls it, then the ringing screen it starts. */
@RunWith(RobolectricTestRunner.class)
public class FiringTest {
    /**
     * Captured when the test is built so that restoreZone can put it back, which keeps a change a
     * test makes to the default zone out of the next test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Filled by the create listener in creation order, so the last entry is the player of the most
     * recent ringing.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private DatabaseHelper db;

    @Before
    public void setUp() {
        atLocalTime(12, 30);
        // Every source gets a 600000 ms duration and no preparation delay, so the shadow player
        // can prepare whatever tune or URI the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The tests read this 18:30 alarm as request code 7. It lies later on the same day as the
        // 12:30 clock, so it fires today.
        addAlarm(startList().get(), 18, 30);
        db = db();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Calendar numbers Sunday as 1 through Saturday as 7, so today() - 1 indexes the Sunday-first
     * arrays and day rows below.
     */
    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Sends the PendingIntent registered under the request code, as the alarm manager would, then
     * idles so the receiver and anything it posts run before the caller checks state.
     */
    private static void fire(int requestCode) throws Exception {
        alarmFor(requestCode).operation.send();
        idle();
    }

    private static ActivityController<AlarmReceiverActivity> ring() {
        // Assumes the next started activity is the ringing screen. setup() runs create, start and
        // resume with the started intent, so the screen sees the extras the receiver put in it.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(AlarmReceiverActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AlarmReceiverActivity> ringing =
                Robolectric.buildActivity(AlarmReceiverActivity.class, started).setup();
        idle();
        return ringing;
    }

    private static boolean ringingScreenStarted() {
        // Drains the started-activity queue until a ringing screen turns up. The intents it reads
        // are consumed, so a later call only sees activities started after it.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(AlarmReceiverActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static boolean running() {
        return new SharedPreferenceUtility(app()).isAlreadyRunningAlarm();
    }

    @Test
    public void firingRingsTheDaysTuneWithItsImageThenDismissStopsIt() throws Exception {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Read before firing so that the test can check dismiss restores the user's own level.
        int userVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        fire(7);
        assertTrue(running());
        AlarmReceiverActivity screen = ring().get();
        // The 18:30 alarm is shown in 12-hour form, with AM/PM in its own view and a leading
        // space.
        assertEquals("06:30", text(screen, R.id.txtVwTime));
        assertEquals(" PM", text(screen, R.id.txtVwReceiverAMPM));
        assertEquals("Alarm", text(screen, R.id.txtReceiverLabel));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.snoozebutton).getVisibility());
        int[] portraits = {R.drawable.om_jai_jagdish_hare_pot, R.drawable.jai_shiv_shankar_namami_shankar_pot,
                R.drawable.jai_ganesh_gannath_pot, R.drawable.govind_jai_jai_pot,
                R.drawable.jai_raghunandan_jai_siyaram_pot, R.drawable.aarti_laxmi_maa_ki_pot,
                R.drawable.mahabir_hanuman_gusai_pot};
        // The image depends on the weekday. For example, on a Monday today() is 2, which picks
        // index 1, the Shiva portrait.
        assertEquals(portraits[today() - 1],
                shadowOf(((ImageView) screen.findViewById(R.id.ivGod)).getDrawable()).getCreatedFromResId());
        MediaPlayer player = players.get(players.size() - 1);
        ShadowMediaPlayer tune = shadowOf(player);
        // The tune must be today's ringtone resource from the alarm-day join for alarm 7.
        assertEquals(db.getAlarmRingtoneAlarmIdJoin(7, AlarmUtil.getDayName(today())).getmRingtoneId(),
                tune.getSourceResId());
        assertTrue(tune.isReallyPlaying());
        assertTrue(player.isLooping());
        // Ringing sets the music stream to eight tenths of its maximum using integer division. For
        // example, a maximum of 15 gives 120 / 10 = 12.
        assertEquals(8 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // The click handlers ignore their View argument here, so null stands in for the button.
        screen.clickDismiss(null);
        assertEquals(false, tune.isReallyPlaying());
        assertEquals(false, shadowOf(vibrator).isVibrating());
        assertEquals(userVolume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(false, running());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unansweredAlarmFallsSilentAfterSilenceAfterMinutes() throws Exception {
        // silence_after is stored as a string count of minutes, so "1" silences after 60 seconds.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("silence_after", "1").commit();
        fire(7);
        AlarmReceiverActivity screen = ring().get();
        ShadowMediaPlayer tune = shadowOf(players.get(players.size() - 1));
        // At 59 seconds the tune still plays. Two more seconds take it past the minute, so the
        // tune stops, the running flag clears and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(tune.isReallyPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(false, tune.isReallyPlaying());
        assertEquals(false, running());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void snoozeRingsAgainLaterAndItsNotificationCanDismissIt() throws Exception {
        fire(7);
        AlarmReceiverActivity screen = ring().get();
        screen.clickSnooze(null);
        assertTrue(screen.isFinishing());
        assertEquals(false, shadowOf(players.get(players.size() - 1)).isReallyPlaying());
        // Snoozing alarm 7 registers a separate alarm under request code 100007 whose intent
        // carries Snooze=true.
        Intent snooze = shadowOf(alarmFor(100007).operation).getSavedIntent();
        assertTrue(snooze.getBooleanExtra("Snooze", false));
        // Ten minutes is the default snooze length, checked to within 60 seconds. From 12:30 this
        // gives the 12:40 in the notification text.
        assertEquals(10 * 60, (alarmFor(100007).getTriggerAtMs() - System.currentTimeMillis()) / 1000, 60);
        Notification snoozing = notifications().getNotification(100007);
        assertEquals("Snoozing until 12:40 PM", snoozing.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((snoozing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Dismiss", snoozing.actions[0].title);

        // Firing the snooze must leave alarm 7's regular next trigger untouched. The stored time
        // is moved to 06:30 first so that the second ringing screen can show both times apart.
        long nextAlarm = alarmFor(7).getTriggerAtMs();
        db.updateAlarmMainTime(7, 6, 30);
        fire(100007);
        assertEquals(nextAlarm, alarmFor(7).getTriggerAtMs());
        AlarmReceiverActivity again = ring().get();
        // A snooze ringing shows its own time (12:40 PM) as the main time and the alarm's stored
        // time (06:30 AM) in the snooze views.
        assertEquals("12:40", text(again, R.id.txtVwTime));
        assertEquals(View.VISIBLE, again.findViewById(R.id.txtVwSnoozeTime).getVisibility());
        assertEquals(" PM", text(again, R.id.txtVwReceiverAMPM));
        assertEquals("06:30", text(again, R.id.txtVwSnoozeTime));
        assertEquals(" AM", text(again, R.id.txtVwSnoozeReceiverAMPM));
        again.clickSnooze(null);
        // The Dismiss action on the new snooze notification cancels the snooze alarm and removes
        // the notification.
        notifications().getNotification(100007).actions[0].actionIntent.send();
        idle();
        assertNull(alarmFor(100007));
        assertNull(notifications().getNotification(100007));
    }

    @Test
    public void secondAlarmWhileOneRingsIsReportedMissed() throws Exception {
        // A second alarm, at 18:45, gets request code 14 and the label Puja.
        addAlarm(startList().get(), 18, 45);
        db.updateAlarmMain(14, "true", "Puja", "true", "false");
        fire(7);
        // Consumes the first ringing screen from the queue, so ringingScreenStarted below only
        // sees what alarm 14 starts.
        ring();
        fire(14);
        assertEquals(false, ringingScreenStarted());
        Notification missed = notifications().getNotification(14);
        assertEquals("Missed Alarm 06:45 PM", missed.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Puja", missed.extras.getString(Notification.EXTRA_SUB_TEXT));
        ShadowPendingIntent tap = shadowOf(missed.contentIntent);
        assertTrue(tap.isImmutable());
        assertEquals(AlarmStartScreenActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void leavingTheRingingScreenPostsAReturnNotificationThatClosesIt() throws Exception {
        fire(7);
        ActivityController<AlarmReceiverActivity> ringing = ring();
        // Pausing the ringing screen posts an ongoing notification under the alarm's id and stores
        // that id as the dismiss id.
        ringing.pause();
        Notification back = notifications().getNotification(7);
        assertEquals("Alarm 06:30 PM", back.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Tap to view Alarm", back.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertTrue((back.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(7, new SharedPreferenceUtility(app()).getDismissId());

        Intent reopen = shadowOf(back.contentIntent).getSavedIntent();
        assertNull(reopen.getExtras());
        // An intent with no extras makes the screen cancel that notification and finish during
        // create.
        AlarmReceiverActivity opened = Robolectric.buildActivity(AlarmReceiverActivity.class, reopen).create().get();
        assertNull(notifications().getNotification(7));
        assertTrue(opened.isFinishing());
    }

    @Test
    public void firingForADeletedAlarmRingsNothing() throws Exception {
        // Removing both the main row and the day rows leaves the firing nothing to ring, so the
        // receiver shows a toast and leaves the running flag off.
        db.deleteAlarmMain(7);
        db.deleteAlarmDayRingtone(7);
        fire(7);
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(false, ringingScreenStarted());
        assertEquals(false, running());
    }

    @Test
    public void aPickedRingtoneRingsWithTheOmImage() throws Exception {
        // Day rows are ordered Sunday first, so today() - 1 picks today's row. A content URI there
        // switches the image to the Om icon and the player source to that URI.
        AlarmDayModel todayRow = db.getAlarmRingtoneAlarmId(7).get(today() - 1);
        todayRow.setmRingtoneUri("content://media/internal/audio/media/12");
        db.updateAlarmDay(todayRow);
        fire(7);
        AlarmReceiverActivity screen = ring().get();
        assertEquals(R.drawable.om_icon_pot,
                shadowOf(((ImageView) screen.findViewById(R.id.ivGod)).getDrawable()).getCreatedFromResId());
        assertEquals(Uri.parse(todayRow.getmRingtoneUri()), shadowOf(players.get(players.size() - 1)).getSourceUri());
    }

    /** Fires alarm 7 on today with these days enabled; days from today to its next alarm, or -1 for none. */
    private long nextAfterFiring(Intent firing, boolean repeat, int... daysFromToday) {
        // Resets alarm 7 to enabled with the given repeat flag and all seven days off, then turns
        // on only the offsets asked for.
        db.updateAlarmMain(7, "true", "Alarm", "true", Boolean.toString(repeat));
        db.updateAlarmMainEnable(7, "true");
        for (int day = 1; day <= 7; day++) {
            db.updateAlarmDayRingtone(7, AlarmUtil.getDayName(day), "false");
        }
        for (int ahead : daysFromToday) {
            // Converts an offset from today into a Calendar weekday. For example, on a Friday (6)
            // an offset of 2 gives (5 + 2) % 7 + 1 = 1, a Sunday.
            db.updateAlarmDayRingtone(7, AlarmUtil.getDayName((today() - 1 + ahead) % 7 + 1), "true");
        }
        // Cancelled first, so any registration found afterwards was made by handling this
        // broadcast.
        AlarmUtil.cancelAlarm(7, app());
        app().sendBroadcast(firing);
        idle();
        // Counts whole days from the firing time in the "at" extra to the new trigger, rounded so
        // that a clock shift of under half a day does not change the count.
        return alarmFor(7) == null ? -1
                : Math.round((alarmFor(7).getTriggerAtMs() - firing.getLongExtra("at", 0)) / (24 * 3600000.0));
    }

    @Test
    public void firingSchedulesTheNextEnabledDayAndSwitchesOffAOneShotDay() {
        // The saved firing intent is reused for every call. Its "at" extra holds today's 18:30
        // trigger as the reference time.
        Intent firing = shadowOf(alarmFor(7).operation).getSavedIntent();
        firing.putExtra("at", alarmFor(7).getTriggerAtMs());
        // A one-shot alarm on today only has no next day, so nothing is scheduled and the alarm is
        // switched off.
        assertEquals(-1, nextAfterFiring(firing, false, 0));
        assertEquals(false, db.getListAllDataAlarmMain().get(0).ismEnable());
        // A repeating alarm on today only comes back in seven days and keeps its single enabled
        // day.
        assertEquals(7, nextAfterFiring(firing, true, 0));
        assertEquals(1, db.getAlarmRingtoneAlarmIdEnable(7).size());
        // A one-shot alarm with days 0 and 2 switches off today's day, leaving one enabled day. It
        // schedules the other day and stays enabled.
        assertEquals(2, nextAfterFiring(firing, false, 0, 2));
        assertEquals(1, db.getAlarmRingtoneAlarmIdEnable(7).size());
        assertEquals(true, db.getListAllDataAlarmMain().get(0).ismEnable());
        // With several days enabled, the nearest later day wins. Days 5 and 2 give 2, and days 6
        // and 4 give 4.
        assertEquals(2, nextAfterFiring(firing, true, 0, 5, 2));
        assertEquals(4, nextAfterFiring(firing, true, 6, 4));
    }

    @Test
    public void bootPackageReplacedClockAndDateChangesRescheduleOnlyEnabledAlarms() {
        // A second alarm at 06:00, which the tests address as 14, is disabled and unregistered, so
        // the receiver must skip it.
        addAlarm(startList().get(), 6, 0);
        db.updateAlarmMainEnable(14, "false");
        AlarmUtil.cancelAlarm(14, app());
        long at = alarmFor(7).getTriggerAtMs();
        Intent[] broadcasts = {new Intent(Intent.ACTION_BOOT_COMPLETED), new Intent(Intent.ACTION_TIMEZONE_CHANGED),
                new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app().getPackageName())),
                new Intent(Intent.ACTION_DATE_CHANGED)};
        for (Intent broadcast : broadcasts) {
            // The manifest routes each system broadcast to the receiver, which Android then calls.
            assertEquals(AlarmBootReceiver.class.getName(), app().getPackageManager()
                    .queryBroadcastReceivers(broadcast, 0).get(0).activityInfo.name);
            AlarmUtil.cancelAlarm(7, app());
            new AlarmBootReceiver().onReceive(app(), broadcast);
            // The broadcast action is the failure message, so a failing case names which broadcast
            // broke. Each broadcast must restore alarm 7's exact earlier trigger.
            assertEquals(broadcast.getAction(), at, alarmFor(7).getTriggerAtMs());
            assertNull(alarmFor(14));
        }
        // With the clock moved to midnight, a date change leaves alarm 7 unregistered.
        atLocalTime(0, 0);
        AlarmUtil.cancelAlarm(7, app());
        new AlarmBootReceiver().onReceive(app(), new Intent(Intent.ACTION_DATE_CHANGED));
        assertNull(alarmFor(7));
    }
}
