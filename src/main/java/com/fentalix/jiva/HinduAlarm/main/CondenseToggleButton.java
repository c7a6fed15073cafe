/*
 * A ToggleButton that sets a bold font from the app's assets in every constructor, so buttons
 * built in code and from XML look the same. The font is loaded once and cached in a static field
 * that all instances share.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class CondenseToggleButton extends ToggleButton {
    public CondenseToggleButton(Context context) {
        super(context);

        applyCustomFont(context);
    }

    public CondenseToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyCustomFont(context);
    }

    public CondenseToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // Only the first construction reads the asset. If that fails, tfBold stays null and the
        // next button tries again.
        if(StaticVariables.tfBold ==null){
            try{
                StaticVariables.tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            }
            catch (Exception e){

                AlarmUtil.showToast(e.toString(),context);
            }
        }
        setTypeface(StaticVariables.tfBold);
    }
}
