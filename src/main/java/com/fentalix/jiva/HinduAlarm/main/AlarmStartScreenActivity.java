/*
 * Shows the saved alarms over a backdrop, theme and accent colour chosen by today's weekday, and
 * lets the user add, enable or disable, retime, edit or delete alarms. onCreate picks the theme
 * before the superclass call, builds the views and posts a deferred setup for analytics, the
 * permission request, the backdrop and the launch counter. onResume reloads the alarms from
 * DatabaseHelper into a fresh adapter. Row taps arrive through itemClicked, which stores the row
 * index in mPosition for the handlers. A time picked in the picker reaches setAlarm through
 * onTimeSet, and setAlarm creates or changes an alarm depending on the boolNewAlarm flag set by
 * the action that opened the picker. Database rows, listAlarmMain and the adapter are changed
 * together so the screen matches the stored alarms.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdActivity;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.data.DatabaseHelper;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Calendar;
import java.util.List;

/**
 * NOTE:
 * Theme => Day - Deity
 * Sunday - Sun Surya
 * Monday -Shiva
 * Tuesday -Ganesh
 * Wednesday- Krishna
 * Thursday-Ram
 * Friday - Durga
 * Saturday -Hanuman
 */


public class AlarmStartScreenActivity extends AppCompatActivity implements
        TimePickerDialog.OnTimeSetListener, ClickListener {

    /**
     * Style resource chosen by findTheTheme; it is passed to the edit, help and credits screens so
     * they use the same day theme.
     */
    private int mTheme;
    /**
     * Index of the last tapped row, set in itemClicked and read later by clickEnable, clickDelete
     * and the existing-alarm branch of insertUpdateDbAlarmMain when the picker result comes back.
     */
    private int mPosition;
    private InterstitialAd interstitialAd;
    /**
     * Replaced by a new instance on each loadAd call.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private final String TAG = InterstitialAdActivity.class.getSimpleName();
    private FirebaseAnalytics firebaseAnalytics;
    private DatabaseHelper myDb;
    /**
     * The adapter is built over this same list object, so every add, set or remove here must be
     * followed by the matching notify call on recyclerViewAdapter.
     */
    private List<AlarmMainModel> listAlarmMain;
    private LinearLayout helpLinearLayout;
    private SharedPreferenceUtility spu;
    private RecyclerView.Adapter recyclerViewAdapter;
    private int mCoarseLocationPermission;
    /**
     * True when the next picked time should create an alarm, false when it should change the row
     * at mPosition; setAlarm puts it back to true in its finally block.
     */
    private boolean boolNewAlarm;
    private RecyclerView recyclerView;
    private CondenseTextView txtNoAlarmSet;
    /**
     * Accent colour resource for today, given to the adapter and the edit screen.
     */
    private int mEnableColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //retrieve time
        final int imgStartScreen = findTheTheme();
        //apply the theme to the activity
        setTheme(mTheme);
        // setTheme only takes effect before super.onCreate and setContentView, which is why
        // findTheTheme runs first; findTheTheme also fills mTheme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_startscreen);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing);
        // Queued on the main thread's looper, so it runs after onCreate returns and still on the
        // UI thread; until it has run, firebaseAnalytics is null.
        Runnable deferredSetup = new Runnable() {
            public void run() {
                //GET FIREBASE INSTANCE
                firebaseAnalytics = FirebaseAnalytics.getInstance(AlarmStartScreenActivity.this);


                //GET LOCATION PERMISSION FOR STARTAPP AND SET THE BACKDROP (CONDITION IS ALWAYS TRUE)
                if (Build.VERSION.SDK_INT > -23) {
                    int app_permission = ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
                    // The request is made only when the permission is missing and no rationale is
                    // due, so after an earlier refusal that makes the rationale due, no request is
                    // made.
                    if (app_permission != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(AlarmStartScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // The result is not awaited; the backdrop is set right after, whatever the
                        // answer.
                        ActivityCompat.requestPermissions(AlarmStartScreenActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, mCoarseLocationPermission);
                    }
                    findViewById(R.id.main_backdrop).setBackgroundResource(imgStartScreen);
                }

                // onResume also creates a SharedPreferenceUtility, and whichever of the two runs
                // last is the instance kept in spu.
                spu = new SharedPreferenceUtility(getApplicationContext());
                //KEEP THE TOOLBAR COLLAPSED UNTIL THE FIRST-TIME HELP IS SHOWN
                if (spu.isFirstTimeTutorial()) {
                    // The cast requires the collapsing toolbar's parent to be an AppBarLayout.
                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
                    // Replaces all scroll flags with enter-always-collapsed; onTimeSet restores
                    // scroll plus exit-until-collapsed once the help panel is shown.
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
                    collapsingToolbarLayout.setLayoutParams(params);
                }
                //SHOW_BUY_APP POP UP
                if (spu.getmShowBuyAppCount() >= 50) {//SHOW AFTER 50 LAUNCHES
                    // The count grows by one per launch and triggers the dialog at 50: starting
                    // from 0, launches 1 to 50 raise it from 0 to 50, launch 51 finds 50, resets
                    // it and shows the dialog, so the dialog appears on every 51st launch.
                    spu.setmShowBuyAppCount(0);
                    spu.applySharedPreferenceChanges();
                    // Shown after the reset is written, so the count restarts even if the user
                    // ignores the dialog.
                    showPurchaseAppOption();
                } else {
                    spu.setmShowBuyAppCount(spu.getmShowBuyAppCount() + 1);
                    spu.applySharedPreferenceChanges();
                }
                //RESET alreadyRunningAlarm and backFromEditScreen
                resetAlreadyRunningAlarmAndSplashAd();
            }
        };
        Handler handler = new Handler();
        handler.post(deferredSetup);

        //OBJECT OF DATABASE HELPER
        myDb = new DatabaseHelper(getApplication().getApplicationContext());
        // Default picker outcome is a new alarm until a row action sets it false.
        boolNewAlarm = true;

        //SHOW HELP MESSAGE
        helpLinearLayout = (LinearLayout) findViewById(R.id.helpLinearLayout);

        //NO ALARM SET TEXTVIEW
        txtNoAlarmSet = (CondenseTextView) findViewById(R.id.txtNoAlarmSet);

        //RECYCLER VIEW ALARM SET
        recyclerView = (RecyclerView) findViewById(R.id.alarm_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        //SET TOOLBAR AT THE TOP
        Toolbar toolbar = (Toolbar) findViewById(R.id.startScreentoolbar);
        // Makes the toolbar the action bar so onCreateOptionsMenu inflates into it.
        setSupportActionBar(toolbar);

        //FACEBOOK INTERSTITIAL AD
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
    }


    /**
     * Maps today's Calendar.DAY_OF_WEEK to a backdrop drawable and, as side effects, stores the
     * matching style in mTheme and accent colour in mEnableColor. For example, Calendar.FRIDAY (6)
     * returns the Friday drawable, sets AppThemeFriday and accent_fri. DAY_OF_WEEK is always 1 to
     * 7, so one of the seven cases always matches and the 0 initial value is never returned.
     */
    private int findTheTheme() {
        //Retrieve today and the theme
        int dayoftheweek = Calendar.getInstance().get(Calendar.
                DAY_OF_WEEK);

        int drawableResourceId = 0;

        switch (dayoftheweek) {
            case Calendar.SUNDAY:
                drawableResourceId = R.drawable.sun_startscreen_surya;
                mTheme = R.style.AppThemeSunday;
                mEnableColor = R.color.accent_sun;
                break;
            case Calendar.MONDAY:
                drawableResourceId = R.drawable.mon_startscreen_shiva;
                mTheme = R.style.AppThemeMonday;
                mEnableColor = R.color.accent_mon;
                break;
            case Calendar.TUESDAY:
                drawableResourceId = R.drawable.tue_startscreen_ganesh;
                mTheme = R.style.AppThemeTuesday;
                mEnableColor = R.color.accent_tue;
                break;
            case Calendar.WEDNESDAY:
                drawableResourceId = R.drawable.wed_startscreen_krishna;
                mTheme = R.style.AppThemeWednesday;
                mEnableColor = R.color.accent_wed;
                break;
            case Calendar.THURSDAY:
                drawableResourceId = R.drawable.thu_startscreen_ram;
                mTheme = R.style.AppThemeThursday;
                mEnableColor = R.color.accent_thu;
                break;
            case Calendar.FRIDAY:
                drawableResourceId = R.drawable.fri_startscreen_durga;
                mTheme = R.style.AppThemeFriday;
                mEnableColor = R.color.accent_fri;
                break;
            case Calendar.SATURDAY:
                drawableResourceId = R.drawable.sat_startscreen_hanuman;
                mTheme = R.style.AppThemeSaturday;
                mEnableColor = R.color.accent_sat;
                break;
        }
        return drawableResourceId;
    }


    /**
     * Builds a market: intent for this package name with ".Pro" appended and shows a Yes/No
     * dialog; both buttons share one listener, and only the positive button starts the intent,
     * while No just closes the dialog.
     */
    private void showPurchaseAppOption() {
        final Intent intentBuyApp = new Intent(Intent.ACTION_VIEW);
        intentBuyApp.setData(Uri.parse("market://details?id=" + this.getPackageName() + ".Pro"));

        DialogInterface.OnClickListener buyAppListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        startActivity(intentBuyApp);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Upgrade to Premium version to have ad free Hindu alarm experience").setPositiveButton("Yes", buyAppListener)
                .setNegativeButton("No", buyAppListener).show();
    }

    /**
     * Clears both flags in preferences on each creation of this screen; clickEdit sets
     * backFromEditScreen to true again just before opening the editor.
     */
    private void resetAlreadyRunningAlarmAndSplashAd() {
        spu.setAlreadyRunningAlarm(false);
        spu.setBackFromEditScreen(false);
        spu.applySharedPreferenceChanges();
    }

    ///////////START AND END OF ACTIVITY ///////////////

    @Override
    protected void onResume() {
        // Runs on first show and on each return from the edit or settings screens, so alarm
        // changes made there appear here.
        super.onResume();
        // Read the preferences again, so that this screen's later writes keep what the settings
        // screen changed meanwhile.
        spu = new SharedPreferenceUtility(getApplicationContext());
        //Request the New AD
        loadAd();
        //RETRIEVE ALL ALARMS FROM DATABASE AND REFRESH RECYCLER VIEW
        retrieveAlarms();
        // A new adapter over the just-loaded list replaces the previous one, so positions from
        // before the resume no longer apply.
        recyclerViewAdapter = new CardViewCustomAdapter(this, listAlarmMain, mEnableColor);
        recyclerView.setAdapter(recyclerViewAdapter);
    }


    private void requestNewInterstitial() {
        interstitialAd.loadAd();
    }

    /**
     * Initialises the StartApp SDK, makes a fresh StartAppAd and reattaches the interstitial
     * listener on every resume, then requests both ads; the interstitial is shown only from
     * onBackPressed.
     */
    private void loadAd() {
        StartAppSDK.init(this, StaticVariables.STARTAPP_ID, false);
        startAppAd = new StartAppAd(this);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The interstitial is shown as the user leaves with back, so closing it also ends
                // this activity.
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Loads the StartApp ad.
        startAppAd.loadAd();
        // Loads the Facebook interstitial, which must be loaded before onBackPressed can show it.
        requestNewInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mainscreen, menu);
        return true;
    }

    /**
     * Known items start another screen or a market or browser intent, then fall through to the
     * superclass call at the end; an unrecognised id returns true without reaching the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Goes through onBackPressed so the interstitial is attempted here too.
                onBackPressed();
                break;
            case R.id.action_settings:
                Intent intentSettings = new Intent(this, SettingsPreference.class);
                startActivity(intentSettings);
                break;
            case R.id.action_rateus:
                Intent intentRateUs = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store page.
                intentRateUs.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                startActivity(intentRateUs);
                break;
            case R.id.action_ourotherapp:
                Intent intentOtherApp = new Intent(Intent.ACTION_VIEW);
                // Searches the store for every app under the publisher id.
                intentOtherApp.setData(Uri.parse("market://search?q=pub:" + StaticVariables.PUBLISHER_ID));
                startActivity(intentOtherApp);
                break;
            case R.id.action_buyapp:
                Intent intentBuyApp = new Intent(Intent.ACTION_VIEW);
                intentBuyApp.setData(Uri.parse("market://details?id=" + this.getPackageName() + ".Pro"));

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, StaticVariables.BUYAPP_ID);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, StaticVariables.BUYAPP);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, StaticVariables.CONTENT_SETTINGS);
                // Logs a SELECT_CONTENT event with the buy-app ids before the store page opens.
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                startActivity(intentBuyApp);
                break;
            case R.id.action_credits:
                Intent intentCredits = new Intent(this, Credits.class);
                // Passes the day's theme so the credits screen matches this one.
                intentCredits.putExtra(StaticVariables.THEME, mTheme);
                startActivity(intentCredits);
                break;
            case R.id.action_help:
                Intent intentHelp = new Intent(this, HelpActivity.class);
                intentHelp.putExtra(StaticVariables.THEME, mTheme);

                Bundle bundle_help = new Bundle();
                bundle_help.putString(FirebaseAnalytics.Param.ITEM_ID, StaticVariables.HELPSCREEN_ID);
                bundle_help.putString(FirebaseAnalytics.Param.ITEM_NAME, StaticVariables.HELPSCREEN);
                bundle_help.putString(FirebaseAnalytics.Param.CONTENT_TYPE, StaticVariables.CONTENT_HELP_SETTING);
                // Logs the help-screen selection before opening it.
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle_help);

                startActivity(intentHelp);
                break;
            case R.id.action_privacy:
                Intent intentPrivacy = new Intent(Intent.ACTION_VIEW);
                intentPrivacy.setData(Uri.parse("https://policy.example/privacy"));
                startActivity(intentPrivacy);
                break;
            default:
                // Marks unlisted ids as handled, so the superclass never sees them.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Click handler for the add button: opens the picker at the current hour and minute, and the
     * result goes to onTimeSet.
     */
    public void clickAddAlarm(View view) {
        Calendar c = Calendar.getInstance();
        // Seconds argument 0. Set true here, even after a cancelled time change, so the picked
        // time becomes a new alarm.
        boolNewAlarm = true;
        TimePickerFragment.newInstance(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0)
                .show(getFragmentManager(), StaticVariables.TIMEPICKER);
    }

    /**
     * Logs an analytics event, then passes the alarm's fields to EditAlarmActivity along with the
     * theme and accent colour. The three booleans are sent as "true"/"false" strings through
     * Boolean.toString, so the receiver must read them as strings. backFromEditScreen is saved
     * before startActivity so the flag is stored before the edit screen opens.
     */
    private void clickEdit(AlarmMainModel alarmMainModel) {
        //TRACK CLICK_EVENT
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, StaticVariables.EDITSCREEN_ID);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, StaticVariables.EDITSCREEN);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, StaticVariables.CONTENTBUTTON);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent intentEdit = new Intent(this, EditAlarmActivity.class);

        intentEdit.putExtra(StaticVariables.ALARMID, alarmMainModel.getmId());
        intentEdit.putExtra(StaticVariables.ALARMTIMEHOUR, alarmMainModel.getmAlarmTimeHour());
        intentEdit.putExtra(StaticVariables.ALARMTIMEMIN, alarmMainModel.getmAlarmTimeMin());
        intentEdit.putExtra(StaticVariables.VIBRATE, Boolean.toString(alarmMainModel.ismVibrate()));
        intentEdit.putExtra(StaticVariables.LABEL, alarmMainModel.getmLabel());
        intentEdit.putExtra(StaticVariables.SNOOZE, Boolean.toString(alarmMainModel.ismSnooze()));
        intentEdit.putExtra(StaticVariables.REPEAT, Boolean.toString(alarmMainModel.ismRepeat()));
        intentEdit.putExtra(StaticVariables.THEME, mTheme);
        intentEdit.putExtra(StaticVariables.ENABLE_COLOR, mEnableColor);

        spu.setBackFromEditScreen(true);
        spu.applySharedPreferenceChanges();
        startActivity(intentEdit);
    }


    /**
     * Enabling reuses setAlarm with boolNewAlarm false, which updates the row at mPosition, marks
     * it enabled in the database and schedules its next time. Disabling only writes the false flag
     * and cancels the system alarm, leaving the stored time and days as they are.
     */
    private void clickEnable(AlarmMainModel alarmMainModel) {
        //SET ALARM
        if (!alarmMainModel.ismEnable()) {
            // Must be set before setAlarm so insertUpdateDbAlarmMain updates the row at mPosition
            // instead of inserting a new one.
            boolNewAlarm = false;
            setAlarm(alarmMainModel.getmAlarmTimeHour(), alarmMainModel.getmAlarmTimeMin());
            alarmMainModel.setmEnable(true);
        } else {
            //UPDATE DB
            myDb.updateAlarmMainEnable(alarmMainModel.getmId(), StaticVariables.STR_FALSE);
            //CANCEL ALARM
            AlarmUtil.cancelAlarm(alarmMainModel.getmId(), this);

            alarmMainModel.setmEnable(false);
        }
        //REFRESH RECYCLER VIEW ADAPTER
        listAlarmMain.set(mPosition, alarmMainModel);
        // Only the changed row is rebound.
        recyclerViewAdapter.notifyItemChanged(mPosition);
    }

    /**
     * Opens the picker at the alarm's own time with boolNewAlarm false, so the picked time retimes
     * the row at mPosition; mPosition must still point at that row when onTimeSet fires.
     */
    private void clickAlarmTime(AlarmMainModel alarmMainModel) {
        //SET THE VALUE OF BOOLEAN, FROM A NEW ALARM TO EXISTING ALARM
        boolNewAlarm = false;

        TimePickerFragment.newInstance(alarmMainModel.getmAlarmTimeHour(),
                alarmMainModel.getmAlarmTimeMin(), 0).show(getFragmentManager(), StaticVariables.TIMEPICKER);
    }

    /**
     * Cancels the scheduled alarm first, then deletes the alarm's main row and its day-ringtone
     * rows.
     */
    private void clickDelete(AlarmMainModel alarmMainModel) {
        //CANCEL ALARM
        AlarmUtil.cancelAlarm(alarmMainModel.getmId(), getBaseContext());
        //DB CHANGES
        myDb.deleteAlarmMain(alarmMainModel.getmId());
        // Deleted by the same id as the main row.
        myDb.deleteAlarmDayRingtone(alarmMainModel.getmId());
        //REFRESH RECYCLER VIEW ADAPTER
        listAlarmMain.remove(mPosition);
        // Notifying a removal lets the rows below move up without a full rebind.
        recyclerViewAdapter.notifyItemRemoved(mPosition);
        // Shows the empty-list text if this was the last alarm.
        checkListSize();
    }

    /**
     * Any exception from the database is caught and shown as a retry toast, and listAlarmMain then
     * keeps its previous value.
     */
    private void retrieveAlarms() {
        try {
            listAlarmMain = myDb.getListAllDataAlarmMain();
            checkListSize();
        } catch (Exception e) {
            //SHOW TOAST
            AlarmUtil.showToast(StaticVariables.TRY_AGAIN, this);
        }
    }

    private void checkListSize() {
        // Shows the no-alarm text only for an empty list and hides it, without keeping its space,
        // otherwise.
        if (listAlarmMain.size() == 0) {
            txtNoAlarmSet.setVisibility(View.VISIBLE);
        } else {
            txtNoAlarmSet.setVisibility(View.GONE);
        }
    }

    /**
     * super.onBackPressed runs first and normally finishes the activity; showing the interstitial
     * is then attempted, and any exception from show is swallowed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //SHOW AD ONLY IF IT IS LOADED
        try {
            interstitialAd.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // interstitialAd is created in onCreate; the null check guards the call anyway.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        // myDb is created in onCreate, so it is set by the time onDestroy runs.
        myDb.close();
    }

    /**
     * Builds today's date at the given hour and minute with zero seconds and milliseconds. It asks
     * AlarmUtil.calRemainingTime for a day offset and a message, and moves the date forward by
     * that offset. It then saves the alarm with insertUpdateDbAlarmMain and cancels any system
     * alarm with that id. A new alarm is scheduled at exactly that date; an existing one is
     * scheduled at the next time AlarmUtil.findNextAlarm finds from its stored days. The message
     * is shown as a toast, or a retry toast on any exception inside the try.
     */
    private void setAlarm(int alarmTimeHour, int alarmTimeMin) {
        //DECLARE VARIABLES
        int alarmId = 0;
        String[] stringTime;
        //GET INFO ABOUT CURRENT TIME
        Calendar calNewAlarm = Calendar.getInstance();
        calNewAlarm.set(Calendar.HOUR_OF_DAY, alarmTimeHour);
        calNewAlarm.set(Calendar.MINUTE, alarmTimeMin);
        calNewAlarm.set(Calendar.SECOND, 0);
        calNewAlarm.set(Calendar.MILLISECOND, 0);

        stringTime = AlarmUtil.calRemainingTime(calNewAlarm);

        // Element 0 must be an integer string; a positive value n moves the date n days ahead, so
        // the weekday read below is the day the alarm first fires.
        int time = Integer.parseInt(stringTime[0]);
        // Adding to DAY_OF_WEEK moves the whole date by days and carries into the month and year,
        // e.g. 2 days from the 30th of a 31-day month gives the 1st of the next month.
        if (time > 0) calNewAlarm.add(Calendar.DAY_OF_WEEK, time);

        // insertUpdateDbAlarmMain can switch boolNewAlarm to true for an existing alarm that had
        // no enabled day, after enabling the computed weekday; the branch below then schedules
        // calNewAlarm directly and logs it as a new alarm.
        try {

            //SET THE ALARM RINGTONE DAY TABLE
            alarmId = insertUpdateDbAlarmMain(alarmTimeHour, alarmTimeMin, calNewAlarm.get(Calendar.DAY_OF_WEEK));
            //CANCEL THE ALARM
            AlarmUtil.cancelAlarm(alarmId, getBaseContext());

            //ADD NEW ALARM
            if (boolNewAlarm == true) {
                //SET THE ALARM
                AlarmUtil.createAlarm(alarmId, calNewAlarm, calNewAlarm.get(Calendar.DAY_OF_WEEK), getBaseContext(), false);
                //TRACK CLICK_EVENT
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, StaticVariables.NEWALARM_ID);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, StaticVariables.NEWALARM);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, StaticVariables.CONTENTBUTTON);
                // Logged only after createAlarm returns; an exception before this skips the event.
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
            //MODIFY EXISTING ALARM
            else {
                //FETCH THE LIST OF ALARM.. AND CREATE NEW ALARM FROM THE LIST
                Calendar nextAlarmCal = AlarmUtil.findNextAlarm
                        (myDb.getAlarmRingtoneAlarmId(alarmId), alarmTimeHour, alarmTimeMin);

                //Get the remaining time
                stringTime = AlarmUtil.calRemainingTime(nextAlarmCal);

                //SET THE ALARM
                AlarmUtil.createAlarm(alarmId, nextAlarmCal, nextAlarmCal.get(Calendar.DAY_OF_WEEK), getBaseContext(), false);
                //TRACK CLICK_EVENT
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, StaticVariables.UPDATEALARM_ID);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, StaticVariables.UPDATEALARM);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, StaticVariables.CONTENT_TIME_CLICK);
                // The toast below then uses the remaining time recomputed for nextAlarmCal, not
                // the one for the picked day.
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
            //SHOW TOAST
            AlarmUtil.showToast(stringTime[1], this);
        } catch (Exception e) {
            //SHOW TOAST
            AlarmUtil.showToast(StaticVariables.TRY_AGAIN, this);
        } finally {
            // Restores the default whatever happened, so a false flag applies to one picker result
            // only.
            boolNewAlarm = true;
        }
    }

    /**
     * Builds the list row for a newly inserted alarm with enabled, snooze and vibrate on, repeat
     * off and the default label; these values are set here rather than read back from the
     * database.
     */
    private void addToAlarmMainModelList(int alarmTimeHour, int alarmTimeMinute, int mId) {
        AlarmMainModel alarmMainModel = new AlarmMainModel();
        alarmMainModel.setmEnable(true);
        alarmMainModel.setmRepeat(false);
        alarmMainModel.setmAlarmTimeMin(alarmTimeMinute);
        alarmMainModel.setmAlarmTimeHour(alarmTimeHour);
        alarmMainModel.setmLabel(StaticVariables.ALARM);
        alarmMainModel.setmSnooze(true);
        alarmMainModel.setmVibrate(true);
        alarmMainModel.setmId(mId);

        listAlarmMain.add(alarmMainModel);
    }

    /**
     * For a new alarm, inserts the main row and a day-ringtone row, enables only the given
     * weekday, appends the model and scrolls to it. For an existing alarm, updates the time and
     * enable flag of the row at mPosition. It enables the given weekday only when no day is
     * enabled yet, and in that case sets boolNewAlarm to true. Returns the id that setAlarm
     * cancels and schedules with.
     */
    private int insertUpdateDbAlarmMain(int alarmTimeHour, int alarmTimeMinutes, int DAY_OF_WEEK) {
        int mId = 0;

        if (boolNewAlarm == true) {
            mId = myDb.insertAlarmMain(alarmTimeHour, alarmTimeMinutes);
            myDb.insertAlarmDayRingtone(mId);
            // Only the weekday the alarm first fires on is switched on.
            myDb.updateAlarmDayRingtone(mId, AlarmUtil.getDayName(DAY_OF_WEEK), StaticVariables.STR_TRUE);

            addToAlarmMainModelList(alarmTimeHour, alarmTimeMinutes, mId);
            // Notified after the add, at the new last index, size minus one.
            recyclerViewAdapter.notifyItemInserted(listAlarmMain.size() - 1);
            recyclerView.scrollToPosition(listAlarmMain.size() - 1);

            checkListSize();
        } else {
            // Relies on mPosition still pointing at the row whose time was tapped or whose switch
            // was turned on.
            AlarmMainModel alarmMainModel = listAlarmMain.get(mPosition);
            mId = alarmMainModel.getmId();
            //UPDATE DB
            myDb.updateAlarmMainTime(mId, alarmTimeHour, alarmTimeMinutes);
            //IF NO DAY IS ENABLED, ENABLE THE ALARM'S DAY
            if (myDb.getAlarmRingtoneAlarmIdEnable(mId).size() == 0) {
                myDb.updateAlarmDayRingtone(mId, AlarmUtil.getDayName(DAY_OF_WEEK), StaticVariables.STR_TRUE);
                // Tells setAlarm to schedule the computed date directly, since there are no other
                // stored days to search.
                boolNewAlarm = true;
            }
            // Also re-enables an alarm that was switched off before its time was changed.
            myDb.updateAlarmMainEnable(mId, StaticVariables.STR_TRUE);

            //UPDATE MAIN MODEL LIST
            alarmMainModel.setmAlarmTimeHour(alarmTimeHour);
            alarmMainModel.setmAlarmTimeMin(alarmTimeMinutes);
            alarmMainModel.setmEnable(true);


            //REFRESH RECYCLER VIEW ADAPTER
            listAlarmMain.set(mPosition, alarmMainModel);
            // The model is changed in place, so only a rebind of that row is needed.
            recyclerViewAdapter.notifyItemChanged(mPosition);
        }
        return mId;
    }

    /**
     * Ignores calls whose TimePicker view isn't shown. Otherwise it saves and schedules the time
     * through setAlarm, and during the first-time tutorial it reveals the help panel and lets the
     * toolbar scroll and collapse again.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        if (timePicker.isShown()) {
            setAlarm(hour, minute);
            if (spu.isFirstTimeTutorial()) {
                helpLinearLayout.setVisibility(View.VISIBLE);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
                // The two flags are distinct bits, so their sum equals combining them with OR.
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED + AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                collapsingToolbarLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Click handler for the help panel: ends the tutorial in preferences, so later starts and
     * picks skip it, and hides the panel while keeping its space (INVISIBLE, not GONE).
     */
    public void hideLinearLayout(View view) {
        spu.setFirstTimeTutorial(false);
        spu.applySharedPreferenceChanges();
        helpLinearLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Called by the adapter with a row and an action code. Negative positions such as
     * RecyclerView.NO_POSITION (-1) are ignored, and codes outside the four cases do nothing after
     * mPosition is stored. mPosition is set before dispatch because the handlers, and the later
     * picker result for a time tap, read it.
     */
    @Override
    public void itemClicked(View view, int position, int code) {
        if (position >= 0) {
            AlarmMainModel alarmMainModel = listAlarmMain.get(position);
            mPosition = position;

            //1: ENABLE/DISABLE, 2: EDIT, 3: TIME CLICK, 4: DELETE
            switch (code) {
                case StaticVariables.CLICK_ENABLE:
                    clickEnable(alarmMainModel);
                    break;
                case StaticVariables.CLICK_EDIT:
                    clickEdit(alarmMainModel);
                    break;
                case StaticVariables.CLICK_TIME:
                    clickAlarmTime(alarmMainModel);
                    break;
                case StaticVariables.CLICK_DELETE:
                    clickDelete(alarmMainModel);
                    break;
            }
        }
    }
}
