/*
 * Retry button of the wrong-code dialog; it closes that dialog and builds a fresh registration
 * dialog.
 */
package com.torvibex.phrasebook;

import android.content.DialogInterface;

final class RetryListener implements DialogInterface.OnClickListener
{
	final RegisterDialog dialog;

	RetryListener(RegisterDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int sel)
	{
		dialogInterface.dismiss();
		dialog.showRegisterDialog();
	}
}
