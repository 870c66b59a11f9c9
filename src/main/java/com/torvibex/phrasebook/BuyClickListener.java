/*
 * Neutral buy button handler of the registration dialog; it opens the store address built for the
 * dialog's activity.
 */
package com.torvibex.phrasebook;

import android.content.DialogInterface;

final class BuyClickListener implements DialogInterface.OnClickListener
{
	final RegisterDialog dialog;

	BuyClickListener(RegisterDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int sel)
	{
		String intentUri = StoreUtils.getStoreUrl(dialog.activity);
		AppHelper.openUrl(dialog.activity, intentUri);
	}
}
