package com.torvibex.phrasebook;

import android.util.Log;

/** 
 * Forwards parsed markup events to the HTML writer
 */
public final class HtmlTagCollector implements ResultCallback 
{
	/**
	 * Writer of the HTML tags of the word details
	 */
	final WordHtmlRenderer writer;
	
	/**
	 * Output buffer
	 */
	private StringBuilder output;


	
	/**
	 * Constructor.
	 */
	public HtmlTagCollector(WordHtmlRenderer writer, StringBuilder output) 
	{
		this.writer = writer;
		this.output = output;
	}
	
	
	@Override
	public final void onLayoutChanged(final int id, final int idFull, final boolean close, final int style)
	{
		writer.appendImage(output, style, id, idFull, close);
	}

	@Override
	public final void onItemToggled(final int id, final boolean close)
	{
		writer.appendSound(output, id, close);
	}

	@Override
	public final void onItemNamed(final int style, final boolean close, final String width)
	{
		WordHtmlRenderer.appendTable(output, style, close, width);
	}

	@Override
	public final void onFlag(final boolean close)
	{
		WordHtmlRenderer.appendRow(output, close);
	}

	@Override
	public final void onEntryChanged(final boolean close, final int rowSpan, final int colSpan, final String color,
			final String style, final String size, final String border)
	{
		WordHtmlRenderer.appendCell(output, close, rowSpan, colSpan, color, style, size, border);
	}

	@Override
	public final void onRangeChanged(final boolean close, final int depth, final int indent)
	{
		WordHtmlRenderer.appendDiv(output, close, depth, indent);
	}

	@Override
	public final void onNamed(final boolean close, final String data)
	{
		WordHtmlRenderer.appendAnchor(output, close, data);
	}

	@Override
	public final void onDetailsChanged(final boolean close, final int list, final int entry, final int type,
			final String label, final boolean self)
	{
		writer.appendLink(output, close, list, entry, type, label, self);
	}

	@Override
	public final void onNamedFlagged(final boolean close, final String label, final boolean hasControl)
	{
		writer.appendHideBody(output, close, label, hasControl);
	}

	@Override
	public final void onStateChanged(final boolean close)
	{
		writer.appendHideHead(output, close);
	}

	@Override
	public final void onText(final String text)
	{
		if (text != null)
		{
			Log.i("Unknow tag:", text);
		}
	}
}
