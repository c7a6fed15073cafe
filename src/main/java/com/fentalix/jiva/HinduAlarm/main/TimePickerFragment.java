/*
 * Shows a system time picker preset to a given hour and minute and reports the chosen time to the
 * hosting activity. newInstance puts the values into the fragment's arguments, which survive
 * recreation, and onCreateDialog reads them back.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

public class TimePickerFragment extends DialogFragment {

	public static TimePickerFragment newInstance(int alarmTimeHour, int alarmTimeMin, int whoCalling) {
		TimePickerFragment f = new TimePickerFragment();
		Bundle args = new Bundle();
		args.putInt(StaticVariables.ALARMTIMEHOUR, alarmTimeHour);
		args.putInt(StaticVariables.ALARMTIMEMIN, alarmTimeMin);
		args.putInt(StaticVariables.WHOCALLING, whoCalling);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int hour = getArguments().getInt(StaticVariables.ALARMTIMEHOUR);
		int min = getArguments().getInt(StaticVariables.ALARMTIMEMIN);
		int whoCalling = getArguments().getInt(StaticVariables.WHOCALLING);

		// The cast must match the host: whoCalling 0 needs an AlarmStartScreenActivity and any
		// other value an EditAlarmActivity, or it throws ClassCastException. Either activity
		// serves as the dialog's time-set listener, and the clock style follows the device's
		// 24-hour setting.
		if(whoCalling == 0)
		{	// called from alarm start screen
			return new TimePickerDialog(getActivity(), (AlarmStartScreenActivity) getActivity(), hour, min, DateFormat.is24HourFormat(getActivity()));
		}
		else
		// called from editalarmactivity
		{
			return new TimePickerDialog(getActivity(), (EditAlarmActivity) getActivity(), hour, min, DateFormat.is24HourFormat(getActivity()));
		}

	}
}
