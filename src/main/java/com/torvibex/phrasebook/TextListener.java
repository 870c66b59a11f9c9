/*
 * Callback that receives one string of text.
 */
package com.torvibex.phrasebook;

public interface TextListener {
    public void onText(String text);
}
