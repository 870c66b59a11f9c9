// Stand-in for the app store's licence check client, which can't be had.
package com.torvibex.phrasebook.licensing;

/**
 * Stand-in for the app store's licence check client, which can't be had here. The start-up task only
 * releases it (destroy()) and nothing creates one, so it holds no check of its own: the base's
 * registration (demo mode) stays what guards the entries.
 */
public final class LicenseChecker
{
	public final void destroy()
	{
	}
}
