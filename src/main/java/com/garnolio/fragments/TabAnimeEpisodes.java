package com.garnolio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnolio.R;
import com.garnolio.adapters.CustomListEpisodesAdapter;
import com.garnolio.helpers.EpisodeReader;

/**
 * Episodes tab of the show screen: the stored episodes of the show under anime_info, ordered by
 * episode number, each with its watch count and Play and Report buttons.
 */
public class TabAnimeEpisodes extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_animeepisodes, container, false);

        RecyclerView recyclerViewEpisodes = v.findViewById(R.id.recycleView_AnimeEpisodes);
        recyclerViewEpisodes.setLayoutManager(new LinearLayoutManager(getContext()));
        String animeID = TabAnimeInfo.readStoredShow(getContext()).getAnimeID();
        // The adapter starts its screens with FLAG_ACTIVITY_NEW_TASK, which the application
        // context accepts.
        recyclerViewEpisodes.setAdapter(new CustomListEpisodesAdapter(getActivity().getApplicationContext(),
                new EpisodeReader(getContext()).readEpisodesOfShow(animeID)));
        return v;
    }
}
