/*
 * Cancel button of the wrong-code dialog; it only closes that dialog and leaves registration state
 * untouched.
 */
package com.torvibex.phrasebook;

import android.content.DialogInterface;

final class WrongCancelListener implements DialogInterface.OnClickListener
{
	final RegisterDialog dialog;

	WrongCancelListener(RegisterDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int sel)
	{
		dialogInterface.dismiss();
	}
}
