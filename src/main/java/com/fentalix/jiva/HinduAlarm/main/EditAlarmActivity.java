/*
 * Edits one alarm passed in through the launching intent's extras. It fills the label, the
 * vibrate, snooze and weekly-repeat checks and the time from the bundle, then loads the bundled
 * ringtone list and the alarm's per-day records from DatabaseHelper on a background task. Seven
 * day toggles map by position, Sunday first, onto the per-day list. Choosing a checked day shows
 * its ringtone, which can be previewed through one shared MediaPlayer or changed in a
 * single-choice dialog whose last slot holds a system or user-picked ringtone. Picking an own
 * ringtone is offered behind a rewarded video until a counter stored in SharedPreferences is set.
 * Leaving through back or up calls saveDatabase, which writes everything and schedules or cancels
 * the alarm.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings("all")
public class EditAlarmActivity extends AppCompatActivity implements
		TimePickerDialog.OnTimeSetListener,RewardedVideoAdListener {

	private ImageView ivDisplay;
	private ImageView ivButtonPlay;
	private CondenseButton buttonChangeRingtone;
	/**
	 * The single preview player. stopPlayingRingtone releases it and sets it to null, so null
	 * means nothing is playing or paused.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * View id of the toggle last given the highlighted text colour. 0 means none yet, and
	 * buttonToggleCheck checks for that before resetting the old toggle's colour.
	 */
	private int tglButtonEarlierCheckedId;
	/**
	 * Day name of the currently selected toggle, empty until one is chosen.
	 * AlarmUtil.getDayInt(name, true) turns it into an index into mAlarmDayModelList, and
	 * getAlarmDayModel matches it by name.
	 */
	private String strCheckSelectedDay;
	private EditText editText;
	/**
	 * Hour and minute start from the intent extras and are replaced by onTimeSet. saveDatabase
	 * writes whichever values are current.
	 */
	private int alarmTimeHour, alarmTimeMin, alarmId;
	private Context mContext;
	/**
	 * mTheme is a style resource applied before inflation. enableColor is a color resource id that
	 * is resolved through getResources().getColor wherever it is used.
	 */
	private int mTheme,enableColor;

	/**
	 * True while a preview is playing. ivPlayClick flips it, and choosing a day, confirming the
	 * dialog or a playback failure put it back to false.
	 */
	private boolean chkPlay;
	/**
	 * Ringtone title shown on the change button and preselected in the dialog. It is looked up as
	 * a key of hmRingtone.
	 */
	private String ringtone;

	private AlertDialog levelDialog;

	/**
	 * Maps each ringtone title to its model, in database order, followed by one entry for the
	 * system default. Insertion order keeps it in step with items.
	 */
	private LinkedHashMap<String,AlarmDefaultModel> hmRingtone;
	/**
	 * Dialog choices: the hmRingtone keys in order plus one last slot for a system or picked
	 * ringtone. With 5 bundled titles the array has 6 slots, and slot 5 is the one rewritten
	 * later.
	 */
	private String[] items;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Stays 0 until the user opens the rewarded video. It is persisted under
	 * WATCHED_REWARDED_VIDEO. A non-zero value skips both the ad load and the video offer, and it
	 * changes the neutral button text.
	 */
	private int mWatchedRewardedVideo ;
	/**
	 * Defaults to true when not yet stored. It is cleared the first time a day is checked, after
	 * the help overlay is shown, and saveDatabase persists it.
	 */
	private boolean mFirstTimeTutorialEdit;
	private boolean mBackFromEditScreen;

	/**
	 * Per-day records from getAlarmRingtone, filled by fillHashMap on a background thread. It is
	 * null until that load finishes, and buttonToggleCheck's catch turns a click made before then
	 * into a loading toast.
	 */
	private List<AlarmDayModel> mAlarmDayModelList;
	private List<CondenseToggleButton> mTglButtonDayList;

	private FirebaseAnalytics mFirebaseAnalytics;

	private RewardedVideoAd mAd;
	/**
	 * Request code for the READ_EXTERNAL_STORAGE request, matched again in
	 * onRequestPermissionsResult.
	 */
	private final int mReadStoragePermission = 1;


	@Override
	protected void onResume(){
		super.onResume();
		// Plays on the preview that onPause held.
		if (mediaPlayer!=null)
			mediaPlayer.start();
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Pauses rather than releases, so onResume can restart the same player.
		if (mediaPlayer!=null)
			mediaPlayer.pause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialises mobile ads with the app id from resources before loadRewardedAd runs below.
		MobileAds.initialize(getApplicationContext(),getString(R.string.AdMob_pub_id));

		// Every value read here is rewritten by saveDatabase, which clears this preferences file
		// first.
		sp = getSharedPreferences("com.fentalix.jiva.HinduAlarm",Context.MODE_PRIVATE);
		mWatchedRewardedVideo = sp.getInt("WATCHED_REWARDED_VIDEO",0);
		mFirstTimeTutorialEdit 	= sp.getBoolean(StaticVariables.FIRST_TIME_EDIT,true);

		mBackFromEditScreen =true;
		loadRewardedAd();

		mContext = this;
		strCheckSelectedDay = "";
		chkPlay = false;
		tglButtonEarlierCheckedId = 0;

		hmRingtone = new LinkedHashMap<>();
		mTglButtonDayList = new ArrayList<>();

		// fillAlarmMainModel calls equals on the LABEL, VIBRATE, SNOOZE and REPEAT strings, so the
		// launching intent is expected to supply all of them.
		final Bundle bundle = getIntent().getExtras();

		mTheme = bundle.getInt(StaticVariables.THEME);
		// The theme must be set before setContentView so the layout inflates with it.
		setTheme(mTheme);
		enableColor = bundle.getInt(StaticVariables.ENABLE_COLOR);

		setContentView(R.layout.activity_editalarm);

		// This call also binds editText, which the typeface step below uses, so it has to come
		// first.
		fillAlarmMainModel(bundle);

		Toolbar editScreenToolbar = (Toolbar) findViewById(R.id.editScreentoolbar);

		setSupportActionBar(editScreenToolbar);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		ivDisplay = (ImageView) findViewById(R.id.imageViewDisplay);
		ivButtonPlay = (ImageView) findViewById(R.id.buttonPlay);
		buttonChangeRingtone = (CondenseButton) findViewById(R.id.buttonCustomize);

		if(StaticVariables.tf!=null){
			editText.setTypeface(StaticVariables.tf);
		}

		// The order matters: index 0 is Sunday. setInitialValues pairs each position with the same
		// position in the per-day list and with Calendar.DAY_OF_WEEK numbering, which starts at 1
		// for Sunday.
		mTglButtonDayList.add((CondenseToggleButton) findViewById(R.id.toggleButtonSunImage));
		mTglButtonDayList.add((CondenseToggleButton) findViewById(R.id.toggleButtonMonImage));
		mTglButtonDayList.add((CondenseToggleButton) findViewById(R.id.toggleButtonTueImage));
		mTglButtonDayList.add((CondenseToggleButton) findViewById(R.id.toggleButtonWedImage));
		mTglButtonDayList.add((CondenseToggleButton) findViewById(R.id.toggleButtonThuImage));
		mTglButtonDayList.add((CondenseToggleButton) findViewById(R.id.toggleButtonFriImage));
		mTglButtonDayList.add((CondenseToggleButton) findViewById(R.id.toggleButtonSatImage));
		// Every toggle starts transparent, and setInitialValues colours only the enabled days.
		setTglBtnTransparent();

		CondenseTextViewBold tvAlarmTimeDisplay = (CondenseTextViewBold) findViewById(R.id.txtAlarmTime);

		tvAlarmTimeDisplay.setText(AlarmUtil.createTimeString(alarmTimeHour,alarmTimeMin,this));
		tvAlarmTimeDisplay.setTextColor(getResources().getColor(enableColor));

		ivDisplay.setFocusableInTouchMode(true);
		// Moves the initial focus to the image view rather than the label field.
		ivDisplay.requestFocus(0);

		// Loads the ringtone and day data off the main thread. The screen's day state is set up
		// only in onPostExecute.
		new fillHashMap().execute("");

	}

	private void loadRewardedAd(){
		// Loads the ad only while the video has not been watched. Otherwise mAd stays null, and
		// callRingtoneManager reads mAd only when the counter is 0.
		if(mWatchedRewardedVideo == 0){
			mAd = MobileAds.getRewardedVideoAdInstance(this);
			mAd.setRewardedVideoAdListener(this);
			mAd.loadAd(getResources().getString(R.string.rewarded_interstitial_ad), new AdRequest.Builder().build());
		}
	}

	private void fillAlarmMainModel(final Bundle bundle){
		alarmId = bundle.getInt(StaticVariables.ALARMID);
		alarmTimeHour = bundle.getInt(StaticVariables.ALARMTIMEHOUR);
		alarmTimeMin = bundle.getInt(StaticVariables.ALARMTIMEMIN);
		editText = (EditText) findViewById(R.id.editAlarmLabel);

		// The default label ALARM leaves the field empty. saveDatabase puts ALARM back when the
		// field is empty.
		if(!bundle.getString(StaticVariables.LABEL).equals(StaticVariables.ALARM)){
			editText.setText(bundle.getString(StaticVariables.LABEL));
		}
		// The check states are rebuilt from string flags compared with STR_TRUE. saveDatabase
		// stores them back with Boolean.toString.
		if(bundle.getString(StaticVariables.VIBRATE).equals(StaticVariables.STR_TRUE)){
			((CondenseCheckedTextView)findViewById(R.id.chkTxtViewVibrate)).setChecked(true);
		}else{
			((CondenseCheckedTextView)findViewById(R.id.chkTxtViewVibrate)).setChecked(false);
		}

		if(bundle.getString(StaticVariables.SNOOZE).equals(StaticVariables.STR_TRUE)){
			((CondenseCheckedTextView)findViewById(R.id.chkTxtViewSnooze)).setChecked(true);
		}else{
			((CondenseCheckedTextView)findViewById(R.id.chkTxtViewSnooze)).setChecked(false);
		}
		if(bundle.getString(StaticVariables.REPEAT).equals(StaticVariables.STR_TRUE)){
			((CondenseCheckedTextView)findViewById(R.id.chkTxtViewRepeatWeekly)).setChecked(true);
		}else{
			((CondenseCheckedTextView)findViewById(R.id.chkTxtViewRepeatWeekly)).setChecked(false);
		}
	}

	/**
	 * Layout click handler that hides the first-time help overlay shown by buttonToggleCheck.
	 */
	public void hideEditLinearLayout(View view) {
		View helpEditLinearLL = findViewById(R.id.helpEditLinearLayout);
		helpEditLinearLL.setVisibility(View.INVISIBLE);
	}

	public void setAlarmTimeEditScreen(View view) {
		// Opens the picker seeded with the current time. The chosen value comes back through
		// onTimeSet.
		TimePickerFragment dialogFragment = TimePickerFragment.newInstance(alarmTimeHour, alarmTimeMin,1);
		dialogFragment.show(getFragmentManager(), StaticVariables.TIMEPICKER);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
		// The new time is applied only while the picker view is on screen.
		if (view.isShown()) {
			alarmTimeHour= hourOfDay;
			alarmTimeMin = minutes;
			CondenseTextViewBold tvAlarmTimeDisplay = (CondenseTextViewBold) findViewById(R.id.txtAlarmTime);
			tvAlarmTimeDisplay.setText(AlarmUtil.createTimeString(alarmTimeHour,alarmTimeMin,this));
			tvAlarmTimeDisplay.setTextColor(getResources().getColor(enableColor));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_rateus:
				Intent rate = new Intent(Intent.ACTION_VIEW);
				// Opens the app's own store listing through the market URI scheme.
				rate.setData(Uri.parse("market://details?id=" + this.getPackageName()));
				startActivity(rate);
				break;
			case R.id.action_buyapp:
				Intent buy = new Intent(Intent.ACTION_VIEW);
				// Points at the listing whose package name is this one with ".Pro" appended.
				buy.setData(Uri.parse("market://details?id=" + this.getPackageName() + ".Pro"));
				startActivity(buy);
				break;
			case R.id.action_ourotherapp:
				Intent other = new Intent(Intent.ACTION_VIEW);
				other.setData(Uri.parse("market://search?q=pub:Sample Studio"));
				startActivity(other);
				break;
			case R.id.action_help:
				final Intent helpIntent = new Intent(this, HelpActivity.class);
				helpIntent.putExtra(StaticVariables.THEME, mTheme);
				Bundle b = new Bundle();
				// Logs a SELECT_CONTENT analytics event before opening help.
				b.putString(FirebaseAnalytics.Param.ITEM_ID, StaticVariables.HELPSCREEN_ID);
				b.putString(FirebaseAnalytics.Param.ITEM_NAME, StaticVariables.HELPSCREEN);
				b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, StaticVariables.CONTENT_HELP_SETTING);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
				startActivity(helpIntent);
				break;
			case R.id.action_credits:
				final Intent creditIntent = new Intent(this, Credits.class);
				creditIntent.putExtra(StaticVariables.THEME, mTheme);
				startActivity(creditIntent);
				break;
			case android.R.id.home:
				// The up arrow goes through onBackPressed, so leaving this way also saves the
				// alarm.
				onBackPressed();
				break;
			case R.id.action_settings:
				final Intent settingIntent = new Intent(this, SettingsPreference.class);
				startActivity(settingIntent);
				break;
			// Unknown ids return true at once. The handled cases break out and still reach the
			// superclass call.
			default:
				return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_editscreen, menu);
		return true;
	}

	/**
	 * Loads the bundled ringtones and the alarm's day records in the background, then builds
	 * hmRingtone and items on the main thread.
	 */
	private class fillHashMap extends AsyncTask<String, Void, String> {

		DatabaseHelper myDb;
		List<AlarmDefaultModel> mAlarmDefaultModelList;

		@Override
		protected String doInBackground(String...param) {
			// The helper opened here is closed in onPostExecute after setInitialValues.
			myDb = new DatabaseHelper(getApplicationContext());
			mAlarmDefaultModelList = myDb.getAlarmDefault();
			mAlarmDayModelList = myDb.getAlarmRingtone(alarmId,getApplicationContext());
			return  null;
		}

		@Override
		protected void onPostExecute(String result) {
			AlarmDefaultModel alarmDefaultModel;
			int index=0;

			for (AlarmDefaultModel anMAlarmDefaultModelList : mAlarmDefaultModelList) {
				alarmDefaultModel = anMAlarmDefaultModelList;
				// A repeated ringtone name replaces the earlier value but keeps its first
				// position, so duplicates collapse to one dialog entry.
				hmRingtone.put(alarmDefaultModel.getmRingtoneName(),alarmDefaultModel);
			}

			// One extra slot is kept for the system-default entry added below.
			items = new String[hmRingtone.size()+1];

			for (String key : hmRingtone.keySet()) {
				items[index]=key;
				index++;
			}

			// The default URI for TYPE_ALL can be null, and that case falls back to a fixed title
			// and the EMPTY value.
			Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL);

			String uriTitle;
			String uri;

			if(defaultRingtoneUri!=null){
				uriTitle = AlarmUtil.getRingtoneTitle(defaultRingtoneUri.toString(),getApplicationContext());
				uri = defaultRingtoneUri.toString();
			}
			else{
				uriTitle = "Empty-SYSTEM";
				uri = StaticVariables.EMPTY;
			}

			// The system entry gets id 999 and the om_icon image. Its title goes both into
			// hmRingtone and into the last slot of items.
			alarmDefaultModel = new AlarmDefaultModel(999,"",uri,0,R.drawable.om_icon,false);
			hmRingtone.put(uriTitle,alarmDefaultModel);
			items[index]= uriTitle;

			// setInitialValues needs both hmRingtone and mAlarmDayModelList, so it runs only after
			// both are loaded.
			setInitialValues();
			myDb.close();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}


	}

	/**
	 * Colours the enabled days and picks which one to show first: today if enabled, otherwise the
	 * first enabled day after today, otherwise the last enabled day before it. For example, today
	 * Wednesday (4) with Monday and Friday enabled: Monday is taken first, Friday then replaces it
	 * through the third branch, and the screen opens on Friday.
	 */
	private void setInitialValues() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int calICount = 0;
		int countDay=1;
		int mainTglId=0;
		String str=StaticVariables.BLANK;
		boolean flagDiDefault=true;
		boolean flagMoreDefault=true;

		for (AlarmDayModel alarmDayModel : mAlarmDayModelList) {
			if (alarmDayModel.ismDayEnable()) {
				mTglButtonDayList.get(calICount).setBackgroundColor(getResources().getColor(enableColor));
				mTglButtonDayList.get(calICount).setChecked(true);
				// Once today matches, flagDiDefault stops any later day from replacing the choice.
				if(today==countDay){
					mainTglId = calICount;
					str = alarmDayModel.getmDayName();
					flagDiDefault=false;
				}else if(today>countDay&&flagDiDefault){
					mainTglId = calICount;
					str = alarmDayModel.getmDayName();
				}else if(flagMoreDefault&&flagDiDefault){
					mainTglId = calICount;
					str = alarmDayModel.getmDayName();
					flagMoreDefault=false;
				}
			} else {
				// A disabled day hides the ringtone controls. If an enabled day is chosen
				// afterwards, setTglButtonParm shows them again.
				ivDisplay.setImageResource(R.drawable.om_icon);
				buttonChangeRingtone.setVisibility(View.INVISIBLE);
				ivButtonPlay.setVisibility(View.INVISIBLE);
			}
			calICount++;
			countDay++;
		}
		// BLANK here means no day is enabled, so the ringtone controls stay hidden.
		if(!str.equals(StaticVariables.BLANK)){
			setTglButtonParm(mTglButtonDayList.get(mainTglId), str);
		}
	}

	private void setTglBtnTransparent() {
		for (CondenseToggleButton aMTglButtonList : mTglButtonDayList) {
			aMTglButtonList.setBackgroundColor(Color.TRANSPARENT);
		}
	}


	/**
	 * Shared handler for the vibrate, snooze and repeat rows. Their states are read only when
	 * saveDatabase runs.
	 */
	public void clickChkTxtView(View view) {
		CondenseCheckedTextView chkTxt = (CondenseCheckedTextView) findViewById(view.getId());
		chkTxt.toggle();
	}

	/**
	 * Linear search by id over the ringtone map. It returns null when no entry has that id.
	 */
	private AlarmDefaultModel getAlarmDefaultSelectedDay(int dfltId){
		for (String key : hmRingtone.keySet()) {
			if(dfltId==hmRingtone.get(key).getmId()){
				return hmRingtone.get(key);
			}
		}
		return null;
	}


	private void setTglButtonParm(CondenseToggleButton tglButton,String str){
		AlarmDayModel alarmDayModel = mAlarmDayModelList.get(AlarmUtil.getDayInt(str,true));
		int dfltId = alarmDayModel.getmAlarmDefaultId();

		// An EMPTY URI means the day uses a bundled ringtone, found by its default id. Otherwise
		// the day's own picked title is shown with the generic image.
		if(alarmDayModel.getmRingtoneUri().equals(StaticVariables.EMPTY)){
			AlarmDefaultModel alarmDefaultModel = getAlarmDefaultSelectedDay(dfltId);
			ringtone=alarmDefaultModel.getmRingtoneName();
			ivDisplay.setImageResource(alarmDefaultModel.getmImageId());
		}else{
			ringtone=alarmDayModel.getmRingtoneUriTitle();
			ivDisplay.setImageResource(R.drawable.om_icon);
		}



		tglButton.setBackgroundColor(getResources().getColor(enableColor));
		tglButton.setTextColor(Color.CYAN);
		buttonChangeRingtone.setVisibility(View.VISIBLE);
		buttonChangeRingtone.setText(ringtone);
		ivButtonPlay.setVisibility(View.VISIBLE);
		// Records the highlighted toggle and the selected day, which later ringtone and play
		// actions act on.
		tglButtonEarlierCheckedId = tglButton.getId();
		strCheckSelectedDay = str;

		// Any preview is stopped. Callers reset the play icon and chkPlay themselves.
		stopPlayingRingtone();
	}
	public void buttonToggleCheck(View view) {
		CondenseToggleButton tgl = (CondenseToggleButton) findViewById(view.getId());
		ivButtonPlay.setImageResource(R.mipmap.ic_play_light);
		// The toggle's text is the day name, used as the lookup key.
		strCheckSelectedDay = tgl.getText().toString();

		try {
			// Fetched before changing anything, so a list that is not loaded yet fails here and is
			// handled by the catch.
			AlarmDayModel alarmDayModel = mAlarmDayModelList.get(AlarmUtil.getDayInt(strCheckSelectedDay,true));


			// Clears the highlight colour of the previously selected toggle.
			if(tglButtonEarlierCheckedId !=0)
				((CondenseToggleButton) findViewById(tglButtonEarlierCheckedId)).setTextColor(getResources().getColor(R.color.primary_text));

			if (tgl.isChecked()) {
				chkPlay = false;
				setTglButtonParm(tgl, strCheckSelectedDay);
				alarmDayModel.setmDayEnable(true);

				// The help overlay shows once. The cleared flag is persisted when saveDatabase
				// runs.
				if(mFirstTimeTutorialEdit){
					View helpEditLinearLL = findViewById(R.id.helpEditLinearLayout);
					helpEditLinearLL.setVisibility(View.VISIBLE);
					mFirstTimeTutorialEdit = false;
				}
			}
			else {
				alarmDayModel.setmDayEnable(false);
				stopPlayingRingtone();
				tgl.setBackgroundColor(Color.TRANSPARENT);
				ivDisplay.setImageResource(R.drawable.om_icon);
				buttonChangeRingtone.setVisibility(View.INVISIBLE);
				ivButtonPlay.setVisibility(View.INVISIBLE);
			}

			buttonChangeRingtone.requestLayout();
			ivButtonPlay.requestLayout();
			// Stores the updated record back at the day's index.
			mAlarmDayModelList.set(AlarmUtil.getDayInt(strCheckSelectedDay,true),alarmDayModel);

		} catch(Exception ignored){
			tgl.toggle();
			AlarmUtil.showToast(StaticVariables.LOADING,this);
		}
	}

	private void stopPlayingRingtone() {
		if (mediaPlayer!=null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Plays a bundled raw resource in a loop until stopped. MediaPlayer.create returns null on
	 * failure, which makes setLooping throw and leads to the retry toast.
	 */
	private void createMediaPlayer(int fileToPlay){
		try {
			stopPlayingRingtone();
			mediaPlayer = MediaPlayer.create(this, fileToPlay);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
		catch (Exception e){
			AlarmUtil.showToast(StaticVariables.TRY_AGAIN,this);
		}
	}

	/**
	 * Same as the resource version but for a content URI, such as a system or picked ringtone.
	 */
	private void createMediaPlayer(Uri uri){
		try {
			stopPlayingRingtone();
			mediaPlayer = MediaPlayer.create(this,uri);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
		catch (Exception e){
			AlarmUtil.showToast(StaticVariables.TRY_AGAIN,this);
		}
	}

	@Override
	public void onBackPressed(){
		// Saving happens before the superclass handles back, so both the back key and the up arrow
		// persist edits.
		saveDatabase(alarmId,alarmTimeHour,alarmTimeMin);
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases any preview that is still playing when the screen goes away.
		stopPlayingRingtone();
	}

	/**
	 * Starts or stops the preview of the selected day's saved ringtone and swaps the icon to
	 * match.
	 */
	public void ivPlayClick(View view) {
		AlarmDayModel alarmDayModel;
		try{
			if (chkPlay == false) {
				ivButtonPlay.setImageResource(R.mipmap.ic_pause_light);
				String strD = buttonChangeRingtone.getText().toString();
				alarmDayModel = getAlarmDayModel(strCheckSelectedDay);

				// A title ending in SYSTEM plays the day's stored URI. Any other title plays the
				// bundled resource for the day's default id.
				if(strD.endsWith(StaticVariables.SYSTEM)) {
					createMediaPlayer(Uri.parse(alarmDayModel.getmRingtoneUri()));
				}
				else{
					createMediaPlayer(getAlarmDefaultSelectedDay(alarmDayModel.getmAlarmDefaultId()).getmRingtoneId());
				}
				chkPlay = true;
			} else {
				stopPlayingRingtone();
				ivButtonPlay.setImageResource(R.mipmap.ic_play_light);
				chkPlay = false;
			}
		}
		catch (Exception e){
			ivButtonPlay.setImageResource(R.mipmap.ic_play_light);
			chkPlay =false;
			AlarmUtil.showToast(StaticVariables.LOADING,this);
		}
	}

	/**
	 * Matches records by day name. The last match wins, and null is returned when none matches.
	 */
	private AlarmDayModel getAlarmDayModel(String str){
		AlarmDayModel alarmDayModel=null;
		for (AlarmDayModel anMAlarmDayModelList : mAlarmDayModelList) {
			if (anMAlarmDayModelList.getmDayName().equals(str)) {
				alarmDayModel = anMAlarmDayModelList;
			}
		}
		return alarmDayModel;
	}

	/**
	 * Builds and shows the ringtone dialog for the selected day. The choice is applied to the day
	 * only when OK is pressed.
	 */
	public void showRingtoneList(View view) {

		AlarmDayModel alarmDayModel;
		try {
			alarmDayModel = getAlarmDayModel(strCheckSelectedDay);
			String strUri = alarmDayModel.getmRingtoneUri();

			String ringtoneTitle;

			// Index of the last slot. With 5 bundled titles plus the system entry, size is 6 and
			// the slot is 5.
			int length = hmRingtone.size() - 1;

			// The last slot shows the day's own picked ringtone if it has one, otherwise the
			// current system default title.
			if (!strUri.equals(StaticVariables.EMPTY)) {
				ringtoneTitle = AlarmUtil.getRingtoneTitle(strUri,this);
				items[length] = ringtoneTitle;
			} else {
				Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL);
				if (defaultUri != null) {
					items[length] = AlarmUtil.getRingtoneTitle(defaultUri.toString(), getApplicationContext());
				} else {
					items[length] = "Empty-SYSTEM";
				}
			}


			// DIALOG
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(StaticVariables.CHOOSE_RINGTONE);

			builder.setPositiveButton(StaticVariables.OK,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					// ringtone already holds the row last chosen through the single-choice
					// listener.
					buttonChangeRingtone.setText(ringtone);
					AlarmDayModel alarmDayModel = mAlarmDayModelList.get(AlarmUtil.getDayInt(strCheckSelectedDay,true));

					if(ringtone.endsWith(StaticVariables.SYSTEM)){
						// A system-style choice fills in the day's URI from the entry's name only
						// when the day has no URI yet. A day that already has a picked URI keeps
						// it.
						if(alarmDayModel.getmRingtoneUri().equals(StaticVariables.EMPTY)){
							alarmDayModel.setmRingtoneUri(hmRingtone.get(ringtone).getmRingtoneName());
							alarmDayModel.setmRingtoneUriTitle(ringtone);
							mAlarmDayModelList.set(AlarmUtil.getDayInt(strCheckSelectedDay,true),alarmDayModel);
						}
						ivDisplay.setImageResource(R.drawable.om_icon);
					}
					else{
						// A bundled choice stores its id and clears both URI fields, so
						// setTglButtonParm treats the day as bundled next time.
						alarmDayModel.setmAlarmDefaultId(hmRingtone.get(ringtone).getmId());
						alarmDayModel.setmRingtoneUri(StaticVariables.EMPTY);
						alarmDayModel.setmRingtoneUriTitle(StaticVariables.EMPTY);
						ivDisplay.setImageResource(hmRingtone.get(ringtone).getmImageId());
						mAlarmDayModelList.set(AlarmUtil.getDayInt(strCheckSelectedDay,true),alarmDayModel);
					}
					stopPlayingRingtone();
					ivButtonPlay.setImageResource(R.mipmap.ic_play_light);
					chkPlay = false;
					levelDialog.dismiss();
				}
			});

			builder.setNegativeButton(StaticVariables.CANCEL,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					stopPlayingRingtone();
					levelDialog.dismiss();
				}
			});

			// The button text depends on whether the rewarded video has been watched yet.
			builder.setNeutralButton(mWatchedRewardedVideo == 0 ?"Want more":"Own Ringtone",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					stopPlayingRingtone();
					Bundle b = new Bundle();
					b.putString(FirebaseAnalytics.Param.ITEM_ID, StaticVariables.OWNRINGTONE_ID);
					b.putString(FirebaseAnalytics.Param.ITEM_NAME, StaticVariables.OWN_RINGTONE);
					b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, StaticVariables.CONTENT_DIALOG_BOX);
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);

					// The runtime permission check applies only from API 23. Older versions go
					// straight to callRingtoneManager.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {

							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(EditAlarmActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)) {

								// When a rationale is due, only a toast is shown and no request is
								// made.
								AlarmUtil.showToast("No permission to read storage, add them in Settings",EditAlarmActivity.this);

							} else {

								// No explanation needed, we can request the permission.

								ActivityCompat.requestPermissions(EditAlarmActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},mReadStoragePermission);
							}


						} else {
							callRingtoneManager();
						}
					} else {
						callRingtoneManager();
					}
				}
			});

			// When nothing matches, the index ends up past the last searched entry
			int selectedRingtoneIndex=hmRingtone.size();
			// Only the first hmRingtone.size() slots are compared with the current title.
			for (int i=0; i<hmRingtone.size(); i++) {
				if(items[i].equals(ringtone)) {
					selectedRingtoneIndex = i;
					break;
				}
			}

			builder.setSingleChoiceItems(items,selectedRingtoneIndex,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int item) {
					// Choosing a row updates ringtone and starts its preview right away. The day
					// record changes only on OK.
					ringtone = items[item];

					findAndPlayRingtone(ringtone);

				}
			});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling through back or an outside touch also stops the preview.
					stopPlayingRingtone();
					levelDialog.dismiss();
				}
			});

			levelDialog = builder.create();
			levelDialog.show();
		}catch (Exception e){
			// Any failure while building the dialog, such as no day being selected, ends in a
			// loading toast.
			AlarmUtil.showToast(StaticVariables.LOADING,this);
		}

	}

	private void callRingtoneManager(){
		// While the counter is 0, the picker is reached only through the video offer. Otherwise
		// the system picker opens directly.
		if(mWatchedRewardedVideo == 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// Add the buttons

			builder.setMessage("Want to set your own ringtones,view a video to unlock this feature")
					.setTitle("Unlock more ringtones");
			builder.setPositiveButton("Yes, I'm in",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User clicked OK button

					if(mAd.isLoaded()){
						// The counter is set before the ad is shown, so saveDatabase persists it
						// and later requests skip the offer. If the ad is not loaded, the counter
						// stays 0.
						mWatchedRewardedVideo = 1;
						mAd.show();
					}else{
						AlarmUtil.showToast("Please check your internet connection or wait for some time and try again",getApplicationContext());
					}
				}
			});
			builder.setNegativeButton("No, maybe later",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User cancelled the dialog
				}
			});

			AlertDialog dialog = builder.create();

			dialog.show();

			// Closes the ringtone dialog that sits behind the offer.
			levelDialog.dismiss();
		}
		else{
			callIntentRingtoneManager();
		}
	}

	private void callIntentRingtoneManager(){
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
		// Request code 1 is matched in onActivityResult.
		startActivityForResult(intent, 1);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
		switch (requestCode) {
			case mReadStoragePermission: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// A grant goes back through callRingtoneManager, so the video offer may still
					// come before the picker.
					callRingtoneManager();

				} else {

					AlarmUtil.showToast("No Permission to read storage,add them in Settings",this);

				}
				return;
			}
		}
	}

	/**
	 * Previews a dialog row. A system-style title plays the day's URI, or the entry's name parsed
	 * as a URI when the day's URI is EMPTY. Any other title plays the bundled resource.
	 */
	private void findAndPlayRingtone(String str){
		if (str.endsWith(StaticVariables.SYSTEM)) {
			AlarmDayModel alarmDayModel = mAlarmDayModelList.get(AlarmUtil.getDayInt(strCheckSelectedDay,true));
			Uri uri = Uri.parse(alarmDayModel.getmRingtoneUri());
			createMediaPlayer((uri.toString().equals(StaticVariables.EMPTY))?Uri.parse(hmRingtone.get(str).getmRingtoneName()):uri);
		}

		else{
			createMediaPlayer(hmRingtone.get(str).getmRingtoneId());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only results from the ringtone picker request, code 1, are handled.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			int length = hmRingtone.size() - 1;
			String ringtoneTitle = null;
			Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// A non-null picked URI is stored on the selected day and shown in the last dialog
			// slot and on the button. A null URI only shows a toast.
			if (uri != null) {

				ringtoneTitle = AlarmUtil.getRingtoneTitle(uri.toString(),this);
				AlarmDayModel alarmDayModel = mAlarmDayModelList.get(AlarmUtil.getDayInt(strCheckSelectedDay,true));
				alarmDayModel.setmRingtoneUri(uri.toString());
				alarmDayModel.setmRingtoneUriTitle(ringtoneTitle);
				mAlarmDayModelList.set(AlarmUtil.getDayInt(strCheckSelectedDay,true),alarmDayModel);
				items[length] = ringtoneTitle;
				ringtone = items[length];
				buttonChangeRingtone.setText(ringtone);
				ivDisplay.setImageResource(R.drawable.om_icon);
			} else {
				AlarmUtil.showToast("Please try again",this);
			}

			stopPlayingRingtone();
			// Closes the ringtone dialog and stops the preview once the picker returns.
			levelDialog.dismiss();

		}
	}

	/**
	 * Persists the time, label, checks and every day record, then schedules the next ring. cal is
	 * today at the alarm time, to the second. Days before and after today are tracked only while
	 * today's time has not been found still ahead. For example, at 10:00 on Wednesday (4) with an
	 * 08:00 alarm and Monday and Friday enabled, Friday is scheduled two days on.
	 */
	private void saveDatabase(int aMainId,int aHour,int aMin){
		DatabaseHelper dbHelper = new DatabaseHelper(this);

		Calendar calOld = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();

		int day;
		boolean flag = false;
		boolean isAnyAlarmEnable = false;

		int earlierDefaultDay = 0;
		boolean flagDayFound = true;

		int laterDefaultDay = 0;
		boolean flagDayLaterFound = true;

		dbHelper.updateAlarmMainTime(aMainId,aHour,aMin);

		editor = sp.edit();
		// clear removes every other key in this preferences file before the three values are
		// written.
		editor.clear();
		editor.putInt("WATCHED_REWARDED_VIDEO",mWatchedRewardedVideo);
		editor.putBoolean(StaticVariables.FIRST_TIME_EDIT,mFirstTimeTutorialEdit);
		editor.putBoolean(StaticVariables.BACK_FROM_EDIT_SCREEN,mBackFromEditScreen);
		editor.apply();


		int dayOfWeek = calOld.get(Calendar.DAY_OF_WEEK);

		cal.set(Calendar.HOUR_OF_DAY, aHour);
		cal.set(Calendar.MINUTE, aMin);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);


		String strLabel = ((EditText) findViewById(R.id.editAlarmLabel)).getText().toString();

		if (strLabel.equals(""))
			strLabel = StaticVariables.ALARM;

		String strWeekly = Boolean.toString(((CondenseCheckedTextView)findViewById(R.id.chkTxtViewRepeatWeekly)).isChecked());

		dbHelper.updateAlarmMain(aMainId,Boolean.toString(((CondenseCheckedTextView)findViewById(R.id.chkTxtViewVibrate)).isChecked()),strLabel,Boolean.toString(((CondenseCheckedTextView)findViewById(R.id.chkTxtViewSnooze)).isChecked()),strWeekly);

		for (AlarmDayModel alarmDayModel : mAlarmDayModelList) {
			dbHelper.updateAlarmDay(alarmDayModel);

			if (alarmDayModel.ismDayEnable()) {
				day = AlarmUtil.getDayInt(alarmDayModel.getmDayName(),false);
				// Keeps the first enabled earlier day and the first enabled later day met in list
				// order, comparing day numbers against Calendar.DAY_OF_WEEK.
				if(day < dayOfWeek && flagDayFound && flag==false){
					earlierDefaultDay = day;
					flagDayFound = false;
				}
				if(day > dayOfWeek && flagDayLaterFound && flag==false){
					laterDefaultDay = day;
					flagDayLaterFound = false;
				}
				// Today is enabled: ring today if the time is still ahead, else next week
				if (day == dayOfWeek) {
					if (cal.compareTo(calOld) > 0) {
						isAnyAlarmEnable = true;
						flag = true;
						continue;
					}
					// If today's time has passed and no other day has been seen yet, today counts
					// as the earlier day, so setNewAlarm moves it a full week. A later day met
					// afterwards still takes priority.
					if(flagDayLaterFound && flagDayFound){
						earlierDefaultDay = day;
						isAnyAlarmEnable = true;
						flagDayFound = false;
						continue;
					}
				}
				isAnyAlarmEnable = true;
			}
		}

		//Checking if alarm is disable for all days
		if (!isAnyAlarmEnable) {
			AlarmUtil.cancelAlarm(aMainId,this);
		} else if(flag == false && !flagDayLaterFound){
			setNewAlarm(dayOfWeek,laterDefaultDay,cal,aMainId);
		} else if (flag == false && !flagDayFound){
			setNewAlarm(dayOfWeek,earlierDefaultDay,cal,aMainId);
		} else {
			AlarmUtil.cancelAlarm(aMainId, this);
			AlarmUtil.createAlarm(aMainId, cal,cal.get(Calendar.DAY_OF_WEEK), this,false);
			AlarmUtil.showToast(AlarmUtil.calRemainingTime(cal)[1],this);
		}

		// The enabled state is stored as the string "true" or "false".
		dbHelper.updateAlarmMainEnable(aMainId,String.valueOf(isAnyAlarmEnable));
		dbHelper.close();
	}

	private void setNewAlarm(int day ,int dayDeDefault, Calendar cal,int aMainId){
		// Days to add are (target - today + 7) % 7, with 0 turned into 7. For example, today 4 and
		// target 6 gives 2, target 2 gives 5, and target 4 gives 7. Calendar carries the date over
		// into the next month or year.
		cal.add(Calendar.DAY_OF_YEAR, (dayDeDefault - day + 7) % 7 == 0 ? 7 : (dayDeDefault - day + 7) % 7);
		AlarmUtil.cancelAlarm(aMainId,this);
		AlarmUtil.createAlarm(aMainId, cal,cal.get(Calendar.DAY_OF_WEEK), this,false);
		// Shows the second element of calRemainingTime's result as a toast.
		AlarmUtil.showToast(AlarmUtil.calRemainingTime(cal)[1], this);
	}

	/**
	 * Among the ad callbacks, only close and completion do anything. Both of them open the picker.
	 */
	@Override
	public void onRewardedVideoAdLoaded() {

	}

	@Override
	public void onRewardedVideoAdOpened() {

	}

	@Override
	public void onRewardedVideoStarted() {

	}

	@Override
	public void onRewardedVideoAdClosed() {
		// Closing the ad opens the system ringtone picker.
		callIntentRingtoneManager();
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {

	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {

	}

	@Override
	public void onRewardedVideoCompleted() {
		// Completing the video also opens the system ringtone picker.
		callIntentRingtoneManager();
	}
}
