package com.torvibex.phrasebook;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    public ViewHolder(WordListAdapter wordlistadapter, TextView text1, TextView text2, ImageView imgSearch) {
	adapter = wordlistadapter;
	titleView = text1;
	subtitleView = text2;
	iconView = imgSearch;
    }

    final WordListAdapter adapter;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
}
