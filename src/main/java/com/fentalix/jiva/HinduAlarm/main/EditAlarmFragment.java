/*
 * A fragment whose only job is to inflate the fragment_editalarm layout as its view.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentalix.jiva.HinduAlarm.R;

public class EditAlarmFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_editalarm, container, false);
        return rootView;
    }
}
