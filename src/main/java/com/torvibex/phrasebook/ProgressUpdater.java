package com.torvibex.phrasebook;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

final class ProgressUpdater implements Runnable {

	final FileDownloader owner;
	final float progress;

	ProgressUpdater(FileDownloader owner, float fileSize) {
		this.owner = owner;
		this.progress = fileSize;
	}

	@Override
	public final void run() {
		owner.statusView.setText(owner.context.getText(R.string.shdd_not_base_text_progress_top1).toString() + " " + owner.sizeText + " "
				+ owner.context.getText(R.string.shdd_not_base_text_progress_top2).toString() + " " + owner.speedText);
		int progr = (int) ((float) (owner.baseBytes + owner.downloadedBytes) / progress * 100);
		owner.progressBar.setSecondaryProgress(progr);
	}
}
