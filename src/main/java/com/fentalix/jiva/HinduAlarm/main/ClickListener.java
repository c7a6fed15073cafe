/*
 * Receives a clicked card view, its adapter position and an action code.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.view.View;

public interface ClickListener {
    void itemClicked(View view, int position, int action);
}
