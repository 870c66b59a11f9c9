/*
 * Keeps the four views of one word-list row, each looked up once by id, so a reused row needs no
 * new lookups; soundId and wordId stay zero until assigned.
 */
package com.torvibex.phrasebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

/**
 * Views of one row of a word list.
 */
final class WordItemViewHolder
{
	final TextView word;
	final ImageView flagIcon;
	final ImageView picture;
	final ImageView soundIcon;
	int soundId;
	int wordId;

	/**
	 * findViewById returns null for an id the inflated layout lacks, so a row layout without one
	 * of these views leaves that field null.
	 */
	WordItemViewHolder(View view)
	{
		word = (TextView) view.findViewById(R.id.word);
		flagIcon = (ImageView) view.findViewById(R.id.flag_icon);
		picture = (ImageView) view.findViewById(R.id.picture);
		soundIcon = (ImageView) view.findViewById(R.id.sound_icon);
	}
}
