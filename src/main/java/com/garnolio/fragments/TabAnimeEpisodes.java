package com.garnolio.fragments;

import android.support.v4.app.Fragment;

// SKELETON: to be written
public class TabAnimeEpisodes extends Fragment {
}
