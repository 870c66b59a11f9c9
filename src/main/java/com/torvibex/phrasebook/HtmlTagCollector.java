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
	public final void onState(final int restriction, final int offset, final boolean image, final int flag) 
	{
		writer.writeState(output, flag, restriction, offset, image);
	}
	
	@Override
	public final void onAction(final int type, final boolean enabled) 
	{
		writer.writeAction(output, type, enabled);
	}

	@Override
	public final void onAction(final int type, final boolean enabled, final String text) 
	{
		WordHtmlRenderer.writeAction(output, type, enabled, text);
	}
	
	@Override
	public final void onText(final String text) 
	{
		if (text != null)
		{
			Log.i("Unknow tag:", text);
		}
	}
	
	@Override
	public final void onAction(final boolean type) 
	{
		WordHtmlRenderer.writeAction(output, type);
	}
	
	@Override
	public final void onOffset(final boolean enabled, final int base, final int offset) 
	{
		WordHtmlRenderer.writeOffset(output, enabled, base, offset);
	}

	@Override
	public final void onRange(final boolean enabled, final int base, final int offset, final int offsets, final String icon, final boolean guard) 
	{
		writer.writeRange(output, enabled, base, offset, offsets, icon, guard);
	}
	
	@Override
	public final void onLink(final boolean enabled, final int base, final int offset, final String icon, final String reference, final String item, final String text) 
	{
		WordHtmlRenderer.writeLink(output, enabled, base, offset, icon, reference, item, text);
	}

	@Override
	public final void onColor(final boolean enabled, final String color) 
	{
		WordHtmlRenderer.writeColor(output, enabled, color);
	}
	
	@Override
	public final void onHighlight(final boolean enabled, final String color, final boolean line)
	{
		writer.writeHighlight(output, enabled, color, line);
	}
	
	@Override
	public final void onAlign(final boolean enabled) 
	{
		writer.writeAlign(output, enabled);
	}
}
