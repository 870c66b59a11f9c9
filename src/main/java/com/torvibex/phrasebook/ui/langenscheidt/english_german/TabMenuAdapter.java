/*
 * List adapter for the tab menu: fixed rows first, then one row per word-book index entry. Under
 * the fixed brand name it shows feedback, news and a books label before the entries, with no
 * header row. Otherwise a books label and a catalog row lead, and the catalog row at position 1 is
 * styled as a disabled header. getItem builds a fresh ListItem on each call, and getView draws it
 * from that item.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.Items.ListItem;
import com.torvibex.phrasebook.WordBookManager;

import java.util.ArrayList;
import java.util.HashMap;

final class TabMenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Total rows: index entries plus the fixed rows, three or two depending on the brand.
     */
    private int count = 0;
    /**
     * getItem looks entries up here with an int key equal to the row position minus the fixed-row
     * count.
     */
    private HashMap words;

    /**
     * Id of the first dictionary in the info list, or 0 when that list is empty; every entry row
     * carries it.
     */
    private int firstDictId = 0;

    private LayoutInflater inflater;

    private String catalogLabel;

    private boolean langenscheidt;
    final TabActivity tabActivity;

    /**
     * -1 means no row is a header, because no list position equals -1.
     */
    private int headerPosition;   //position of the header

    public TabMenuAdapter(TabActivity activity, Context ctx, WordBookManager wordbook) {
        tabActivity = activity;
        context = ctx;
        words = wordbook.getIndexMap();
        ArrayList dicts = wordbook.getInfoList();

        // An empty info list leaves firstDictId at 0.
        if (!dicts.isEmpty()) {
            firstDictId = (Integer) dicts.get(0);
        }

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        catalogLabel = wordbook.getInfoData().getInfo().render(AppHelper.getContext(), 2);

        // Compares the brand string resource with a fixed brand name; the result picks the row
        // layout below.
        langenscheidt = ctx.getString(R.string.shdd_brand_dictonary).equals("Langenscheidt");
        if (langenscheidt) {
            // Example: 10 index entries give 13 rows, with entries at positions 3 to 12.
            count = words.size() + 3; // feedback, news and books label
            headerPosition = -1;
        }
        else {
            // Example: 10 index entries give 12 rows, with entries at positions 2 to 11.
            count = words.size() + 2; // books label and catalog
            headerPosition = 1;
        }
    }

    /**
     * Returning false makes the list ask isEnabled for each row, so the header row can be
     * excluded.
     */
    public final boolean areAllItemsEnabled() {
        return false;
    }

    public final int getCount() {
        return count;
    }

    /**
     * The fourth ListItem argument differs per row kind, from 1 to 5, and fixed rows use -1 for
     * both ids.
     */
    public final Object getItem(int index) {
        ListItem listItem;

        if (langenscheidt) {
            switch (index) {
                case 0:
                listItem = new ListItem(-1, context.getString(R.string.title_feedback), -1, 1); // feedback
                break;

                case 1:
                listItem = new ListItem(-1, context.getString(R.string.title_news), -1, 2); // news
                break;

                case 2:
                listItem = new ListItem(-1, context.getString(tabActivity.getTabLabelRes()), -1, 3); // books label
                break;

                default:
                // Entry rows read key position - 3, so position 3 reads key 0.
                int position = index - 3;
                listItem = new ListItem(position, (String) words.get(position), firstDictId, 4);
            }
        }
        else {
            switch (index) {
                case 0:
                listItem = new ListItem(-1, context.getString(tabActivity.getTabLabelRes()), -1, 3); // books label
                break;

                case 1:
                listItem = new ListItem(-1, catalogLabel, -1, 5); // catalog

                break;

                default:
                // Here the offset is 2, so position 2 reads key 0.
                int position = index - 2;
                listItem = new ListItem(position, (String) words.get(position), firstDictId, 4);
            }
        }

        return listItem;
    }

    public final long getItemId(int index) {
        // Row ids are simply the row positions.
        return index;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemHolder holder;
        ListItem item = (ListItem) getItem(position);

        // The header is a plain TextView built in code and not tagged; other rows inflate the
        // platform's simple_list_item_1 layout and are tagged with their holder.
        if (position == headerPosition) {
            TextView textview = new TextView(context);

            holder = new ItemHolder(this, textview);
            view = textview;

            // Apply the header style
            final float scale = context.getResources().getDisplayMetrics().density;
            holder.label.setTextSize(16);
            holder.label.setGravity(Gravity.CENTER);
            // Minimum height is 26 density-independent pixels turned into pixels, e.g. 52 px at
            // density 2.0.
            holder.label.setMinHeight((int) (scale * 26));
            holder.label.setBackgroundColor(Color.DKGRAY);

        } else {
            view = inflater.inflate(android.R.layout.simple_list_item_1, null);
            TextView textview = (TextView) view.findViewById(android.R.id.text1);
            holder = new ItemHolder(this, textview);
            view.setTag(holder);
        }

        // Applied before the colour call, because setTextAppearance also sets the text colour and
        // would otherwise replace it.
        holder.label.setTextAppearance(context, android.R.style.TextAppearance_Large);
        holder.label.setText(item.getText());
        holder.label.setTextColor(position == headerPosition?Color.WHITE:Color.BLACK);

        return view;
    }

    /**
     * The header row cannot be clicked or selected; with headerPosition -1 every row is enabled.
     */
    public final boolean isEnabled(int position) {
        return position != headerPosition;
    }
}
