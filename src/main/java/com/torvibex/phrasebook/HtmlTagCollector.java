/*
 * Turns markup parser callbacks into HTML by passing each event, with the shared output buffer, to
 * WordHtmlRenderer. Image, sound, link and hide-block events go through the renderer instance
 * given to the constructor, while table, row, cell, paragraph and label events use its static
 * methods. Each event carries a close flag, so one callback emits either the opening or the
 * closing tag, and the caller reads the buffer once parsing ends.
 */
package com.torvibex.phrasebook;

import android.util.Log;

/** 
 * Forwards parsed markup events to the HTML writer
 */
public final class HtmlTagCollector implements MarkupCallback 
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
		// The buffer is the caller's own builder, and all output is appended to it in callback
		// order.
		this.output = output;
	}
	
	
	@Override
	public final void onImage(final int id, final int idFull, final boolean close, final int style)
	{
		// The renderer takes the style before the ids, unlike the callback's parameter order.
		writer.appendImage(output, style, id, idFull, close);
	}

	@Override
	public final void onSound(final int id, final boolean close)
	{
		writer.appendSound(output, id, close);
	}

	@Override
	public final void onTable(final int style, final boolean close, final String width)
	{
		WordHtmlRenderer.appendTable(output, style, close, width);
	}

	@Override
	public final void onTableRow(final boolean close)
	{
		WordHtmlRenderer.appendRow(output, close);
	}

	@Override
	public final void onTableCell(final boolean close, final int rowSpan, final int colSpan, final String color,
			final String style, final String size, final String border)
	{
		WordHtmlRenderer.appendCell(output, close, rowSpan, colSpan, color, style, size, border);
	}

	@Override
	public final void onParagraph(final boolean close, final int depth, final int indent)
	{
		WordHtmlRenderer.appendDiv(output, close, depth, indent);
	}

	@Override
	public final void onLabel(final boolean close, final String data)
	{
		WordHtmlRenderer.appendAnchor(output, close, data);
	}

	@Override
	public final void onLink(final boolean close, final int list, final int entry, final int type,
			final String label, final boolean self)
	{
		writer.appendLink(output, close, list, entry, type, label, self);
	}

	@Override
	public final void onHideBlock(final boolean close, final String label, final boolean hasControl)
	{
		writer.appendHideBody(output, close, label, hasControl);
	}

	@Override
	public final void onHideControl(final boolean close)
	{
		writer.appendHideHead(output, close);
	}

	@Override
	public final void onUnknownTag(final String text)
	{
		// Unknown tags write nothing to the output; their text is only logged.
		if (text != null)
		{
			Log.i("Unknow tag:", text);
		}
	}
}
