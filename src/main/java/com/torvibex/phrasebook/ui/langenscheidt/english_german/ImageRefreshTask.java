/*
 * Runnable posted by ImageLoadCallback that applies the fit scale to that callback's image on the
 * handler's thread.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class ImageRefreshTask implements Runnable {

    final ImageLoadCallback owner;

    ImageRefreshTask(ImageLoadCallback imageloadcallback) {
        owner = imageloadcallback;
    }

    public final void run() {
        WebImage.applyFitScale(owner.image);
    }
}
