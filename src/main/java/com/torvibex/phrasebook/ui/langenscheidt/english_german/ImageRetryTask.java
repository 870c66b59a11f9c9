/*
 * Deferred fit-scale pass that runs only if the image's lastChangeTime still equals the token
 * captured at creation; any later change makes it a no-op.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class ImageRetryTask implements Runnable {

    final WebImage image;
    final long token;

    ImageRetryTask(WebImage webimage, long l) {
        image = webimage;
        token = l;
    }

    public final void run() {
        if (image.lastChangeTime == token) {
            WebImage.applyFitScale(image);
        }
    }
}
