/*
 * Shared test driver that sets the local clock, starts the alarm list, and works its views the way
 * a user does. It finds buttons by text, answers the latest time picker, and lays the RecyclerView
 * out so cards exist to tap. It also runs queued main-looper work after each action, and reads
 * scheduled alarms and the database back. openEdit opens the edit screen with the intent a card
 * tap started, and keeps its controller in editScreen for lifecycle calls.
 */
package com.fentalix.jiva.HinduAlarm.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.data.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Drives the app's screens in tests the way a user does: taps on the views the code wires.
 */
final class AppDriver {
    /** Each day's accent colour, Sunday first. */
    static final int[] ACCENTS = {R.color.accent_sun, R.color.accent_mon, R.color.accent_tue,
            R.color.accent_wed, R.color.accent_thu, R.color.accent_fri, R.color.accent_sat};

    private AppDriver() {
    }

    /** Moves the default time zone so that the local time is now 12:00, whatever the real time. */
    static void atNoon() {
        atLocalTime(12, 0);
    }

    static void atLocalTime(int hour, int minute) {
        // Offset is the target local time of day minus the current UTC time of day. At 09:00 UTC,
        // with a target of 12:00, it is 43,200,000 − 32,400,000 = 10,800,000 ms, a UTC+3 zone; at
        // 20:00 UTC it comes out negative.
        long msOfDay = System.currentTimeMillis() % (24 * 3600000L);
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute) * 60000L - msOfDay), "Local"));
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the tasks posted to the main looper, which click handlers and seeding rely on,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<AlarmStartScreenActivity> startList() {
        // setup takes the activity through create, start and resume; idle then lets its posted
        // work finish.
        ActivityController<AlarmStartScreenActivity> list =
                Robolectric.buildActivity(AlarmStartScreenActivity.class).setup();
        idle();
        return list;
    }

    static View viewWithText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the loop keeps only an exact
        // match; it returns null when none exists.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((android.widget.TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Casts the latest dialog of any kind, so it must be called right after a time picker was
     * shown.
     */
    static TimePickerDialog picker() {
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = picker();
        // Sets the time and presses OK, as a user would, so that the app's time-set listener runs.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void addAlarm(Activity list, int hour, int minute) {
        viewWithText(list, list.getString(R.string.add_alarm)).performClick();
        idle();
        pickTime(hour, minute);
    }

    static RecyclerView cards(Activity list) {
        RecyclerView view = list.findViewById(R.id.alarm_recycler_view);
        // A fixed 480 by 1600 frame is measured and laid out so that the RecyclerView creates its
        // child cards; without a layout, getChildAt returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    static View card(Activity list, int position) {
        // The position is a child index among the laid-out cards.
        return cards(list).getChildAt(position);
    }

    static void tap(Activity list, int position, int viewId) {
        card(list, position).findViewById(viewId).performClick();
        idle();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm scheduled under this request code, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Cancelled pending intents are skipped, so an alarm that was switched off reads as
            // null.
            if (shadowOf(alarm.operation).getRequestCode() == requestCode
                    && !shadowOf(alarm.operation).isCanceled()) {
                return alarm;
            }
        }
        return null;
    }

    static DatabaseHelper db() {
        // Each call builds a new helper over the app's database file, so reads see what the
        // screens wrote.
        return new DatabaseHelper(app());
    }

    /** The edit screen that openEdit last started. */
    static ActivityController<EditAlarmActivity> editScreen;

    /** Taps a card's view and starts the edit screen with the intent that the tap started. */
    static EditAlarmActivity openEdit(Activity list, int position, int viewId) {
        tap(list, position, viewId);
        // Paused-mode AsyncTask work runs on the calling thread, so any task the edit screen
        // starts finishes inside setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editScreen = Robolectric.buildActivity(EditAlarmActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        EditAlarmActivity edit = editScreen.get();
        idle();
        return edit;
    }
}
