/*
 * Load callback for a WebImage: on a load while its scale cache is empty, it records the reported
 * size and posts a fit-scale refresh to the image's handler.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class ImageLoadCallback {

    final WebImage image;

    public ImageLoadCallback(WebImage image) {
        this.image = image;
    }

    public final boolean onImageLoaded(int width, int height) {
        boolean loaded = true;
        // Returns false when it takes over sizing (cache empty), true when scales already exist
        // and nothing is changed.
        if (image.scaleCache.isEmpty()) {
            image.imageWidth = width;
            image.imageHeight = height;
            image.handler.post(new ImageRefreshTask(this));
            loaded = false;
        }
        return loaded;
    }
}
