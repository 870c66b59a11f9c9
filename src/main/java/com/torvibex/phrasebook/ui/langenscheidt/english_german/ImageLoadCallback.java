package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class ImageLoadCallback {

    final WebImage image;

    public ImageLoadCallback(WebImage webimage) {
        image = webimage;
    }

    public final boolean onImageLoaded(int width, int height) {
        boolean flag1 = true;
        boolean loaded = false;
        if (image.scaleCache.isEmpty()) {
            image.imageWidth = width;
            image.imageHeight = height;
            image.handler.post(new ImageRefreshTask(this));
            flag1 = false;
            loaded = flag1;
        } else {
            loaded = flag1;
        }
        return loaded;
    }
}
