/*
 * Caches a list row's title, subtitle and icon views, so WordListAdapter can rebind a recycled row
 * without searching its view tree again.
 */
package com.torvibex.phrasebook;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    public ViewHolder(WordListAdapter adapter, TextView titleView, TextView subtitleView, ImageView iconView) {
	this.adapter = adapter;
	this.titleView = titleView;
	this.subtitleView = subtitleView;
	this.iconView = iconView;
    }

    final WordListAdapter adapter;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
}
