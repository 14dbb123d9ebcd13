package com.garnolio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garnolio.models.AnimeShow;

import java.util.ArrayList;

// SKELETON: to be written
public class CustomListAnimeAdapter extends RecyclerView.Adapter<CustomListAnimeAdapter.MyViewHolder> {
    public CustomListAnimeAdapter(Context context, ArrayList<AnimeShow> shows, String deviceIs) {
    }

    public void setNewData(ArrayList<AnimeShow> shows) {
    }

    public void filter(String text) {
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
