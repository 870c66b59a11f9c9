package com.torvibex.phrasebook;

import java.util.ArrayList;

public interface TextMatcher {
	public boolean matches(final StringBuilder header, final StringBuilder requestedText,
            final ArrayList blocks, HtmlPageBuilder pageBuilder);
}
