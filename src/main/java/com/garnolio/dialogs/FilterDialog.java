package com.garnolio.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.garnolio.interfaces.I_AnimeListFilter;
import com.garnolio.models.AnimeShow;

import java.util.ArrayList;

// SKELETON: to be written
public class FilterDialog extends Dialog {
    public FilterDialog(Context context, String type, ArrayList<AnimeShow> shows) {
        super(context);
    }

    public void setInterfaceListener(I_AnimeListFilter listener) {
    }
}
