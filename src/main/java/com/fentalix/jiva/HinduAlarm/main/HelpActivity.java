/*
 * Shows a help screen: a toolbar whose up button closes the activity, and an expandable list of
 * six fixed questions that each expand to a screenshot. The theme comes from the launching intent.
 * The question list is built first, the image map is then keyed from it, and both go to
 * ExpandableListAdapter.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.fentalix.jiva.HinduAlarm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpActivity extends AppCompatActivity {
    private List<String> questionsList;
    private HashMap<String, Integer> ivAnswerListId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The launching intent must carry extras with a THEME int. setTheme runs before
        // super.onCreate and setContentView so that the layout is inflated with that theme.
        Bundle bundle = getIntent().getExtras();
        int preference = bundle.getInt(StaticVariables.THEME);
        setTheme(preference);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.helpScreentoolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Order matters here: getImageId reads entries 0 to 5 of questionsList, so the list must
        // exist first.
        getQuestionsList();
        getImageId();

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expLstViewHelp);

        ExpandableListAdapter listAdapter = new ExpandableListAdapter(this, questionsList,
                ivAnswerListId);
        listView.setAdapter(listAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and simply closes this screen.
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * Adding questions to list
     */
    private void getQuestionsList() {
        questionsList = new ArrayList<String>();

        // Adding Questions
        questionsList.add("Add new alarm");
        questionsList.add("Edit alarm details");
        questionsList.add("Change ringtone for each day");
        questionsList.add("Select alarm days");
        questionsList.add("Select own ringtone");
        questionsList.add("Change settings");
    }

    private void getImageId() {
        ivAnswerListId = new HashMap<String, Integer>();
        // Indexes line up with the add order in getQuestionsList. For example, index 2, "Change
        // ringtone for each day", maps to edit_screen1.
        ivAnswerListId.put(questionsList.get(0), R.drawable.main_screen);
        ivAnswerListId.put(questionsList.get(1), R.drawable.edit_screen);
        ivAnswerListId.put(questionsList.get(2), R.drawable.edit_screen1);
        ivAnswerListId.put(questionsList.get(3), R.drawable.edit_screen2);
        ivAnswerListId.put(questionsList.get(4), R.drawable.select_own_ringtone);
        ivAnswerListId.put(questionsList.get(5), R.drawable.settings);
    }
}
