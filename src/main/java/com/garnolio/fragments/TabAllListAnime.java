/*
 * Shows the full anime list for either the SUB or DUB type in a RecyclerView, with a spinner to
 * switch type, a filter dialog and a search box. Choosing a spinner item starts
 * TaskAnimeListAdapter, which reports back through I_AnimeListFilter.loadAnimeList; that call
 * replaces animeShows and creates or refreshes the adapter. The filter dialog receives the current
 * list and type and returns its result through filterAnimeList. Search text is applied to the
 * adapter after a one-second pause in typing, and an empty query restores animeShows. animeShows
 * and customListAnimeAdapter are shared by all these paths, and most of them do nothing until the
 * first load has built the adapter.
 */
package com.garnolio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import com.garnolio.R;
import com.garnolio.adapters.CustomListAnimeAdapter;
import com.garnolio.adapters.SpinnerArrayAdapterAlist;
import com.garnolio.asynctasks.TaskAnimeListAdapter;
import com.garnolio.dialogs.FilterDialog;
import com.garnolio.interfaces.I_AnimeListFilter;
import com.garnolio.models.AnimeShow;
import com.garnolio.utility.SPManager;

import java.util.ArrayList;

public class TabAllListAnime extends Fragment implements AdapterView.OnItemSelectedListener, I_AnimeListFilter, SearchView.OnQueryTextListener {
    /**
     * Holds the last full list loaded for the current type; it is replaced, not merged, on each
     * load and is the source for search resets and the filter dialog.
     */
    private ArrayList<AnimeShow> animeShows;
    private Button filterButton;
    private CustomListAnimeAdapter customListAnimeAdapter;
    private Spinner listSpinner;
    /**
     * Set to this fragment, so both the background task and the filter dialog call back into the
     * methods below.
     */
    private I_AnimeListFilter interfaceListener;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewListAnime;
    private SearchView searchView;

    /**
     * Lower-case type ("sub" or "dub") passed to the task's execute and to FilterDialog; the
     * upper-case form goes only to the task's constructor.
     */
    private String loadedAnimeType = "sub";
    private String deviceIs = "phone";

