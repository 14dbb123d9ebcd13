/*
 * Spinner adapter for a list of strings that draws both the closed spinner and each dropdown row
 * from the spinner_normal_dropdown_item layout, putting the string at that position into its one
 * TextView. Both methods inflate a new view on every call and ignore convertView. The layout
 * resource given to the constructor is passed only to the superclass and is not used by either
 * method here.
 */
package com.garnolio.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnolio.R;

import java.util.ArrayList;

public class SpinnerArrayAdapterAlist extends ArrayAdapter {
    private Context context;
    private ArrayList<String> data;
    private LayoutInflater inflater;

    public SpinnerArrayAdapterAlist(@NonNull Context context, @LayoutRes int resource,
                                    @NonNull ArrayList<String> list) {
        super(context, resource, list);
        this.context = context;
        this.data = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        View item = inflater.inflate(R.layout.spinner_normal_dropdown_item, parent, false);
        TextView itemText = item.findViewById(R.id.textView_Spinner_Item);
        // Reads from the list passed to the constructor; a position outside that list throws
        // IndexOutOfBoundsException.
        itemText.setText(data.get(position));
        return item;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View item = inflater.inflate(R.layout.spinner_normal_dropdown_item, parent, false);
        TextView itemText = item.findViewById(R.id.textView_Spinner_Item);
        itemText.setText(data.get(position));
        return item;
    }
}
