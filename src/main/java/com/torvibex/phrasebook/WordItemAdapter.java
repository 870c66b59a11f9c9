/*
 * Fills list rows for dictionary words. Each row shows the word text, a section flag, an optional
 * picture loaded through DictionaryController and a sound icon, and keeps the word and sound ids
 * on its view holder. Rows are inflated once and reused through the holder stored as the view tag.
 */
package com.torvibex.phrasebook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

/**
 * Word list adapter
 *
 */
public final class WordItemAdapter extends BaseWordAdapter
{
	/**
	 * Controller of the loaded images
	 */
	DictionaryController controller;

	/**
	 * Flag indicating the highlighted items of list
	 */
	private boolean highlighted;



	/**
	 * Constructor.
	 * 
	 * @param controller	Image controller
	 * @param context		Application context
	 */
	public WordItemAdapter(final DictionaryController controller, final Context context)
	{
		super(controller.getEngine(), context);

		this.controller = controller;

		// Fixed for the adapter's life: bold white text is used only when the brand string
		// resource equals this value.
		highlighted = context.getString(R.string.shdd_brand_dictonary).equals("WatHoe");
	}


	@Override
	public final View getView(final int position, View view, final ViewGroup parent)
	{
		WordItemViewHolder holder;

		if (view == null)
		{
			view = inflater.inflate(R.layout.list_item_text_icon, null);

			holder = new WordItemViewHolder(view);

			view.setTag(holder);
		}
		else
		{
			holder = (WordItemViewHolder) view.getTag();
		}

		WordItem item = (WordItem) getItem(position);
		if (item != null)
		{
			holder.word.setText(item.getWord());
			holder.word.setTextSize(AppSettings.getFontSizeScale());

			if (highlighted)
			{
				holder.word.setTypeface(AppHelper.getTypeface(context), Typeface.BOLD);
				holder.word.setTextColor(Color.WHITE);
			}
			else
			{
				holder.word.setTypeface(AppHelper.getTypeface(context), Typeface.NORMAL);
			}

			holder.flagIcon.setVisibility(item.isSection() ? View.VISIBLE : View.GONE);

			if (item.hasPicture())
			{
				controller.loadImage(item.getPictureId(), holder.picture);
				holder.picture.setVisibility(ImageView.VISIBLE);
			}
			else
			{
				holder.picture.setVisibility(ImageView.GONE);
			}

			// A sound id of -1 means the word has no sound.
			if (item.getSoundId() != -1)
			{
				holder.soundIcon.setVisibility(ImageView.VISIBLE);
			}
			else
			{
				holder.soundIcon.setVisibility(ImageView.GONE);
			}

			// The ids are stored on the holder so code that reads the row's tag can act on this
			// word without looking it up again.
			holder.soundId = item.getSoundId();
			holder.wordId = item.getWordId();
		}

		return view;
	}
}
