package com.garnolio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnolio.R;
import com.garnolio.adapters.CustomListAnimeAdapter;
import com.garnolio.helpers.Worker_AnimeList;
import com.garnolio.utility.SPManager;


/**
 * The favourites tab: lists the shows saved under "bookmarked_shows", read afresh on creation and
 * each time the tab becomes visible, so bookmarks set in the other tab show up.
 */
public class TabChoosedAnime extends Fragment {
    private CustomListAnimeAdapter customListAnimeAdapter;
    private RecyclerView recyclerViewChoosedAnime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_choosedanime, container, false);
        recyclerViewChoosedAnime = v.findViewById(R.id.recycleView_ChoosedAnime);

        // Same columns as the list tab: a grid of 2 on tablets, one column otherwise.
        String deviceIs = SPManager.readString(getContext(), "app_device_model", "phone");
        if (deviceIs.equals("big_tablet") || deviceIs.equals("tablet")) {
            recyclerViewChoosedAnime.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            recyclerViewChoosedAnime.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        recyclerViewChoosedAnime.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        customListAnimeAdapter = new CustomListAnimeAdapter(getActivity().getApplicationContext(), new Worker_AnimeList(getContext()).readBookmarkedShows(), deviceIs);
        recyclerViewChoosedAnime.setAdapter(customListAnimeAdapter);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can run before onCreateView; then the adapter is not made yet and
        // onCreateView reads the bookmarks itself.
        if (isVisibleToUser && getContext() != null && customListAnimeAdapter != null) {
            customListAnimeAdapter.setNewData(new Worker_AnimeList(getContext()).readBookmarkedShows());
        }
    }
}
