/*
 * Holds the app's shared constants: preference keys and their defaults, user-visible strings,
 * intent and bundle keys, click codes, and three mutable static typeface slots that other classes
 * fill and reuse. Screens and utilities read from here instead of repeating literals, so a key
 * written in one class matches the key read in another.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.graphics.Typeface;

public class StaticVariables
{
	/*shared prefrences*/
	public static final String PUBLISHER_ID          = "Example Publisher";
	/**
	 * These values are the stored preference keys, so changing any value orphans data already
	 * saved under the old string. BACK_FROM_EDIT_SCREEN, for instance, is stored as
	 * BACK_FROM_EDIT_SCTEEN.
	 */
	public static final String ALREADY_RUNNING_ALARM = "ALREADY_RUNNING_ALARM";
	public static final String SILENCE_AFTER         = "silence_after";
	public static final String SNOOZE_LENGTH         = "snooze_length";
	public static final String ALARM_VOLUME = "alarm_volume";
	public static final String DISMISS_ID = "DISMISS_ID";
	public static final int    DEFAULT_DISMISS_ID = 0;
	public static final String BACK_FROM_EDIT_SCREEN = "BACK_FROM_EDIT_SCTEEN";
	/**
	 * These defaults are strings because SharedPreferenceUtility reads these three settings with
	 * getString.
	 */
	public static final String DEFAULT_SILENCE_AFTER = "5";
	public static final String DEFAULT_SNOOZE_LENGTH = "10" ;//in 10 minutes
	public static final String DEFAULT_ALARM_VOLUME ="8";
	/**
	 * Intent extra key under which HelpActivity reads the theme resource id.
	 */
	public static final String THEME         = "Theme";
	public static final String SHOW_BUY_APP         = "SHOW_BUY_APP";
	public static final String FIRST_TIME_TUTORIAL = "FIRST_TIME_TUTORIAL";
	public static final String FIRST_TIME_EDIT = "FIRST_TIME_EDIT";
	public static final String WATCHED_REWARDED_VIDEO="WATCHED_REWARDED_VIDEO";


	/*UI*/
	public static final String ENABLE = "Enable";
	public static final String DISMISS = "Dismiss";
	public static final String SNOOZE = "Snooze";
	/**
	 * Padded with spaces so both repeat labels are 16 characters long.
	 */
	public static final String REPEAT_ON = "Repeat : On     ";
	public static final String REPEAT_OFF = "Repeat : Off    ";
	public static final String MISSED_ALARM="Missed Alarm";
	public static final String SNOOZING_UNTIL = "Snoozing until";
	public static final String BLANK = " ";
	public static final String LABEL = "Label";
	public static final String EMPTY = "Empty";
	public static final String REPEAT = "Repeat";
	public static final String VIBRATE = "Vibrate";
	public static final String CHOOSE_RINGTONE = "Choose Ringtone";
	public static final String OK = "OK";
	public static final String CANCEL = "Cancel";
	public static final String TIMEPICKER ="TimePicker";
	public static final String LOADING = "Loading...";
	public static final String TAP_TO_VIEW_ALARM = "Tap to view Alarm";
	public static final String OWN_RINGTONE = "Own Ringtone";
	public static final String TRY_AGAIN="Try Again";
	public static final String AM = "AM";
	public static final String PM = "PM";
	public static final String CREDITS = "Credits";
	public static final String M = "M";
	public static final String T = "T";
	public static final String W = "W";
	public static final String Th = "Th";
	public static final String F = "F";
	public static final String S		      		 = "S";
	public static final String Su 					=	"Su";
	public static final String ENABLE_COLOR = "Enable_Color";
	public static final String WANT_MORE = "Want more";
	public static final String BUYAPP = "BUYAPP";
	public static final String BUYAPP_ID="BUYAPP_ID";


	public static final String ALARM    = "Alarm";

	public static final String ALARMDEFAULTID = "AlarmDefaultId";
	public static final String ALARMID       = "AlarmId";
	/**
	 * Bundle keys that TimePickerFragment uses to store the preset hour and minute in its
	 * arguments.
	 */
	public static final String ALARMTIMEHOUR = "AlarmTimeHour";
	public static final String ALARMTIMEMIN  = "AlarmTimeMin";
	public static final String DAYNAME       = "DayName";
	public static final String DAYENABLE     = "DayEnable";
	public static final String RINGTONE_URI  = "RingtoneUri";
	public static final String _ID           = "_id";
	public static final String WEEKDAY = "weekDay";
	public static final String SYSTEM = "-SYSTEM";

	public static final String SPLASH_DISPLAY_TEXT="Positive start for the day";

	public static final String CONTENTBUTTON="CONTENTBUTTON";
	/**
	 * SplashScreen switches on these extras keys: MARKET opens an app details page, URL opens a
	 * web address, and PUBID opens a publisher search.
	 */
	public static final String MARKET ="MARKET";
	public static final String URL ="URL";
	public static final String PUBID="PUBID";

	public static final String NEWALARM="NEWALARM";
	public static final String UPDATEALARM="UPDATEALARM";
	public static final String EDITSCREEN="EDITSCREEN";

	public static final String NEWALARM_ID="NEWALARM_ID";
	public static final String UPDATEALARM_ID="UPDATEALARM_ID";
	public static final String EDITSCREEN_ID="EDITSCREEN_ID";

	public static final String CONTENT_TIME_CLICK = "CONTENT_TIME_CLICK";
	public static final String CONTENT_HELP_SETTING = "CONTENT_HELP_SETTING";
	public static final String CONTENT_DIALOG_BOX = "CONTENT_DIALOG_BOX";
	public static final String CONTENT_SETTINGS="CONTENT_SETTINGS";

	public static final String HELPSCREEN="HELPSCREEN";

	public static final String HELPSCREEN_ID="HELPSCREEN_ID";
	
	public static final int WAKELOCK_TIMEOUT = 120000;
	
	public static final String SNOOZE_ALARM = "SNOOZE_ALARM";
	public static final String RECEIVER_ALARM="RECEIVER_ALARM";
	
	public static final String OWNRINGTONE_ID = "OWNRINGTONE_ID";

	/**
	 * Argument key for the caller code in TimePickerFragment, where 0 selects the start screen as
	 * listener and any other value selects the edit screen.
	 */
	public static final String WHOCALLING="WhoCalling";
	/**
	 * Four distinct click codes from 1 to 4, so none collides with another or with 0.
	 */
	public static final int CLICK_ENABLE=1;
	public static final int CLICK_EDIT=2;
	public static final int CLICK_TIME=3;
	public static final int CLICK_DELETE=4;

	/**
	 * String forms of the booleans, matching what Boolean.toString returns.
	 */
	public static final String STR_FALSE = "false";

	public static final String STR_TRUE = "true";

	/**
	 * Not final, because these are process-wide caches that stay null until some class loads them.
	 * CondenseToggleButton fills tfBold on first use, and every later button reuses it.
	 */
	public static Typeface tfBold;
	public static Typeface tfBold1;
	public static Typeface tf;
	/**
	 * Format for two-digit zero padding: String.format(format2Digit, 7) gives "07", while 12 stays
	 * "12".
	 */
	public static final String format2Digit="%02d";
	public static final String STARTAPP_ID="YOUR_STARTAPP_APP_ID";

}
