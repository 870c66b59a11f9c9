/*
 * Names the two navigation targets: going to a word or to a subsection.
 */
package com.torvibex.phrasebook;

public enum NavAction
{
    eGoToWord, eGoToSubSection;

    private NavAction() { }
}
