/*
 * Routes a launch. If the intent's extras carry a PUBID, MARKET or URL key, it opens a view intent
 * built from that value and finishes. Otherwise it opens AlarmStartScreenActivity and finishes, so
 * this screen never stays on the back stack.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Boolean isOK = false;
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                switch (key) {
                    case StaticVariables.PUBID:
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("market://search?q=pub:" + value.toString()));
                        i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i1);
                        finish();
                        isOK = true;
                        break;
                    case StaticVariables.MARKET:
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=" + value.toString()));
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                        finish();
                        isOK = true;
                        break;
                    case StaticVariables.URL:
                        Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(value.toString()));
                        i2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i2);
                        finish();
                        isOK = true;
                        break;
                }
            }
        }
        // isOK is set only when one of the three keys opened something, which is the only case
        // that skips the alarm screen.
        if (!isOK) {
            startActivity(new Intent(this, AlarmStartScreenActivity.class));
            finish();
        }
    }
}
