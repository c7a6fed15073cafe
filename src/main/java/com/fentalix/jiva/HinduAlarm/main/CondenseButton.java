/*
 * Button that draws its text with a bold Roboto typeface loaded from the app's assets. Every
 * constructor calls applyCustomFont after super.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CondenseButton extends Button {
    public CondenseButton(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CondenseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public CondenseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // The Typeface is cached in the shared static tfBold, so this class and
        // CondenseTextViewBold load the asset at most once between them. If loading fails, a toast
        // shows the exception and the field stays null.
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
