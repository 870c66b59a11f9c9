package com.torvibex.phrasebook.Items;

/**
 * Item of the main screen's menu.
 */
public final class ListItem
{
	/** Position of the entry in its list */
	private final int value;

	/** Text shown */
	private final String text;

	/** List that holds the entry */
	private final int label;

	/** Kind of the item: 1 feedback, 2 news, 3 about, 4 additional information entry, 5 catalog */
	private final int type;

	public ListItem(int value, String text, int label, int type)
	{
		this.value = value;
		this.text = text;
		this.label = label;
		this.type = type;
	}

	public final int getValue() { return value; }
	public final String getText() { return text; }
	public final int getLabel() { return label; }
	public final int getType() { return type; }
}
