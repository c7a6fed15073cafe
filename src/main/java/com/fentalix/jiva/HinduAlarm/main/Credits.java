/*
 * Shows the credits screen under the theme passed in its starting intent, with a toolbar whose up
 * arrow finishes the activity.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fentalix.jiva.HinduAlarm.R;

public class Credits extends AppCompatActivity {

    /**
     * The starting intent must carry extras holding an int under StaticVariables.THEME; with no
     * extras at all, getExtras returns null and this line throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, as in HelpActivity.
        setTheme(getIntent().getExtras().getInt(StaticVariables.THEME));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        setSupportActionBar((Toolbar) findViewById(R.id.creditsToolbar));
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
