/*
 * Turns message codes into calls on the static LoadBase.instance: 0 returns from the download, 1
 * finishes with result 3, 2 reports an error, 3 sets up the online screen.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.os.Handler;
import android.os.Message;

final class LoadBaseHandler extends Handler
{
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				LoadBase.returnFromDownload(LoadBase.instance);
				break;
			case 1:
				LoadBase.instance.finishWithResult(3);
				break;
			case 2:
				LoadBase.returnFromDownload(LoadBase.instance);
				// The text is stored before showDialog(2), so it is in place when that dialog
				// appears.
				LoadBase.instance.errorMessage = msg.getData().getString("Error");
				LoadBase.instance.showDialog(2);
				break;
			case 3:
				LoadBase.instance.setupOnlineScreen();
				break;
		}
		super.handleMessage(msg);
	}
}
