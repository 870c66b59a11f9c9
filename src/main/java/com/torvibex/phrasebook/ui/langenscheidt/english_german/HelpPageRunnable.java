/*
 * Reveals the help web view of the owning client's activity; HelpWebClient posts it once a page
 * finishes loading.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class HelpPageRunnable implements Runnable
{
	/** Fields */
	final HelpWebClient parent;
	
	/**
	 * Creates a new HelpPageRunnable.
	 */
	HelpPageRunnable(HelpWebClient parent)
	{
		super();
		this.parent = parent;
	}
	
	@Override
	public final void run()
	{
        HelpActivity.showWebView(parent.activity, parent.view);
	}
}
