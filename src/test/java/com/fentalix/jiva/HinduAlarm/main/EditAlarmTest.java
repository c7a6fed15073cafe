/*
 * Opens the edit screen from the card of alarm 7, which setUp stores at 18:30 with today enabled,
 * and checks what the screen shows and saves. It covers the day toggles and each day's default
 * ringtone, and previewing and playing tunes through recorded MediaPlayer shadows. It covers what
 * the back press saves, and the day the saved alarm is scheduled on. It also covers the
 * own-ringtone path, gated by a stored rewarded-video flag and a storage permission, and a
 * database upgrade from version 9.
 */
package com.fentalix.jiva.HinduAlarm.main;

import static com.fentalix.jiva.HinduAlarm.main.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.data.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The edit screen's jobs, opened from a card as the alarm list opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditAlarmTest {
    /**
     * Day toggles in Sunday-first order, indexed by the zero-based value of day().
     */
    private static final int[] TOGGLES = {R.id.toggleButtonSunImage, R.id.toggleButtonMonImage,
            R.id.toggleButtonTueImage, R.id.toggleButtonWedImage, R.id.toggleButtonThuImage,
            R.id.toggleButtonFriImage, R.id.toggleButtonSatImage};
    /** Each day's default ringtone and its image, Sunday first. */
    private static final String[] DEFAULT_NAMES = {"Om Jai Jagdish Hare", "Jai Shiv Shankar Namami Shankar",
            "Jai Ganesh Gannath", "Govind Jai Jai", "Jai Raghunandan Jai Siyaram", "Aarti Laxmi Maa ki",
            "Mahabir Hanuman Gusai"};
    private static final int[] DEFAULT_IMAGES = {R.drawable.om_jai_jagdish_hare, R.drawable.jai_shiv_shankar_namami_shankar,
            R.drawable.jai_ganesh_gannath, R.drawable.govind_jai_jai, R.drawable.jai_raghunandan_jai_siyaram,
            R.drawable.aarti_laxmi_maa_ki, R.drawable.mahabir_hanuman_gusai};

    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Every MediaPlayer shadow, in creation order, so the last entry is the newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Activity list;

    @Before
    public void setUp() {
        atNoon();
        // Every source reports a 1000 ms duration with no preparation delay, so players can start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        list = startList().get();
        // 18:30 is still ahead of noon, so adding the alarm enables today's row.
        addAlarm(list, 18, 30);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Zero-based day index, 0 for Sunday, used against TOGGLES and the default arrays.
     */
    private static int day(int daysAhead) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, daysAhead);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean checked(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The day toggles are ToggleButtons and the option rows are CheckedTextViews.
        return view instanceof ToggleButton ? ((ToggleButton) view).isChecked() : ((CheckedTextView) view).isChecked();
    }

    private static AlertDialog ringtoneList(Activity edit) {
        edit.findViewById(R.id.buttonCustomize).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void openShowsTheAlarmItsDaysAndTheSelectedDaysRingtone() {
        EditAlarmActivity edit = openEdit(list, 0, R.id.ivEdit);
        // The label field opens empty for a new alarm.
        assertEquals("", text(edit, R.id.editAlarmLabel));
        assertEquals("06:30 PM", text(edit, R.id.txtAlarmTime));
        // The time text takes today's accent colour.
        assertEquals(list.getResources().getColor(ACCENTS[day(0)]),
                ((TextView) edit.findViewById(R.id.txtAlarmTime)).getCurrentTextColor());
        assertTrue(checked(edit, R.id.chkTxtViewVibrate));
        assertTrue(checked(edit, R.id.chkTxtViewSnooze));
        assertEquals(false, checked(edit, R.id.chkTxtViewRepeatWeekly));
        for (int i = 0; i < 7; i++) {
            // Only today's toggle is on, and each toggle's text is its day initial.
            assertEquals(i == day(0), checked(edit, TOGGLES[i]));
            assertEquals(AlarmUtil.getDayName(i + 1), text(edit, TOGGLES[i]));
        }
        // The ringtone button and image show the selected day's default.
        assertEquals(DEFAULT_NAMES[day(0)], text(edit, R.id.buttonCustomize));
        assertEquals(DEFAULT_IMAGES[day(0)], image(edit, R.id.imageViewDisplay));
    }

    @Test
    public void daysLightUpWithTheirRingtoneAndGoDarkWithoutIt() {
        // Tapping the card's day area also opens the edit screen.
        EditAlarmActivity edit = openEdit(list, 0, R.id.linearAlarmDay);
        // Turning tomorrow on selects it, and the ringtone button switches to tomorrow's default.
        edit.findViewById(TOGGLES[day(1)]).performClick();
        assertTrue(checked(edit, TOGGLES[day(1)]));
        assertEquals(DEFAULT_NAMES[day(1)], text(edit, R.id.buttonCustomize));
        assertEquals(DEFAULT_IMAGES[day(1)], image(edit, R.id.imageViewDisplay));
        View help = edit.findViewById(R.id.helpEditLinearLayout);
        assertEquals(View.VISIBLE, help.getVisibility());
        // Tapping the help panel hides it.
        help.performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());

        // Turning today off hides the ringtone and play buttons, even though tomorrow is still on.
        edit.findViewById(TOGGLES[day(0)]).performClick();
        assertEquals(false, checked(edit, TOGGLES[day(0)]));
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.buttonCustomize).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.buttonPlay).getVisibility());
    }

    @Test
    public void ringtoneListPreviewsStoresAndPlaysTheChosenTune() {
        EditAlarmActivity edit = openEdit(list, 0, R.id.ivEdit);
        AlertDialog dialog = ringtoneList(edit);
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Choose Ringtone", shadow.getTitle());
        CharSequence[] items = shadow.getItems();
        // The list holds 24 catalogue tunes followed by one system entry, which is the last item.
        assertEquals(25, items.length);
        assertEquals("Jai Shiv Shankar Namami Shankar", items[0]);
        assertEquals("Om Jai Jagdish Hare", items[23]);
        assertTrue(items[24].toString().endsWith("-SYSTEM"));

        // Tapping an item starts a preview of that tune at once.
        shadow.clickOnItem(10);
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(R.raw.hari_bol, preview.getSourceResId());
        assertTrue(preview.isReallyPlaying());
        // OK releases the preview player, so its shadow reaches END, and applies the tune to the
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, preview.getState());
        assertEquals("Hari Bol", text(edit, R.id.buttonCustomize));
        assertEquals(R.drawable.hari_bol, image(edit, R.id.imageViewDisplay));

        dialog = ringtoneList(edit);
        // Cancel also releases the preview but keeps Hari Bol as the choice.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        assertEquals("Hari Bol", text(edit, R.id.buttonCustomize));

        // Play uses a new player for the chosen tune and swaps the button to the pause icon.
        edit.findViewById(R.id.buttonPlay).performClick();
        ShadowMediaPlayer play = players.get(players.size() - 1);
        assertEquals(R.raw.hari_bol, play.getSourceResId());
        assertTrue(play.isReallyPlaying());
        assertEquals(R.mipmap.ic_pause_light, image(edit, R.id.buttonPlay));
        // Leaving the screen pauses the preview; coming back plays it on.
        editScreen.pause();
        assertEquals(false, play.isReallyPlaying());
        editScreen.resume();
        assertTrue(play.isReallyPlaying());
        // A second tap pauses and restores the play icon.
        edit.findViewById(R.id.buttonPlay).performClick();
        assertEquals(false, play.isReallyPlaying());
        assertEquals(R.mipmap.ic_play_light, image(edit, R.id.buttonPlay));

        edit.onBackPressed();
        // Back stores the chosen tune as catalogue id 24 on today's row.
        assertEquals(24, db().getAlarmRingtoneAlarmId(7).get(day(0)).getmAlarmDefaultId());
    }

    @Test
    public void backSavesLabelFlagsTimeAndDaysAndReschedules() {
        EditAlarmActivity edit = openEdit(list, 0, R.id.ivEdit);
        ((EditText) edit.findViewById(R.id.editAlarmLabel)).setText("Temple");
        // Vibrate is switched off and weekly repeat on; snooze is left as it was.
        edit.findViewById(R.id.chkTxtViewVibrate).performClick();
        edit.findViewById(R.id.chkTxtViewRepeatWeekly).performClick();
        edit.findViewById(R.id.txtAlarmTime).performClick();
        idle();
        // The time picker opens at the stored hour.
        assertEquals(18, picker().onSaveInstanceState().getInt("hour"));
        pickTime(20, 0);
        assertEquals("08:00 PM", text(edit, R.id.txtAlarmTime));
        // Tomorrow is added alongside today.
        edit.findViewById(TOGGLES[day(1)]).performClick();
        edit.onBackPressed();

        assertTrue(edit.isFinishing());
        AlarmMainModel main = db().getDataAlarmMain(7);
        assertEquals(20, main.getmAlarmTimeHour());
        assertEquals("Temple", main.getmLabel());
        assertEquals(false, main.ismVibrate());
        assertTrue(main.ismSnooze());
        assertTrue(main.ismRepeat());
        assertEquals(2, db().getAlarmRingtoneAlarmIdEnable(7).size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarmFor(7).getTriggerAtMs());
        // 20:00 today is still ahead of noon, so today is scheduled even though tomorrow is
        // enabled too.
        assertEquals(day(0) + 1, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        // 12:00 to 20:00 is exactly eight hours.
        assertEquals("Alarm set for 8 hours from now", ShadowToast.getTextOfLatestToast());

        edit = reopen();
        // Reopening shows the saved label and vibrate flag.
        assertEquals("Temple", text(edit, R.id.editAlarmLabel));
        assertEquals(false, checked(edit, R.id.chkTxtViewVibrate));
    }

    /** Leaves the list and comes back to it, as returning from the edit screen does, and opens the card again. */
    private EditAlarmActivity reopen() {
        // A fresh list picks up database changes before the card is opened again.
        org.robolectric.android.controller.ActivityController<AlarmStartScreenActivity> again = startList();
        list = again.get();
        return openEdit(list, 0, R.id.ivEdit);
    }

    /** Opens the edit screen for alarm 7 at this hour with these days enabled, and saves it. */
    private long savedDaysAhead(int hour, int... daysFromToday) {
        DatabaseHelper db = db();
        // The time and days are written straight to the database, then saved through the edit
        // screen's back press.
        db.updateAlarmMainTime(7, hour, 0);
        for (int day = 1; day <= 7; day++) {
            db.updateAlarmDayRingtone(7, AlarmUtil.getDayName(day), "false");
        }
        for (int ahead : daysFromToday) {
            db.updateAlarmDayRingtone(7, AlarmUtil.getDayName(day(ahead) + 1), "true");
        }
        EditAlarmActivity edit = reopen();
        edit.onBackPressed();
        if (alarmFor(7) == null) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return (alarmFor(7).getTriggerAtMs() - today.getTimeInMillis()) / (24 * 3600000L);
    }

    @Test
    public void saveChoosesTodayTheFirstLaterDayOrWrapsAndCancelsWithNoDay() {
        // With no day enabled, nothing is scheduled and the alarm is stored as disabled.
        assertEquals(-1, savedDaysAhead(6));
        assertEquals(false, db().getListAllDataAlarmMain().get(0).ismEnable());
        // 06:00 today has passed, so the only enabled day wraps a week.
        assertEquals(7, savedDaysAhead(6, 0));
        // Today has passed, so the next enabled day, 3 or 6, wins.
        assertEquals(3, savedDaysAhead(6, 0, 3));
        assertEquals(6, savedDaysAhead(6, 0, 6));
        // At 18:00 the first enabled day of 2 and 5 wins, and today wins when it is enabled.
        assertEquals(2, savedDaysAhead(18, 2, 5));
        assertEquals(0, savedDaysAhead(18, 0, 5));
    }

    @Test
    public void ownRingtoneStaysLockedWhileNoRewardedVideoWasWatched() {
        EditAlarmActivity edit = openEdit(list, 0, R.id.ivEdit);
        Button more = ringtoneList(edit).getButton(DialogInterface.BUTTON_NEUTRAL);
        // While the stored flag is 0, the neutral button reads Want more.
        assertEquals("Want more", more.getText());
        more.performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        // Pressing it first asks for external storage read access.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The granted result leads to the unlock dialog.
        AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlock more ringtones", shadowOf(unlock).getTitle());
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting with no video ready shows this toast.
        assertEquals("Please check your internet connection or wait for some time and try again",
                ShadowToast.getTextOfLatestToast());
        // No ringtone picker was started.
        for (Intent started; (started = shadowOf(edit).getNextStartedActivity()) != null; ) {
            assertNotEquals(RingtoneManager.ACTION_RINGTONE_PICKER, started.getAction());
        }
        edit.onBackPressed();
        // The flag stays 0 after saving.
        assertEquals(0, edit.getSharedPreferences("com.fentalix.jiva.HinduAlarm", Context.MODE_PRIVATE)
                .getInt("WATCHED_REWARDED_VIDEO", 0));
    }

    @Test
    public void afterTheVideoOwnRingtoneOpensThePickerAndKeepsThePickedTune() {
        // A stored flag of 1 and a granted permission open the own-ringtone path directly.
        list.getSharedPreferences("com.fentalix.jiva.HinduAlarm", Context.MODE_PRIVATE).edit()
                .putInt("WATCHED_REWARDED_VIDEO", 1).commit();
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditAlarmActivity edit = openEdit(list, 0, R.id.ivEdit);
        Button own = ringtoneList(edit).getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Own Ringtone", own.getText());
        own.performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The system ringtone picker is started with request code 1.
        assertEquals(1, picker.requestCode);

        Uri picked = Uri.parse("content://media/internal/audio/media/12");
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        // The label shows the picked URI's trailing 12 with a -SYSTEM suffix, beside the om icon.
        assertEquals("12-SYSTEM", text(edit, R.id.buttonCustomize));
        assertEquals(R.drawable.om_icon, image(edit, R.id.imageViewDisplay));
        edit.onBackPressed();
        // Back stores the picked URI on today's row.
        assertEquals(picked.toString(), db().getAlarmRingtoneAlarmId(7).get(day(0)).getmRingtoneUri());
    }

    @Test
    public void upgradeRebuildsTheRingtoneCatalogueKeepsAlarmsAndUnlocksOwnRingtones() {
        Context app = app();
        // The helper is closed before the database file is deleted and rebuilt by hand.
        db().close();
        File path = app.getDatabasePath("AlarmDb.db");
        path.delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Builds a version 9 layout with one catalogue entry, alarm 7, and a Monday row that
        // points at catalogue id 2.
        old.execSQL("CREATE TABLE tbl_AlarmDefault (_id INTEGER PRIMARY KEY, DayName CHAR(02), Ringtone VARCHAR(200))");
        old.execSQL("INSERT INTO tbl_AlarmDefault VALUES (1, 'M', 'Old tune')");
        old.execSQL("CREATE TABLE tbl_AlarmMain (_id INTEGER PRIMARY KEY, AlarmTimeHour int, AlarmTimeMin int, "
                + "Vibrate BOOL, Label VARCHAR(50), Snooze BOOL, Enable BOOL, Repeat BOOL)");
        old.execSQL("INSERT INTO tbl_AlarmMain VALUES (7, 5, 45, 'true', 'Puja', 'true', 'true', 'false')");
        old.execSQL("CREATE TABLE tbl_AlarmDay (_id INTEGER PRIMARY KEY, Alarm_id INTEGER, DayName CHAR(02), "
                + "AlarmDefaultId INTEGER, RingtoneUri VARCHAR(100), DayEnable BOOL)");
        old.execSQL("INSERT INTO tbl_AlarmDay VALUES (9, 7, 'M', 2, 'Empty', 'true')");
        old.setVersion(9);
        old.close();

        // Opening at the current version upgrades from 9.
        DatabaseHelper db = db();
        // The catalogue is rebuilt to 24 entries, while alarm 7 and its label survive.
        assertEquals(24, db.getAlarmDefault().size());
        assertEquals("Puja", db.getDataAlarmMain(7).getmLabel());
        // The old row's id 2 now joins to the new catalogue's tune.
        assertEquals(R.raw.jata_joot_mein_shivji_ke, db.getAlarmRingtoneAlarmIdJoin(7, "M").getmRingtoneId());
        // The upgrade also sets the rewarded-video flag to 1.
        assertEquals(1, app.getSharedPreferences("com.fentalix.jiva.HinduAlarm", Context.MODE_PRIVATE)
                .getInt("WATCHED_REWARDED_VIDEO", 0));
    }
}
