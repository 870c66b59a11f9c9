/*
 * Supplies a ListView with rows built from WordHistory entries. The count and positions come
 * straight from the history, and each entry is resolved against the dictionary engine through
 * AppHelper.resolveWord before it is shown. getView inflates the two-line row layout only for a
 * new row and caches its views in a ViewHolder tag. It then fills in the word, a subtitle naming
 * the entry's source list, and an icon for sections or search results. Building the subtitle calls
 * selectList on the shared dictionary engine, which changes that engine's selected list.
 */
package com.torvibex.phrasebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.BookActivity;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

/**
 * Adapter class to populate the list of words.
 */
public final class WordListAdapter extends BaseAdapter {
    private Dictionary dictionary;
    protected LayoutInflater inflater;
    private WordHistory history;
    private Context context;
    private boolean whiteTextBrand;

    /**
     * Constructor
     * 
     * @param context
     *            the application/activity context to use
     * @param history
     *            the word history of actually visible words
     * @param controller
     *            are only used to initialize a dictionary access via
     *            {@link DictionaryController#getDataEngine()}
     */
    public WordListAdapter(Activity context, WordHistory history, DictionaryController controller) {
	dictionary = controller.getDataEngine();
	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	this.history = history;
	this.context = context;
	// When the brand string resource matches, rows use bold white text.
	whiteTextBrand = this.context.getString(R.string.shdd_brand_dictonary).equals("ExampleBrand");
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final WordItem getItem(int position) {
	// Each call resolves the stored entry again; nothing is cached here.
	WordItem worditem = history.get(position);
	return AppHelper.resolveWord(dictionary, worditem);
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
	return history.size();
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
	// The position doubles as the id, so an entry's id changes when the history reorders.
	return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public final View getView(int row, View view, ViewGroup viewgroup) {
	final WordItem item = getItem(row);
	ViewHolder viewholder;
	// A null view means no recycled row is available, so the layout is inflated and tagged with a
	// new ViewHolder; otherwise the holder stored in the tag is reused.
	if(view == null) {
	    view = inflater.inflate(R.layout.two_list_item, null);
	    final TextView text1 = (TextView)view.findViewById(android.R.id.text1);
	    final TextView text2 = (TextView)view.findViewById(android.R.id.text2);
	    final ImageView imgSearch = (ImageView)view.findViewById(R.id.search_image);
	    viewholder = new ViewHolder(this, text1, text2, imgSearch);
	    view.setTag(viewholder);
	}
	else {
	    viewholder = (ViewHolder)view.getTag();
	}
	String text = item.getWord();
	viewholder.titleView.setText(text);
	viewholder.titleView.setTextSize(AppSettings.getFontSizeScale());
	// The typeface style is set on every bind because a recycled row keeps its earlier settings.
	if(whiteTextBrand) {
	    viewholder.titleView.setTypeface(AppHelper.getTypeface(context), Typeface.BOLD);
	    viewholder.titleView.setTextColor(Color.WHITE);
	    viewholder.subtitleView.setTextColor(Color.WHITE);
	}
	else {
	    viewholder.titleView.setTypeface(AppHelper.getTypeface(context), Typeface.NORMAL);
	}
	
	// Search results show no subtitle. Other entries show the localized list-type name, extended
	// for dictionary and catalog types.
	if(!item.isSearchResult()) {
	    final StringBuilder sb = new StringBuilder();
	    sb.append(item.getRealListType().getLocalizedName(context));
	    switch(item.getRealListType()) {
	    case eWordListType_Dictionary:
		// selectList must run before getListName, so the name returned belongs to this entry's
		// list.
		dictionary.selectList(item.getListId());
		sb.append(" ").append(dictionary.getListName(AppHelper.getLanguage()));
		break;

	    case eWordListType_Catalog:
		// For catalog entries, the stored path is replayed through NavigationHistory against the
		// engine after its list is selected, then joined; an empty join leaves just the type name.
		final NavigationHistory navhistory = new NavigationHistory(item.getPath());
		navhistory.setEngine(dictionary);
		dictionary.selectList(item.getListId());
		text = BookActivity.joinPath(navhistory.takeItems()).toString();
		if(text.length() > 0) {
		    sb.append(" (").append(text).append(")");
		}
		break;
	    }
	    viewholder.subtitleView.setText(sb.toString());
	    // The subtitle is 8 units smaller than the title but never below 10, so a scale of 16
	    // gives 10 and 22 gives 14.
	    viewholder.subtitleView.setTextSize(Math.max(AppSettings.getFontSizeScale() - 8, 10));
	    viewholder.subtitleView.setTypeface(AppHelper.getTypeface(context));
	    viewholder.subtitleView.setVisibility(View.VISIBLE);
	}
	else {
	    viewholder.subtitleView.setVisibility(View.GONE);
	}
	// A section shows the expander icon even if it is also a search result; entries that are
	// neither hide the icon.
	if(item.isSection()) {
	    viewholder.iconView.setVisibility(View.VISIBLE);
	    viewholder.iconView.setBackgroundResource(R.drawable.expander_ic_minimized);
	}
	else {
	    if(item.isSearchResult()) {
		viewholder.iconView.setVisibility(View.VISIBLE);
		viewholder.iconView.setBackgroundResource(R.drawable.ic_btn_search);
	    }
	    else {
		viewholder.iconView.setVisibility(View.GONE);
	    }
	}
	return view;
    }
}
