package com.michaelflisar.preferences.helper;

// Stand-in for the maker's preferences library (PrefThemer): holds how many summary lines the
// themed preference rows show.

import android.support.v7.preference.PreferenceViewHolder;
import android.widget.TextView;

public class PrefThemer {

    // 0: the row layout's own limit stays
    private static int sMaxSummaryLines = 0;

    public static void setMaxSummaryLines(int lines) {
        sMaxSummaryLines = lines;
    }

    // called by the themed rows when they are bound
    public static void applyTheme(PreferenceViewHolder holder) {
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        if (summary != null && sMaxSummaryLines > 0)
            summary.setMaxLines(sMaxSummaryLines);
    }
}
