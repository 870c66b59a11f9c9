/*
 * Turns a markup segment into one callback call, so setCallback must be called first. The
 * segment's characters are parsed as a URI whose query parameters carry the tag's values. Types 2
 * to 11 pick image, sound, table, row, cell, paragraph, label, link, hideable block or hide
 * control, and any other type reaches onUnknownTag.
 */
package com.torvibex.phrasebook;

import android.net.Uri;

public final class UrlActionHandler {
	private MarkupCallback callback;

	public final void setCallback(MarkupCallback callback) {
		this.callback = callback;
	}

	public final void dispatchAction(TextSegment segment) {
		Uri uri = Uri.parse(new String(segment.chars));
		// close is true only when the parameter reads "true" in any letter case; a missing
		// parameter gives false.
		boolean close = Boolean.valueOf(uri.getQueryParameter("close"));
		switch (segment.type) {
		case 2:
			// Integer parameters must be present and numeric; otherwise Integer.valueOf throws
			// NumberFormatException, which propagates out of this method.
			int id = Integer.valueOf(uri.getQueryParameter("id"));
			int idFull = Integer.valueOf(uri.getQueryParameter("idFull"));
			callback.onImage(id, idFull, close, segment.style);
			break;
		case 3:
			int soundId = Integer.valueOf(uri.getQueryParameter("id"));
			callback.onSound(soundId, close);
			break;
		case 4:
			String width = uri.getQueryParameter("width");
			callback.onTable(segment.style, close, width);
			break;
		case 5:
			callback.onTableRow(close);
			break;
		case 6:
			int rowSpan = Integer.valueOf(uri.getQueryParameter("rowSpan"));
			int colSpan = Integer.valueOf(uri.getQueryParameter("colSpan"));
			String color = uri.getQueryParameter("color");
			String style = uri.getQueryParameter("style");
			String size = uri.getQueryParameter("size");
			String borderColor = uri.getQueryParameter("borderColor");
			callback.onTableCell(close, rowSpan, colSpan, color,
					style, size, borderColor);
			break;
		case 7:
			int depth = Integer.valueOf(uri.getQueryParameter("depth"));
			int indent = Integer.valueOf(uri.getQueryParameter("indent"));
			callback.onParagraph(close, depth, indent);
			break;
		case 8:
			String data = uri.getQueryParameter("data");
			callback.onLabel(close, data);
			break;
		case 9:
			int listIndex = Integer.valueOf(uri.getQueryParameter("listIndex"));
			int entryIndex = Integer.valueOf(uri.getQueryParameter("entryIndex"));
			int type = Integer.valueOf(uri.getQueryParameter("type"));
			String linkLabel = uri.getQueryParameter("label");
			// As with close, only "true" in any letter case gives true.
			boolean self = Boolean.parseBoolean(uri
					.getQueryParameter("self"));
			callback.onLink(close, listIndex, entryIndex, type,
					linkLabel, self);
			break;
		case 10:
			String label = uri.getQueryParameter("label");
			boolean hasControl = Boolean.valueOf(uri
					.getQueryParameter("hasControl"));
			callback.onHideBlock(close, label, hasControl);
			break;
		case 11:
			callback.onHideControl(close);
			break;
		default:
			// The full URI text is passed on for any type not listed above.
			callback.onUnknownTag(uri.toString());
			break;
		}
	}
}
