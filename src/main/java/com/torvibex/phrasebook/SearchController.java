package com.torvibex.phrasebook;

import android.widget.EditText;

/**
 * Controls the search field of the word list: reports each change of its text.
 */
public final class SearchController
{
	final TextListener queryListener;
	private final EditText editText;

	public SearchController(final TextListener listener, final EditText editText)
	{
		this.queryListener = listener;
		this.editText = editText;
		// From here on every change of the text is reported, including those made by setText and
		// reset.
		editText.addTextChangedListener(new SearchTextWatcher(this));
	}

	public final EditText getEditText()
	{
		return editText;
	}

	public final void setText(String text)
	{
		editText.setText(text);
		// Moves the cursor to the end, so typing continues after the set text.
		editText.setSelection(editText.getText().length());
	}

	public final void reset()
	{
		editText.setText("");
	}

	/**
	 * Shows the label of the current direction in the empty field.
	 */
	public final void setHint(CharSequence label)
	{
		editText.setHint(label);
	}
}
