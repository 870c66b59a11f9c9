package com.torvibex.phrasebook;

import android.content.Context;

/**
 * The store page of this package.
 */
public final class StoreUtils
{
	private StoreUtils()
	{
	}

	public static String getStoreUrl(Context context)
	{
		return "http://market.android.com/details?id=" + context.getPackageName();
	}
}
