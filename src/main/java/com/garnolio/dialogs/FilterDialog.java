package com.garnolio.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolio.R;
import com.garnolio.interfaces.I_AnimeListFilter;
import com.garnolio.models.AnimeShow;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the genres of the shows it gets. Picking one sends the shows of that genre and the
 * genre's name to filterAnimeList and closes the dialog.
 */
public class FilterDialog extends Dialog {

    private I_AnimeListFilter interfaceListener;
    private ArrayList<AnimeShow> shows;
    private ArrayList<String> genres;

    public FilterDialog(Context context, String type, ArrayList<AnimeShow> shows) {
        super(context);
        this.shows = shows;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filter_genres);

        TextView textView_Title = findViewById(R.id.textView_D_Filter_Title);
        textView_Title.setText("Genres of the " + type.toUpperCase() + " list");

        // genres is a comma-separated list, e.g. "Action, Comedy"; each genre is listed once.
        genres = new ArrayList<>();
        for (AnimeShow show : shows) {
            for (String genre : show.getGenres().split(",")) {
                if (!genre.trim().isEmpty() && !genres.contains(genre.trim())) {
                    genres.add(genre.trim());
                }
            }
        }
        Collections.sort(genres);

        ListView listView_Genres = findViewById(R.id.listView_D_Filter_Genres);
        listView_Genres.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, genres));
        listView_Genres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterByGenre(genres.get(position));
            }
        });
    }

    public void setInterfaceListener(I_AnimeListFilter listener) {
        interfaceListener = listener;
    }

    /**
     * A show matches when one of its genres equals the genre, so "Action" does not match "Action
     * Drama".
     */
    private void filterByGenre(String genreSelected) {
        ArrayList<AnimeShow> dataFiltered = new ArrayList<>();
        for (AnimeShow show : shows) {
            for (String genre : show.getGenres().split(",")) {
                if (genre.trim().equals(genreSelected)) {
                    dataFiltered.add(show);
                    break;
                }
            }
        }
        interfaceListener.filterAnimeList(dataFiltered, genreSelected);
        FilterDialog.this.dismiss();
    }
}
