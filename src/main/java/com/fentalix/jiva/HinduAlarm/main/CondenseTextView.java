/*
 * TextView that applies the regular Roboto typeface from the app's assets. The adapter's card
 * fields use this type.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CondenseTextView extends TextView {
    public CondenseTextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CondenseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public CondenseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // The shared static tf is loaded once and then reused by every instance here and in
        // CondenseCheckedTextView. If loading throws, a toast shows the error and setTypeface
        // receives the still-null field.
        if (StaticVariables.tf == null) {
            try {
                StaticVariables.tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            } catch (Exception e) {
                AlarmUtil.showToast(e.toString(), context);
            }
        }
        setTypeface(StaticVariables.tf);
    }
}
