/*
 * Checks the options menus of the alarm list and edit screens, what the chosen items start, and
 * SplashScreen's handling of link extras. choose() clicks a menu item, idles and returns the next
 * started intent, and viewed() also requires that intent to be a VIEW and returns its data string.
 * The tests cover the store links, the help and credits screens with their theme and Up handling,
 * settings that are stored and then used by snooze, the upgrade offer counter, and SplashScreen's
 * three link kinds or its fallback to the list.
 */
package com.fentalix.jiva.HinduAlarm.main;

import static com.fentalix.jiva.HinduAlarm.main.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.jiva.HinduAlarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menus of the list and edit screens, the screens they open, and SplashScreen's links. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Package name used to build the expected store addresses, including the one for the .Pro
     * package.
     */
    private static final String PACKAGE = "com.fentalix.jiva.HinduAlarm";

    private static Intent choose(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String viewed(Activity screen, int item) {
        Intent started = choose(screen, item);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    /**
     * The edit screen can only be reached through an existing alarm, so one is added at 06:30 and
     * opened as item 0.
     */
    private static Activity listWithAnAlarm() {
        Activity list = startList().get();
        addAlarm(list, 6, 30);
        return list;
    }

    @Test
    public void storeAndPrivacyLinksOpenTheirAddressesFromBothMenus() {
        Activity list = listWithAnAlarm();
        Activity edit = openEdit(list, 0, R.id.ivEdit);
        // Both menus must carry the same store entries with the same addresses.
        for (Activity screen : new Activity[]{list, edit}) {
            assertEquals("market://details?id=" + PACKAGE, viewed(screen, R.id.action_rateus));
            assertEquals("market://details?id=" + PACKAGE + ".Pro", viewed(screen, R.id.action_buyapp));
            assertTrue(viewed(screen, R.id.action_ourotherapp).startsWith("market://search?q=pub:"));
        }
        assertEquals("https://policy.example/privacy", viewed(list, R.id.action_privacy));
    }

    @Test
    public void helpAndCreditsOpenInTheScreensThemeAndCloseWithUp() {
        Activity list = listWithAnAlarm();
        Activity edit = openEdit(list, 0, R.id.ivEdit);
        int[] answers = {R.drawable.main_screen, R.drawable.edit_screen, R.drawable.edit_screen1,
                R.drawable.edit_screen2, R.drawable.select_own_ringtone, R.drawable.settings};
        // The list screen's accent is the reference. Help and credits must resolve the same
        // resource, so they take on the theme of the screen that opened them.
        TypedValue accent = new TypedValue();
        list.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        for (Activity screen : new Activity[]{list, edit}) {
            Intent helpIntent = choose(screen, R.id.action_help);
            Activity help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();
            TypedValue helpAccent = new TypedValue();
            help.getTheme().resolveAttribute(R.attr.colorAccent, helpAccent, true);
            assertEquals(accent.resourceId, helpAccent.resourceId);
            ExpandableListView questions = help.findViewById(R.id.expLstViewHelp);
            ExpandableListAdapter adapter = questions.getExpandableListAdapter();
            assertEquals(6, adapter.getGroupCount());
            // Every one of the six questions must expand. Its first child shows the screenshot at
            // the same index in answers.
            for (int i = 0; i < 6; i++) {
                assertTrue(questions.expandGroup(i));
                ImageView answer = adapter.getChildView(i, 0, true, null, questions).findViewById(R.id.ivAnswer);
                assertEquals(answers[i], shadowOf(answer.getDrawable()).getCreatedFromResId());
            }
            assertEquals("Add new alarm", ((TextView) adapter.getGroupView(0, false, null, questions)
                    .findViewById(R.id.lblQuestion)).getText());
            // The home item is the Up button, which must finish the screen.
            shadowOf(help).clickMenuItem(android.R.id.home);
            assertTrue(help.isFinishing());

            Activity credits = Robolectric.buildActivity(Credits.class, choose(screen, R.id.action_credits)).setup().get();
            TypedValue creditsAccent = new TypedValue();
            credits.getTheme().resolveAttribute(R.attr.colorAccent, creditsAccent, true);
            assertEquals(accent.resourceId, creditsAccent.resourceId);
            assertTrue(viewWithText(credits, credits.getString(R.string.credits_text)).isShown());
            shadowOf(credits).clickMenuItem(android.R.id.home);
            assertTrue(credits.isFinishing());
        }
    }

    @Test
    public void settingsChoicesAreKeptAndUsedBySnooze() throws Exception {
        ActivityController<AlarmStartScreenActivity> controller = startList();
        Activity list = controller.get();
        addAlarm(list, 6, 30);
        // The edit menu's settings entry only has to start SettingsPreference. The list menu's
        // entry is the one used for the round trip.
        Intent settingsIntent = choose(openEdit(list, 0, R.id.ivEdit), R.id.action_settings);
        assertEquals(SettingsPreference.class.getName(), settingsIntent.getComponent().getClassName());
        settingsIntent = choose(list, R.id.action_settings);
        // The list is paused and stopped as if the settings screen covered it, then restarted once
        // settings finishes.
        controller.pause().stop();
        SettingsPreference settings = Robolectric.buildActivity(SettingsPreference.class, settingsIntent).setup().get();
        String[] keys = {"silence_after", "snooze_length", "alarm_volume"};
        String[] defaults = {"5", "10", "8"};
        // The three list preferences hold their string defaults, in the same order as keys.
        for (int i = 0; i < 3; i++) {
            assertEquals(defaults[i], ((ListPreference) settings.findPreference(keys[i])).getValue());
        }
        ((ListPreference) settings.findPreference("snooze_length")).setValue("15");
        settings.finish();
        controller.restart().start().resume();
        idle();

        // Opening an alarm from the list rewrites the preferences file.
        openEdit(list, 0, R.id.ivEdit);
        assertEquals("15", PreferenceManager.getDefaultSharedPreferences(list).getString("snooze_length", ""));
        alarmFor(7).operation.send();
        idle();
        Intent ringing;
        // Skips any other activity started since the firing until the ringing screen is reached.
        do {
            ringing = shadowOf(list).getNextStartedActivity();
        } while (!ringing.getComponent().getClassName().equals(AlarmReceiverActivity.class.getName()));
        Robolectric.buildActivity(AlarmReceiverActivity.class, ringing).setup().get().clickSnooze(null);
        // The 15-minute snooze length chosen in settings now sets the snooze alarm, checked to
        // within 60 seconds.
        assertEquals(15 * 60, (alarmFor(100007).getTriggerAtMs() - System.currentTimeMillis()) / 1000, 60);
    }

    @Test
    public void upgradeOfferShowsOnTheFiftiethLaunchAndOpensTheProPage() {
        // A stored count of 49 means the next launch is the fiftieth.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("SHOW_BUY_APP", 49).commit();
        startList();
        assertEquals(50, new SharedPreferenceUtility(app()).getmShowBuyAppCount());
        // On the launch after the count reaches 50, the offer dialog shows and the count resets to
        // 0.
        Activity list = startList().get();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upgrade to Premium version to have ad free Hindu alarm experience",
                shadowOf(offer).getMessage());
        assertEquals(0, new SharedPreferenceUtility(app()).getmShowBuyAppCount());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent started;
        // Skips non-VIEW starts until the store page opened by the positive button is reached.
        do {
            started = shadowOf(list).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(started.getAction()));
        assertEquals("market://details?id=" + PACKAGE + ".Pro", started.getDataString());
        assertTrue(!offer.isShowing());
    }

    @Test
    public void splashScreenFollowsALinkExtraOrOpensTheList() {
        // Each row holds the extra key, its value and the address SplashScreen must view. For
        // PUBID, the value is appended to a publisher search.
        String[][] links = {{"MARKET", "com.example.app", "market://details?id=com.example.app"},
                {"URL", "https://example.org/news", "https://example.org/news"},
                {"PUBID", "Example Publisher", "market://search?q=pub:Example Publisher"}};
        for (String[] link : links) {
            Activity splash = Robolectric.buildActivity(SplashScreen.class,
                    new Intent(Intent.ACTION_MAIN).putExtra(link[0], link[1])).setup().get();
            Intent started = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link[2], started.getDataString());
            assertTrue(splash.isFinishing());
        }
        // With no link extra, SplashScreen opens the alarm list instead.
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(AlarmStartScreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
