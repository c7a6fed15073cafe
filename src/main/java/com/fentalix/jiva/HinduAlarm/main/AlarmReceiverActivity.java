/*
 * Rings one saved alarm on a full-screen page: onCreate reads the alarm id, weekday and time from
 * the launching intent, loads the alarm and its ringtone for that day from DatabaseHelper, then
 * shows the time, starts sound and vibration, and arms a silence timer. Dismiss, snooze and the
 * timer all end in stopAlarm, which restores the music volume, stops playback and vibration and
 * finishes the page. onResume and onPause share a single wake lock, and the stopAlarmClicked flag
 * tells onPause whether to leave a notification that reopens the alarm. Ad SDKs are set up
 * alongside, and an interstitial may show once the alarm stops.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.data.DatabaseHelper;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Calendar;

public class AlarmReceiverActivity
        extends Activity
{
    /**
     * Used as the wake lock tag in onResume.
     */
    private final String TAG = this.getClass().getSimpleName();
    private int                 alarmTimeHour;
    private int                 alarmTimeMin;
    /**
     * Music stream volume read before the alarm raises it; stopAlarm writes it back.
     */
    private int                 initVolume;
    private MediaPlayer         mMediaPlayer;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set by stopAlarm before finish(), so the onPause that follows does not post the "tap to
     * view" notification.
     */
    private boolean             stopAlarmClicked;
    private SharedPreferenceUtility spu;
    private CountDownTimer      cntTimer;
    /**
     * Alarm id from the launch extras; it is also the notification id, and snoozes use _id +
     * 100000.
     */
    private int                 _id;
    private StartAppAd startAppAd = new StartAppAd(this);
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so ads are set up before the layout is built.
        MobileAds.initialize(getApplicationContext(), getString(R.string.AdMob_pub_id));

        super.onCreate(savedInstanceState);
        //Start App Ad
        StartAppSDK.init(this, StaticVariables.STARTAPP_ID, false);
        // Replaces the instance made by the field initializer, now that StartAppSDK.init has run.
        startAppAd = new StartAppAd(this);

        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_alarm_receiver);

        //Large Ad
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();
        // Only the dismissed callback acts: closing the ad also finishes this page.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                AlarmReceiverActivity.this.finish();
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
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
        //End Ad

        spu = new SharedPreferenceUtility(getBaseContext());

        // Hides the AM/PM and snooze-time views first; setAlarmDetails and the snooze check below
        // turn back on only the ones needed.
        initialise();

        // With no extras, the page was opened from the notification posted in onPause, so it just
        // clears the notification stored under the dismiss id and closes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            _id = bundle.getInt(StaticVariables._ID);
            int weekDay = bundle.getInt(StaticVariables.WEEKDAY);
            alarmTimeHour = bundle
                    .getInt(StaticVariables.ALARMTIMEHOUR);
            alarmTimeMin = bundle.getInt(StaticVariables.ALARMTIMEMIN);
            // True when this launch comes from a snooze alarm rather than the alarm's own time.
            boolean snooze = bundle.getBoolean(StaticVariables.SNOOZE);

            // Despite its name, this schedules the later release of the screen flags and wake lock
            // that onResume sets.
            requestWakeLock();
            if (snooze)
                findViewById(R.id.txtVwSnoozeTime).setVisibility(View.VISIBLE);
            DatabaseHelper db = new DatabaseHelper(this);
            AlarmMainModel amm = getAlarmMainDetails(_id, db);

            AlarmDayModelJoin admj = getAlarmDayModelJoinDetails(_id, weekDay, db);
            // No ringtone row for this alarm on this weekday means the alarm should not ring
            // today, so the page closes without sound.
            if (admj == null) {
                closeActivity(_id);
            } else {
                setAlarmDetails(amm, alarmTimeHour, alarmTimeMin, snooze);
                // Volume and silence-after are stored as strings and parsed here; a non-numeric
                // value would throw out of onCreate.
                startAlarmSound(admj, Float.parseFloat(
                        spu.getAlarmVolume()));
                int timePlay = Integer.parseInt(spu
                        .getSilenceAfter());
                startCountdownTimer(timePlay);
            }
            db.close();
        } else {
            closeActivity(spu.getDismissId());
        }
    }

    /**
     * Clears the given notification and ends the page without touching sound, vibration or volume.
     */
    private void closeActivity(int notificationId) {
        cancelNotification(notificationId);

        finish();
    }

    private void startCountdownTimer(int silenceAfter) {

        // Minutes to milliseconds in int arithmetic, e.g. 5 gives 5 * 60 * 1000 = 300000.
        long timeInterval = silenceAfter * 60 * 1000;

        // Interval equals the total time, so the timer only matters for its single onFinish;
        // onTick does nothing.
        cntTimer = new CountDownTimer(timeInterval, timeInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Ends the ringing and clears the running-alarm flag; dismiss and snooze reuse
                // this by calling onFinish directly.
                stopAlarm();
                spu.setAlreadyRunningAlarm(false);
                spu.applySharedPreferenceChanges();
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        }.start();

    }

    private void initialise() {
        stopAlarmClicked = false;
        findViewById(R.id.txtVwReceiverAMPM).setVisibility(View.GONE);
        findViewById(R.id.txtVwSnoozeReceiverAMPM).setVisibility(
                View.GONE);
        findViewById(R.id.txtVwSnoozeTime).setVisibility(View.GONE);
    }

    /**
     * Posts a delayed task that, after WAKELOCK_TIMEOUT, drops the wake-up and keyguard window
     * flags and releases the wake lock if still held, so the screen can turn off even while the
     * alarm keeps ringing.
     */
    private void requestWakeLock() {
        Runnable runnable = new Runnable() {
            public void run() {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow()
                        .clearFlags(
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                if (mWakeLock != null && mWakeLock.isHeld())
                    mWakeLock.release();
            }
        };
        new Handler().postDelayed(runnable, StaticVariables.WAKELOCK_TIMEOUT);
    }

    /**
     * Cancels the pending timer so it cannot fire later, then runs its finish path at once to stop
     * the alarm.
     */
    public void clickDismiss(View view) {
        cntTimer.cancel();
        cntTimer.onFinish();
    }

    private void setAlarmDetails(AlarmMainModel amm, int hourOfDay,
                                 int minute, boolean snooze) {

        // In 12-hour mode the hours are shown modulo 12 with a separate AM/PM view, e.g. 0 becomes
        // 12 AM and 13 becomes 1 PM.
        if (!DateFormat.is24HourFormat(this)) {
            // While snoozing, the large time is the snooze time and the small one the alarm's own,
            // so each AM/PM goes beside its own time.
            TextView txtVwReceiverAMPM = (TextView) findViewById(snooze
                    ? R.id.txtVwSnoozeReceiverAMPM : R.id.txtVwReceiverAMPM);
            TextView txtVwSnoozeAMPM = (TextView) findViewById(R.id.txtVwReceiverAMPM);
            txtVwReceiverAMPM.setVisibility(View.VISIBLE);
            if (snooze) {
                txtVwSnoozeAMPM.setVisibility(View.VISIBLE);
                if (hourOfDay < 12) {
                    txtVwSnoozeAMPM.setText(" AM");
                } else {
                    txtVwSnoozeAMPM.setText(" PM");
                }
                // Converts the snooze hour passed in the extras, which is shown as the large time.
                hourOfDay = hourOfDay % 12;
                if (hourOfDay == 0) {
                    hourOfDay = 12;
                }
            }
            if (amm.getmAlarmTimeHour() < 12) {
                txtVwReceiverAMPM.setText(" AM");
            } else {
                txtVwReceiverAMPM.setText(" PM");
            }
            // Rewrites the hour in the model itself, so the time text below reads the 12-hour
            // value.
            amm.setmAlarmTimeHour(amm.getmAlarmTimeHour() % 12);
            if (amm.getmAlarmTimeHour() == 0) {
                amm.setmAlarmTimeHour(12);
            }
        }

        TextView receiverLabel = (TextView) findViewById(R.id.txtReceiverLabel);
        receiverLabel.setText(amm.getmLabel());

        // The snooze button shows only when the alarm has snooze turned on.
        if (!amm.ismSnooze())
            findViewById(R.id.snoozebutton).setVisibility(View.GONE);
        else
            findViewById(R.id.snoozebutton).setVisibility(View.VISIBLE);

        if (amm.ismVibrate())
            startVibrate();

        // While snoozing, the large time is the snooze ring time from the extras and the small one
        // is the alarm's set time.
        if (snooze) {
            ((TextView) findViewById(R.id.txtVwTime))
                    .setText(String.format(StaticVariables.format2Digit, hourOfDay) + ":"
                            + String.format(StaticVariables.format2Digit, minute));
            ((TextView) findViewById(R.id.txtVwSnoozeTime))
                    .setText(String.format(StaticVariables.format2Digit, amm.getmAlarmTimeHour())
                            + ":"
                            + String.format(StaticVariables.format2Digit, amm.getmAlarmTimeMin()));
        } else {
            ((TextView) findViewById(R.id.txtVwTime))
                    .setText(String.format(StaticVariables.format2Digit, amm.getmAlarmTimeHour())
                            + ":"
                            + String.format(StaticVariables.format2Digit, amm.getmAlarmTimeMin()));
        }
    }

    private AlarmMainModel getAlarmMainDetails(int calAlarmId, DatabaseHelper db) {
        return db.getDataAlarmMain(calAlarmId);
    }

    /**
     * Looks up the ringtone row for the alarm and the day name of weekday; on a database error it
     * shows a retry toast, closes the page and database, and returns null.
     */
    private AlarmDayModelJoin getAlarmDayModelJoinDetails(int calAlarmId,
                                                           int weekDay, DatabaseHelper db) {
        AlarmDayModelJoin admj = null;
        try {
            admj = db
                    .getAlarmRingtoneAlarmIdJoin(calAlarmId,
                            AlarmUtil.getDayName(weekDay));
        } catch (Exception e) {
            AlarmUtil.showToast(StaticVariables.TRY_AGAIN, this);
            closeActivity(calAlarmId);
            db.close();
        }
        return admj;
    }

    private void startVibrate() {
        // Waits 300 ms and vibrates 1500 ms; repeat index 1 loops the 1500 ms vibration segment
        // until cancelled.
        long[] pattern = { 300, 1500 };
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(pattern, 1);
    }

    private void stopVibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).cancel();
    }

    /**
     * Stops and releases the player, then nulls it so a second call is a no-op, and also releases
     * the wake lock.
     */
    private void stopPlayBack() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
    }

    /**
     * Plays on the music stream, raising it to the stored setting taken as tenths of the maximum:
     * setting 7 with a maximum of 15 gives 7 * 1.5 = 10.5, set as 10.
     */
    private void startAlarmSound(AlarmDayModelJoin admj, float percentVolume) {
        try {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            initVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            percentVolume = percentVolume * (maxVolume / 10.0f);
            ImageView ivGod = (ImageView) findViewById(R.id.ivGod);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (int) percentVolume, 0);
            mMediaPlayer = new MediaPlayer();
            // An empty ringtone URI means a built-in tone, whose own portrait image is shown;
            // otherwise the URI is played with a default image.
            if (admj.getmRingtoneUri().equals(StaticVariables.EMPTY)) {
                ivGod.setImageResource(admj.getmImageIdPotrait());
                mMediaPlayer = MediaPlayer.create(this, admj.getmRingtoneId());
            } else {
                ivGod.setImageResource(R.drawable.om_icon_pot);
                mMediaPlayer = MediaPlayer.create(
                        this,
                        Uri.parse(admj
                                .getmRingtoneUri()));
                // MediaPlayer.create returns null if the URI cannot be opened, so a bundled tone
                // is played instead.
                if (mMediaPlayer == null) {
                    mMediaPlayer = MediaPlayer.create(this,
                            R.raw.gsunhareramaharekrishna_lite);
                }
            }
            // Looping keeps the tone going until stopPlayBack or the silence timer ends it.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        } catch (Exception e) {
            // Any failure while setting up playback ends the alarm, as dismiss does.
            stopAlarm();
        }
    }

    /**
     * Schedules a one-off alarm snooze-length minutes from now under id _id + 100000, e.g. 100007
     * for alarm 7, so it does not replace the alarm's own schedule, then stops the current
     * ringing.
     */
    public void clickSnooze(View view) {

        Calendar calSnooze = Calendar.getInstance();
        calSnooze.add(Calendar.MINUTE, Integer.parseInt(spu
                .getmSnoozeLength()));
        int calSnoozeWeekDay = calSnooze.get(Calendar.DAY_OF_WEEK);// E.g. 4 for WED
        AlarmUtil.createAlarm(_id + 100000, calSnooze,
                calSnoozeWeekDay, this, true);
        String alarmLable = ((TextView) findViewById(R.id.txtReceiverLabel))
                .getText().toString();
        // Posts an ongoing notification under the snooze id whose action button sends the snooze
        // id to AlarmBootReceiver.
        createNotification(true, true,
                "Snoozing until "
                        + AlarmUtil.createTimeString(
                        calSnooze.get(Calendar.HOUR_OF_DAY),
                        calSnooze.get(Calendar.MINUTE), this),
                alarmLable, true, _id + 100000);

        cntTimer.cancel();
        cntTimer.onFinish();
    }

    /**
     * The flag is set before finish() so the pause that follows skips the reopen notification.
     */
    private void stopAlarm() {
        stopAlarmClicked = true;
        cancelNotification(_id);
        stopPlayBack();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(
                AudioManager.STREAM_MUSIC, initVolume, 0);
        stopVibrate();
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow the volume keys so the alarm volume cannot be changed
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            // Back, like other keys, returns false here without the superclass dispatch;
            // onBackPressed is also empty, so back does not close the alarm.
            case KeyEvent.KEYCODE_BACK:
                break;
        }
        return false;
    }

    /**
     * Left empty so back cannot leave the ringing alarm.
     */
    @Override
    public void onBackPressed() {

    }

    private void cancelNotification(int ntId) {
        AlarmUtil.cancelNotification(ntId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any reopen notification left by a previous onPause for this alarm.
        cancelNotification(_id);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        PowerManager powerManager = (PowerManager) getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        // The wake lock is created once and reused; it is acquired on each resume when not held
        // and released in onPause, onFinish paths and the delayed task.
        if (mWakeLock == null) {
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        }
        if (!mWakeLock.isHeld())
            mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        // If the page leaves the screen while still ringing, an ongoing notification reopens it,
        // and the dismiss id is saved for the extras-less launch that tap causes.
        if (!stopAlarmClicked) {
            createNotification(true, false,
                    "Alarm "
                            + AlarmUtil.createTimeString(alarmTimeHour,
                            alarmTimeMin, this), StaticVariables.TAP_TO_VIEW_ALARM,
                    false, _id);

            spu.setDismissId(_id);
            spu.applySharedPreferenceChanges();
        }
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds and posts a notification under ntID, so posting again with the same id replaces it.
     */
    private void createNotification(boolean ongoing, boolean autoCancel,
                                    String contentText, String subText, boolean showSnooze, int ntID) {
        // Build notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this);
        // Notification Icon
        mBuilder.setSmallIcon(R.drawable.ic_stat_name);
        // Notification large icon
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // A subtext equal to the ALARM constant is left out.
        if (!subText.equals(StaticVariables.ALARM))
            mBuilder.setSubText(subText);
        // Notification Title
        mBuilder.setContentTitle(getString(R.string.app_name));
        // Notification Text
        mBuilder.setContentText(contentText);
        // For ongoing Notification
        mBuilder.setOngoing(ongoing);
        // Without snooze, tapping reopens this page; every such PendingIntent uses request code 0,
        // so FLAG_UPDATE_CURRENT updates one shared intent.
        if (!showSnooze) {
            Intent alarmBootIntent = new Intent(this,
                    AlarmReceiverActivity.class);
            alarmBootIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, alarmBootIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setAutoCancel(autoCancel);
        } else {
            // With snooze, a dismiss action broadcasts SNOOZE_ALARM with the id; request code ntID
            // keeps each snooze's PendingIntent separate.
            Intent alarmBootIntent = new Intent(this,
                    AlarmBootReceiver.class);
            alarmBootIntent.putExtra(StaticVariables._ID, ntID);
            alarmBootIntent.setAction(StaticVariables.SNOOZE_ALARM);
            mBuilder.addAction(R.drawable.ic_clear, StaticVariables.DISMISS, PendingIntent
                    .getBroadcast(AlarmReceiverActivity.this, ntID, alarmBootIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // For Notification Priority
        // Constant value of -2,-1,0,1,2 putting 1 as user is occupied in
        // alarm
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Get NotificationManager service
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat
                .from(getApplicationContext());
        // Build Notification with Notification Manager
        mNotificationManager.notify(ntID, mBuilder.build());

    }

}
