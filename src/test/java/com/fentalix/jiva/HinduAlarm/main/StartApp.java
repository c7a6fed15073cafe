/*
 * Launches the app the way a launcher would: the package's launch intent starts SplashScreen, and
 * the activity it starts becomes the alarm list. The test prints the list screen's accent and
 * backdrop resource names, its empty-list text, and one line per laid-out alarm card. It then
 * asserts first-run state: an empty list, a backdrop and accent named after today's weekday, and a
 * toolbar that enters collapsed.
 */
package com.fentalix.jiva.HinduAlarm.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fentalix.jiva.HinduAlarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Starts the app in Robolectric as a launcher would and prints what the alarm list shows:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fentalix.jiva.HinduAlarm");
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        // SplashScreen's next started activity is the list screen, and it is built from that exact
        // intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlarmStartScreenActivity list = Robolectric.buildActivity(AlarmStartScreenActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TypedValue accent = new TypedValue();
        list.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        int backdrop = shadowOf(list.findViewById(R.id.main_backdrop).getBackground()).getCreatedFromResId();
        System.out.println("Theme accent: " + list.getResources().getResourceEntryName(accent.resourceId));
        System.out.println("Backdrop: " + list.getResources().getResourceEntryName(backdrop));
        TextView empty = list.findViewById(R.id.txtNoAlarmSet);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println(empty.getText());
        }
        RecyclerView cards = list.findViewById(R.id.alarm_recycler_view);
        // Only cards the RecyclerView has laid out as children are printed. On a fresh install
        // there are none.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            System.out.println("Alarm " + ((TextView) card.findViewById(R.id.txtHour)).getText() + ":"
                    + ((TextView) card.findViewById(R.id.txtMin)).getText() + " "
                    + ((TextView) card.findViewById(R.id.txtAlarmLabel)).getText() + " "
                    + ((TextView) card.findViewById(R.id.txtVibrate)).getText());
        }

        // Sunday first, matching DAY_OF_WEEK - 1, so each weekday maps to its own backdrop name.
        String[] days = {"sun_startscreen_surya", "mon_startscreen_shiva", "tue_startscreen_ganesh",
                "wed_startscreen_krishna", "thu_startscreen_ram", "fri_startscreen_durga", "sat_startscreen_hanuman"};
        String today = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(today, list.getResources().getResourceEntryName(backdrop));
        // Each accent is named from the first three letters of the backdrop. For example,
        // sun_startscreen_surya gives accent_sun.
        assertEquals("accent_" + today.substring(0, 3), list.getResources().getResourceEntryName(accent.resourceId));
        // First run: the toolbar enters collapsed until the help has been shown.
        assertEquals(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED, ((AppBarLayout.LayoutParams)
                list.findViewById(R.id.main_collapsing).getLayoutParams()).getScrollFlags());
    }
}
