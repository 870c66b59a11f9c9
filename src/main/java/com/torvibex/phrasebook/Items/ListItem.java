package com.torvibex.phrasebook.Items;

/**
 * Item of the main screen's menu.
 */
public final class ListItem
{
	/** Position of the entry in its list */
	private final int position;

	/** Text shown */
	private final String text;

	/** List that holds the entry */
	private final int listId;

	/** Kind of the item: 1 feedback, 2 news, 3 about, 4 additional information entry, 5 catalog */
	private final int type;

	/**
	 * All four values are final and set only here.
	 */
	public ListItem(int position, String text, int listId, int type)
	{
		this.position = position;
		this.text = text;
		this.listId = listId;
		this.type = type;
	}

	public final int getPosition() { return position; }
	public final String getText() { return text; }
	public final int getListId() { return listId; }
	public final int getType() { return type; }
}
