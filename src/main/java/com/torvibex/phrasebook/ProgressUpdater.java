/*
 * Refreshes the download status text and secondary progress from the owner's shared fields.
 * FileDownloader posts one of these to its handler for each written buffer.
 */
package com.torvibex.phrasebook;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

final class ProgressUpdater implements Runnable {

	final FileDownloader owner;
	final float totalSize;

	ProgressUpdater(FileDownloader owner, float totalSize) {
		this.owner = owner;
		this.totalSize = totalSize;
	}

	@Override
	public final void run() {
		owner.statusView.setText(owner.context.getText(R.string.shdd_not_base_text_progress_top1).toString() + " " + owner.sizeText + " "
				+ owner.context.getText(R.string.shdd_not_base_text_progress_top2).toString() + " " + owner.downloadedText);
		// Overall percent across all files, truncated: 30000 completed bytes plus 10000 current
		// bytes of 80000 gives 50.
		int percent = (int) ((owner.baseBytes + owner.downloadedBytes) / totalSize * 100);
		owner.progressBar.setSecondaryProgress(percent);
	}
}
