/*
 * Cancel button handler of the registration dialog; it tells RegistrationHelper to cancel, then
 * closes the dialog.
 */
package com.torvibex.phrasebook;

import android.content.DialogInterface;

final class RegisterCancelListener implements DialogInterface.OnClickListener
{
	final RegisterDialog dialog;

	RegisterCancelListener(RegisterDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int sel)
	{
		RegistrationHelper.cancel();
		dialogInterface.dismiss();
	}
}
