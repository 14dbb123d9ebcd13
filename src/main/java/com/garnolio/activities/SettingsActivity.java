/*
 * Lets the user pick two preferences, each from a pair of CheckedTextViews that act as an
 * exclusive choice: first load ("sub" or "dub") and list load mode ("normal" or "fast"). init
 * reads the stored values and checks the matching view. setupListeners then saves on each click
 * and flips both views of the pair. init must run first because the listeners use the fields it
 * fills.
 */
package com.garnolio.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckedTextView;

import com.garnolio.R;
import com.garnolio.utility.SPManager;

public class SettingsActivity extends AppCompatActivity {

    //local data
    private Context context;

    //instances
    private CheckedTextView checkedTextView_SUB;
    private CheckedTextView checkedTextView_DUB;

    private CheckedTextView checkedTextView_NormalMode;
    private CheckedTextView checkedTextView_SaveNetMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        context = this;

        init();

        setupListeners();
    }

    private void init() {
        //Header
        checkedTextView_SUB = findViewById(R.id.checkedTextView_AS_SubSelect);
        checkedTextView_DUB = findViewById(R.id.checkedTextView_AS_DubSelect);

        checkedTextView_NormalMode = findViewById(R.id.checkedTextView_AS_LoadImagesWeb);
        checkedTextView_SaveNetMode = findViewById(R.id.checkedTextView_AS_LoadNoImages);


        // Defaults are "sub" and "normal"; any stored value other than "sub" checks DUB, and any
        // other than "normal" checks the save-net view.
        String selectLoad = SPManager.readString(context, SPManager.KEY_SETTINGS_FIRST_LOAD, "sub");

        String modeSelect = SPManager.readString(context, SPManager.KEY_SETTINGS_ANIME_LIST_LOAD_MODE, "normal");

        //setup active setting
        if (selectLoad.equals("sub")) {
            checkedTextView_SUB.setChecked(true);
        } else {
            checkedTextView_DUB.setChecked(true);
        }

        if (modeSelect.equals("normal")) {
            checkedTextView_NormalMode.setChecked(true);
        } else {
            checkedTextView_SaveNetMode.setChecked(true);
        }


    }

    private void setupListeners() {
        //Header listeners
        checkedTextView_SUB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved immediately on click with no confirm step; setting both views keeps
                // exactly one of the pair checked.
                SPManager.saveString(context, SPManager.KEY_SETTINGS_FIRST_LOAD, "sub");
                checkedTextView_SUB.setChecked(true);
                checkedTextView_DUB.setChecked(false);
            }
        });

        checkedTextView_DUB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPManager.saveString(context, SPManager.KEY_SETTINGS_FIRST_LOAD, "dub");
                checkedTextView_SUB.setChecked(false);
                checkedTextView_DUB.setChecked(true);
            }
        });


        checkedTextView_NormalMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPManager.saveString(context, SPManager.KEY_SETTINGS_ANIME_LIST_LOAD_MODE, "normal");
                checkedTextView_NormalMode.setChecked(true);
                checkedTextView_SaveNetMode.setChecked(false);
            }
        });

        checkedTextView_SaveNetMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save-net choice is stored as "fast", the value init compares against
                // "normal".
                SPManager.saveString(context, SPManager.KEY_SETTINGS_ANIME_LIST_LOAD_MODE, "fast");
                checkedTextView_NormalMode.setChecked(false);
                checkedTextView_SaveNetMode.setChecked(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
