/*
 * Shows a RecyclerView list of episodes, one row per episode, and keeps a watch count per episode
 * that is saved as JSON under the "episodes_watched" key through SPManager. The constructor reads
 * that saved history and copies each saved count onto the matching episode of the given list.
 * Binding a row sets its title and count label and wires two buttons, both run on the main looper
 * with exceptions printed rather than thrown. Play raises the count in the row's episode and in
 * the history, saves the history, stores the episode under "anime_episode_to_watch_model" and
 * starts VideoActivity. Report starts ReportEpisodeMail with the anime ID and episode number as
 * extras.
 */
package com.garnolio.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnolio.R;
import com.garnolio.activities.ReportEpisodeMail;
import com.garnolio.activities.VideoActivity;
import com.garnolio.models.AnimeEpisode;
import com.garnolio.utility.SPManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CustomListEpisodesAdapter extends RecyclerView.Adapter<CustomListEpisodesAdapter.MyViewHolder> {
    private Context context;
    /**
     * The caller's list itself is held, so watch counts copied in by readViewedEpisodes and raised
     * by Play change the caller's episode objects too.
     */
    private ArrayList<AnimeEpisode> animeEpisodesList;
    /**
     * Parsed watch history, or an empty list when nothing was saved; Play edits this list and
     * writes it back whole.
     */
    private ArrayList<AnimeEpisode> animeEpisodesWatched;
    /**
     * Only ever the most recently created holder; onBindViewHolder works on the holder it is
     * given, not on this field.
     */
    private MyViewHolder customViewHolder;
    /**
     * Row title prefix, joined to the episode number with no space, so episode 3 shows as
     * "Episode3".
     */
    private String defaultEpName = "Episode";

    public CustomListEpisodesAdapter(Context context, ArrayList<AnimeEpisode> episodesList) {
        this.context = context;
        this.animeEpisodesList = episodesList;
        // A failure while reading the history is printed and ignored, so the adapter still shows
        // the list with the counts its episodes already carry.
        try {
            readViewedEpisodes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readViewedEpisodes() {
        // With a null default a missing key gives null, and Gson returns null for null input,
        // which leads to the empty-list branch below.
        String jsonEpisodesWatched = SPManager.readString(context, "episodes_watched", null);
        Type listType = new TypeToken<ArrayList<AnimeEpisode>>() {
        }.getType();
        Gson gson = new Gson();
        // Parsing twice gives two separate sets of objects: the temporary one only supplies counts
        // to copy, while animeEpisodesWatched becomes the list that Play changes and saves.
        ArrayList<AnimeEpisode> tempEpisodesWatched = gson.fromJson(jsonEpisodesWatched, listType);
        animeEpisodesWatched = gson.fromJson(jsonEpisodesWatched, listType);
        if (tempEpisodesWatched != null) {
            for (AnimeEpisode anEp : animeEpisodesList) {
                for (AnimeEpisode tempAnEp : tempEpisodesWatched) {
                    // A match needs both the same anime ID and the same episode ID; if the history
                    // holds several entries for one pair, the last one's count is the one kept.
                    if (anEp.getAnimeID().equals(tempAnEp.getAnimeID()) && anEp.getEpisodeID() == tempAnEp.getEpisodeID()) {
                        anEp.setWatchedTimes(tempAnEp.getWatchedTimes());
                    }
                }
            }
        } else {
            animeEpisodesWatched = new ArrayList<>();
        }
    }

    @Override
    public CustomListEpisodesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, which adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_animepisodeslist_rowlayout, parent, false);
        customViewHolder = new MyViewHolder(view);
        customViewHolder.setIsRecyclable(true);
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Only rows whose view is visible get text and listeners; any other row is left as it
            // was.
            if (holder.itemView.getVisibility() == View.VISIBLE) {
                String viewedTimes = String.valueOf(animeEpisodesList.get(position).getWatchedTimes());
                boolean isEpFixed = animeEpisodesList.get(position).getFixed();
                boolean isNewEp = animeEpisodesList.get(position).getNewEpisode();
                // New takes priority over fixed only at zero views: a new episode seen 0 times
                // shows "0 New", a new and fixed one seen 2 times shows "2 Fixed", a fixed one
                // that is not new shows "2 fixed" in lower case, and any other shows just the
                // count.
                if (isNewEp) {
                    if (viewedTimes.equals("0")) {
                        holder.textView_Viewed.setText(viewedTimes + " New");
                    } else if (isEpFixed) {
                        holder.textView_Viewed.setText(viewedTimes + " Fixed");
                    } else {
                        holder.textView_Viewed.setText(viewedTimes);
                    }
                } else if (isEpFixed) {
                    holder.textView_Viewed.setText(viewedTimes + " fixed");
                } else {
                    holder.textView_Viewed.setText(viewedTimes);
                }
                holder.textView_Name.setText(defaultEpName + String.valueOf(animeEpisodesList.get(position).getEpisodeNumb()));
                // The listener captures the position at bind time; a fresh listener is set on
                // every bind, so the rebind caused by notifyItemChanged refreshes it.
                holder.buttonPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The row's own count is raised first, so the label and
                                        // the stored episode below already show the new count.
                                        animeEpisodesList.get(position).addCountWatchedTimes(1);
                                        // Matching relies on AnimeEpisode.equals. When there is no
                                        // match, a copy of the row's episode is added to the
                                        // history, so the next play does not count twice on one
                                        // shared object.
                                        if (animeEpisodesWatched.contains(animeEpisodesList.get(position))) {
                                            animeEpisodesWatched.get(animeEpisodesWatched.indexOf(animeEpisodesList.get(position))).addCountWatchedTimes(1);
                                        } else {
                                            animeEpisodesWatched.add(new Gson().fromJson(new Gson().toJson(animeEpisodesList.get(position)), AnimeEpisode.class));
                                        }
                                        // The whole history is saved before the video starts, so
                                        // the new count is kept even if starting the activity
                                        // fails.
                                        String jsonEpisodesWatched = new Gson().toJson(animeEpisodesWatched);
                                        SPManager.saveString(context, "episodes_watched", jsonEpisodesWatched);
                                        // Rebinding the row makes it show the raised count.
                                        notifyItemChanged(position);
                                        // The episode reaches the video screen through storage
                                        // under this key, not as an intent extra, so it has to be
                                        // written before startActivity.
                                        String episodeToWatchVideo = new Gson().toJson(animeEpisodesList.get(position), AnimeEpisode.class);
                                        SPManager.saveString(context, "anime_episode_to_watch_model", episodeToWatchVideo);
                                        Intent intent = new Intent(context, VideoActivity.class);
                                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity
                                        // is started from a Context that is not an Activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                holder.reportEpisode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Intent intent = new Intent(context, ReportEpisodeMail.class);
                                        intent.putExtra("EPISODE_REPORT", "");
                                        intent.putExtra("AnimeID", animeEpisodesList.get(position).getAnimeID());
                                        // This extra carries the episode number, not the episode
                                        // ID used for matching the history.
                                        intent.putExtra("EpisodeIDNumb", animeEpisodesList.get(position).getEpisodeNumb());
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(CustomListEpisodesAdapter.MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // The count follows the held list, so the caller must notify the adapter after changing
        // that list.
        return animeEpisodesList.size();
    }

    /**
     * Looks up the row's two labels and two buttons once, when the row is inflated, so binding
     * does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView_Name;
        private TextView textView_Viewed;
        private Button buttonPlay;
        private Button reportEpisode;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_Name = itemView.findViewById(R.id.textV_RVEL_AnimeEpisodeName_Row);
            textView_Viewed = itemView.findViewById(R.id.textView_RVEL_Viewed);
            buttonPlay = itemView.findViewById(R.id.button_RVEL_Watch);
            reportEpisode = itemView.findViewById(R.id.button_RVEL_Mail);
        }
    }

}
