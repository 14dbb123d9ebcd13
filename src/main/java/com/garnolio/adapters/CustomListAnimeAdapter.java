package com.garnolio.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.garnolio.R;
import com.garnolio.activities.AnimeShowActivity;
import com.garnolio.asynctasks.TaskLoadImage;
import com.garnolio.helpers.Worker_AnimeList;
import com.garnolio.models.AnimeShow;
import com.garnolio.utility.SPManager;

import java.util.ArrayList;

/**
 * Lists anime shows with name, genres, a bookmark toggle and a cover image. Tapping a row opens
 * the show; the toggle adds or removes the show in the "bookmarked_shows" preference.
 */
public class CustomListAnimeAdapter extends RecyclerView.Adapter<CustomListAnimeAdapter.MyViewHolder> {
    private Context context;
    /**
     * The shows last handed in, and the shows on screen (all of them or those matching filter).
     * Both are the adapter's own copies: the caller's list is never cleared or changed.
     */
    private ArrayList<AnimeShow> animeShowsHanded;
    private ArrayList<AnimeShow> animeShowsList;
    private boolean loadImages;

    /**
     * deviceIs is not used: rows look the same on every device, the tab sets the columns.
     */
    public CustomListAnimeAdapter(Context context, ArrayList<AnimeShow> shows, String deviceIs) {
        this.context = context;
        // Covers are loaded only in the "normal" mode; the "fast" (save-net) mode requests none.
        this.loadImages = SPManager.readString(context, SPManager.KEY_SETTINGS_ANIME_LIST_LOAD_MODE, "normal").equals("normal");
        setData(shows);
    }

    private void setData(ArrayList<AnimeShow> shows) {
        animeShowsHanded = new ArrayList<>(shows);
        animeShowsList = new ArrayList<>(shows);
        new Worker_AnimeList(context).markBookmarkedShows(animeShowsHanded);
    }

    public void setNewData(ArrayList<AnimeShow> shows) {
        setData(shows);
        notifyDataSetChanged();
    }

    /**
     * Shows those of the shows last handed in whose name contains text, ignoring case.
     */
    public void filter(String text) {
        animeShowsList = new ArrayList<>();
        for (AnimeShow show : animeShowsHanded) {
            if (show.getName().toLowerCase().contains(text.toLowerCase())) {
                animeShowsList.add(show);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the show from the bookmarks by anime ID and adds it again when bookmarked. The flag
     * tells the other tab to refresh its list when it becomes visible.
     */
    private void saveBookmark(AnimeShow show, boolean bookmarked) {
        show.setBookmarked(bookmarked);
        ArrayList<AnimeShow> bookmarkedShows = new Worker_AnimeList(context).readBookmarkedShows();
        for (int x = bookmarkedShows.size() - 1; x >= 0; x--) {
            if (bookmarkedShows.get(x).getAnimeID().equals(show.getAnimeID())) {
                bookmarkedShows.remove(x);
            }
        }
        if (bookmarked) {
            bookmarkedShows.add(show);
        }
        SPManager.saveString(context, "bookmarked_shows", new Gson().toJson(bookmarkedShows));
        SPManager.saveBool(context, "recycleView_animelist_update", true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_animelist_rowlayout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            final AnimeShow show = animeShowsList.get(position);
            holder.textView_Name.setText(show.getName());
            holder.textView_Genres.setText(show.getGenres());
            holder.toggleBookmark.setChecked(show.isBookmarked());
            holder.toggleBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        saveBookmark(show, holder.toggleBookmark.isChecked());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // AnimeShowActivity reads the show from the "anime_info" preference.
                        SPManager.saveString(context, "anime_info", new Gson().toJson(show, AnimeShow.class));
                        Intent intent = new Intent(context, AnimeShowActivity.class);
                        // The context is the application's, so a new task is needed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A reused row drops its old cover; the tag lets a late load see that its row now
            // shows another show.
            holder.imageView_Cover.setImageDrawable(null);
            holder.imageView_Cover.setTag(null);
            if (loadImages && !show.getImageUrl().isEmpty()) {
                // Run beside the list tasks, so covers never hold up loading a list.
                new TaskLoadImage(holder.imageView_Cover, show.getImageUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return animeShowsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView_Name;
        private TextView textView_Genres;
        private ToggleButton toggleBookmark;
        private ImageView imageView_Cover;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_Name = itemView.findViewById(R.id.textView_RVAL_Name);
            textView_Genres = itemView.findViewById(R.id.textView_RVAL_Genres);
            toggleBookmark = itemView.findViewById(R.id.toggleButton_RVAL_Bookmark);
            imageView_Cover = itemView.findViewById(R.id.imageView_RVAL_Cover);
        }
    }
}
