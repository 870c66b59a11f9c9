/*
 * Each method takes one kind of tag, with that tag's attributes as arguments. Every method except
 * onUnknownTag also takes a close flag, and onUnknownTag receives only the tag text.
 */
package com.torvibex.phrasebook;

/**
 * Receives the tags of an article's markup, one call a tag.
 */
public interface MarkupCallback {
    public abstract void onHideControl(boolean close);

    public abstract void onUnknownTag(String tag);

    public abstract void onTableRow(boolean close);

    public abstract void onParagraph(boolean close, int depth, int indent);

    public abstract void onImage(int id, int idFull, boolean close, int style);

    public abstract void onLink(boolean close, int list, int entry, int type,
	    String label, boolean self);

    public abstract void onTableCell(boolean close, int rowSpan, int colSpan, String color, String style, String size,
	    String borderColor);

    public abstract void onLabel(boolean close, String data);

    public abstract void onHideBlock(boolean close, String label, boolean hasControl);

    public abstract void onTable(int style, boolean close, String width);

    public abstract void onSound(int id, boolean close);

}
