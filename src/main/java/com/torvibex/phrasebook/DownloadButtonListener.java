/*
 * Routes a click on the attached view to FileDownloader.cancel, which raises its cancelled flag.
 */
package com.torvibex.phrasebook;

import android.view.View;

final class DownloadButtonListener implements View.OnClickListener {
	final  FileDownloader owner;

	DownloadButtonListener(FileDownloader owner) {
		this.owner=owner;
	}

	@Override
	public final void onClick(View v) {
		owner.cancel();
	}
}
