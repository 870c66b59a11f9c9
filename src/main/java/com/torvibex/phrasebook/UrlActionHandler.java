package com.torvibex.phrasebook;

import android.net.Uri;

public final class UrlActionHandler {
	private ResultCallback callback;

	public final void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public final void dispatchAction(TextSegment segment) {
		Uri uri = Uri.parse(new String(segment.chars));
		boolean close = Boolean.valueOf(uri.getQueryParameter("close"));
		switch (segment.type) {
		case 2:
			int wordId = Integer.valueOf(uri.getQueryParameter("id"));
			int listId = Integer.valueOf(uri.getQueryParameter("idFull"));
			callback.onLayoutChanged(wordId, listId, close, segment.start);
			break;
		case 3:
			int toggleId = Integer.valueOf(uri.getQueryParameter("id"));
			callback.onItemToggled(toggleId, close);
			break;
		case 4:
			String width = uri.getQueryParameter("width");
			callback.onItemNamed(segment.start, close, width);
			break;
		case 5:
			callback.onFlag(close);
			break;
		case 6:
			int rowSpan = Integer.valueOf(uri.getQueryParameter("rowSpan"));
			int colSpan = Integer.valueOf(uri.getQueryParameter("colSpan"));
			String fgColor = uri.getQueryParameter("color");
			String bgStyle = uri.getQueryParameter("style");
			String fgSize = uri.getQueryParameter("size");
			String fgBorder = uri.getQueryParameter("borderColor");
			callback.onEntryChanged(close, rowSpan, colSpan, fgColor,
					bgStyle, fgSize, fgBorder);
			break;
		case 7:
			int defDepth = Integer.valueOf(uri.getQueryParameter("depth"));
			int subDepth = Integer.valueOf(uri.getQueryParameter("indent"));
			callback.onRangeChanged(close, defDepth, subDepth);
			break;
		case 8:
			String data = uri.getQueryParameter("data");
			callback.onNamed(close, data);
			break;
		case 9:
			int listIndex = Integer.valueOf(uri.getQueryParameter("listIndex"));
			int entryIndex = Integer.valueOf(uri.getQueryParameter("entryIndex"));
			uri.getQueryParameter("title");
			int wordType = Integer.valueOf(uri.getQueryParameter("type"));
			String entryLabel = uri.getQueryParameter("label");
			boolean isSelf = Boolean.parseBoolean(uri
					.getQueryParameter("self"));
			callback.onDetailsChanged(close, listIndex, entryIndex, wordType,
					entryLabel, isSelf);
			break;
		case 10:
			String label = uri.getQueryParameter("label");
			boolean hasControl = Boolean.valueOf(uri
					.getQueryParameter("hasControl"));
			callback.onNamedFlagged(close, label, hasControl);
			break;
		case 11:
			callback.onStateChanged(close);
			break;
		default:
			callback.onText(uri.toString());
			break;
		}
	}
}
