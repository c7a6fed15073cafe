/*
 * TextView that applies the bold Roboto typeface from the app's assets in each of its three
 * constructors.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CondenseTextViewBold extends TextView {
    public CondenseTextViewBold(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CondenseTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public CondenseTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // The shared static tfBold is loaded once and then reused by this class and
        // CondenseButton. If loading fails, a toast shows the exception and the field stays null,
        // so a later view tries again.
        if (StaticVariables.tfBold == null) {
            try {
                StaticVariables.tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            } catch (Exception e) {
                AlarmUtil.showToast(e.toString(), context);
            }
        }
        setTypeface(StaticVariables.tfBold);
    }
}
