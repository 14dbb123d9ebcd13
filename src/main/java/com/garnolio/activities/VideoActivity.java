package com.garnolio.activities;

import android.support.v7.app.AppCompatActivity;

// SKELETON: to be written
public class VideoActivity extends AppCompatActivity {
}
