/*
 * Fragment whose only work is inflating fragment_alarm_startscreen when its view is created.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentalix.jiva.HinduAlarm.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class AlarmStartScreenFragment extends Fragment {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_alarm_startscreen, container, false);
        return view;
    }

}
