/*
 * Implementations write a page into output from the text, its segments and a page builder.
 */
package com.torvibex.phrasebook;

import java.util.ArrayList;

public interface PageRenderer {
	public boolean render(final StringBuilder output, final StringBuilder text,
            final ArrayList segments, HtmlPageBuilder pageBuilder);
}
