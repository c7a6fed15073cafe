/*
 * CheckedTextView that draws its text with the regular Roboto typeface from the app's assets.
 * Every constructor applies the font right after super.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class CondenseCheckedTextView extends CheckedTextView {
    public CondenseCheckedTextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CondenseCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public CondenseCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // The shared static tf is filled on first use, so this class and CondenseTextView reuse
        // one Typeface. A load failure shows a toast and leaves tf null for the next view to
        // retry.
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
