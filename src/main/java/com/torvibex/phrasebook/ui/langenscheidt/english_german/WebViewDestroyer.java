/*
 * Runnable that destroys the translate activity's WebView; after it runs that view must not be
 * used again.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

final class WebViewDestroyer implements Runnable {

    final TranslateActivity activity;

    WebViewDestroyer(TranslateActivity translateactivity) {
        activity = translateactivity;
    }

    public final void run() {
        activity.webView.destroy();
    }
}
