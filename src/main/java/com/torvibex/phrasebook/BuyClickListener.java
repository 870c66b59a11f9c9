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
		String intentUri = StoreLinks.getBuyUri(dialog.activity);
		AppHelper.openUri(dialog.activity, intentUri);
	}
}
