/*
 * Chooses whether generated pages load the bundled font file or use system fonts.
 */
package com.torvibex.phrasebook;

public enum FontMode
{
    MODE_NORMAL, MODE_CUSTOM_FONT;

    private FontMode() { }
}