    /**
     * Length of the latest query text; each delayed search check compares against it to tell
     * whether typing has moved on.
     */
    private int sizeTxtSearch = 0;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * fragment.
     */
    final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_allanimelist, container, false);

        // Starts empty so that loadAnimeList can clear it safely on the first load.
        animeShows = new ArrayList<>();
        searchView = v.findViewById(R.id.searchAnime);
        searchView.isIconfiedByDefault();
        searchView.setIconifiedByDefault(true);
        // Placeholder hint only; onItemSelected replaces it as soon as a type is chosen.
        searchView.setQueryHint("Search anime SUB");
        searchView.setOnQueryTextListener(this);

        recyclerViewListAnime = v.findViewById(R.id.recycleView_AnimeList);
        filterButton = v.findViewById(R.id.button_AI_Filter);
        listSpinner = v.findViewById(R.id.spinner_AL);
        progressBar = v.findViewById(R.id.progressBar_AnimeList);
        progressBar.setVisibility(View.VISIBLE);
        interfaceListener = this;

        // Falls back to "phone" when no device model was saved.
        deviceIs = SPManager.readString(getContext(), "app_device_model", "phone");
        // Both tablet values get a two-column grid; any other value, including unknown ones, gets
        // a single-column list.
        if (deviceIs.equals("big_tablet")){
            //show big tablet layout  grid list
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
            recyclerViewListAnime.setLayoutManager(gridLayoutManager);
        }else if (deviceIs.equals("tablet")){
            //show tablet layout grid list
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
            recyclerViewListAnime.setLayoutManager(gridLayoutManager);
        }else {
            //show phone layout - 1 anime row in one column
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            recyclerViewListAnime.setLayoutManager(linearLayoutManager);
        }

        // Tells the RecyclerView that its own size does not change with content, so data changes
        // skip a full relayout of the view itself.
        recyclerViewListAnime.setHasFixedSize(true);
        recyclerViewListAnime.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerViewListAnime.addItemDecoration(dividerItemDecoration);

        // Passes the currently loaded type and list; the filtered result comes back through
        // filterAnimeList.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    FilterDialog filterDialog = new FilterDialog(getContext(), loadedAnimeType, animeShows);
                    filterDialog.setInterfaceListener(interfaceListener);
                    filterDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The spinner selection made in initSpinner reaches onItemSelected, which starts the first
        // list load.
        initSpinner();

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                try {
                    searchView.setIconifiedByDefault(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning false keeps the SearchView's default close behaviour (clearing and
                // collapsing the field).
                return false;
            }
        });

        return v;
    }

    private void initSpinner(){
        // The listener is attached before the adapter and selection are set, so the initial
        // selection is delivered to onItemSelected.
        listSpinner.setOnItemSelectedListener(this);
        ArrayList<String> dataSpinner = new ArrayList<>();
        dataSpinner.add("SUB");
        dataSpinner.add("DUB");

        //spinner adapter for alist selector SUB or DUB
        SpinnerArrayAdapterAlist dataAdapter = new SpinnerArrayAdapterAlist(getContext(), R.layout.spinner_normal_dropdown_item, dataSpinner);
        listSpinner.setAdapter(dataAdapter);

        // read shared pref. preferences, which list is selected as first on settings (SUB or DUB) and select this option as default on Alist
        if (SPManager.readString(getContext(), SPManager.KEY_SETTINGS_FIRST_LOAD,"sub").equals("sub")){
            listSpinner.setSelection(0);
        } else{
            listSpinner.setSelection(1);
        }
    }

    /**
     * sub_dub_all is passed to execute and primaryType to the task's constructor. The result
     * arrives in loadAnimeList, which hides the progress bar. If starting the task throws, the bar
     * stays visible.
     */
    private void doBackgroundTask(String sub_dub_all, String primaryType){
        // Shown again for every reload; only loadAnimeList hides it.
        progressBar.setVisibility(View.VISIBLE);
        try {
            TaskAnimeListAdapter taskAnimeListAdapter = new TaskAnimeListAdapter(getContext(),interfaceListener, primaryType);
            taskAnimeListAdapter.execute(sub_dub_all);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the fragment is attached, when there is no context for the
        // preferences read.
        if (isVisibleToUser && (getContext()) != null){
            //fragment is active now
            //if the update flag is set - update anime list
            if (SPManager.readBool(getContext(), "recycleView_animelist_update", false)){
                try {
                    if (customListAnimeAdapter != null){
                        // Pushes the current full list back into the adapter when another part of
                        // the app has set the update flag.
                        customListAnimeAdapter.setNewData(animeShows);
                    }
                    // The flag is cleared even when no adapter exists yet, so that request is
                    // dropped rather than deferred.
                    SPManager.saveBool(getContext(), "recycleView_animelist_update", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the list spinner is handled; selections from any other view are ignored.
        switch (parent.getId()){
            case R.id.spinner_AL:
                switch (position){
                    case 0: // sub click on spinner item
                        //load Sub anime list
                        loadedAnimeType = "sub";
                        // Each selection starts a new task, so reselecting a type always reloads
                        // it from scratch.
                        searchView.setQueryHint("Search anime in SUB");
                        doBackgroundTask(loadedAnimeType,"SUB");
                        break;
                    case 1:
                        //load Dub anime list
                        loadedAnimeType = "dub";
                        searchView.setQueryHint("Search anime in DUB");
                        doBackgroundTask(loadedAnimeType,"DUB");
                        break;
                    default:
                        //load Sub anime list by default
                        loadedAnimeType = "sub";
                        searchView.setQueryHint("Search anime in SUB");
                        doBackgroundTask(loadedAnimeType,"SUB");
                        break;
                }
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing here
    }

    @Override
    public void filterAnimeList(ArrayList<AnimeShow> dataFiltered, String genreSelected) {

        try {

            // Before the first load the adapter is null; the exception is caught and the filter
            // result is dropped.
            customListAnimeAdapter.setNewData(dataFiltered);
            customListAnimeAdapter.notifyDataSetChanged();

            if (getContext() != null){
                // An empty genre name means no toast, while the filtered data is still shown.
                if (!genreSelected.isEmpty()){
                    //show toast with genre selected
                    Toast.makeText(getContext(), "Genre " + genreSelected + " loaded", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadAnimeList(ArrayList<AnimeShow> animeListResult) {
        // First result: the adapter is created here and bound to the RecyclerView.
        if (customListAnimeAdapter == null){
            //	if adapter is not set  (for first time / first init)
            animeShows.clear();
            animeShows = animeListResult;

            // A null result from the task is treated as an empty list, so later calls on
            // animeShows never see null.
            if (animeShows == null){
                animeShows = new ArrayList<AnimeShow>();
            }

            customListAnimeAdapter = new CustomListAnimeAdapter(recyclerViewListAnime.getContext().getApplicationContext(), animeShows, deviceIs);
            recyclerViewListAnime.setAdapter(customListAnimeAdapter);

            progressBar.setVisibility(View.GONE);
        }else{
            // recycle view adapter for list of anime is set
            //only update it
            animeShows.clear();
            animeShows = animeListResult;

            if (animeShows == null){
                animeShows = new ArrayList<AnimeShow>();
            }

            // Later results reuse the existing adapter and only swap its data.
            customListAnimeAdapter.setNewData(animeShows);
            customListAnimeAdapter.notifyDataSetChanged();

            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void tryLoadAgain(String type) {
        // nothing to do here
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // implement delaying of filter for started write
        sizeTxtSearch = newText.length();
        // Each keystroke posts its own check one second later. Example: typing "na" then "nar"
        // within a second sets sizeTxtSearch to 3, so the check for "na" (length 2) does nothing
        // and only the "nar" check filters.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(sizeTxtSearch==newText.length()){
                    // implement delay request

                    if(newText.length()>1 && customListAnimeAdapter != null){     // if user type more than 1 character - get data
                        customListAnimeAdapter.filter(newText); // filter anime with user input string
                    }
                    // Emptying the field restores the full list for the loaded type.
                    if(newText.length()==0){ // user deleted all letters on input
                        // get back all anime from Alist
                        try {
                            if (customListAnimeAdapter != null ){
                                customListAnimeAdapter.setNewData(animeShows);
                                sizeTxtSearch = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 1000);   // user has time 1000milisecond for wait
        // Returning false leaves any default handling of the text change to the SearchView.
        return false;
    }
}
