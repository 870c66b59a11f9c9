/*
 * OK button handler; it closes the registration dialog, then hands it to its helper to register.
 */
package com.torvibex.phrasebook;

import android.content.DialogInterface;

final class RegisterOkListener implements DialogInterface.OnClickListener
{
	final RegisterDialog dialog;

	RegisterOkListener(RegisterDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int sel)
	{
		dialogInterface.dismiss();
		dialog.helper.register(dialog);
	}
}
