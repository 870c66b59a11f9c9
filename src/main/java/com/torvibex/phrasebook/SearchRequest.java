/*
 * Holds one search's query, mode, dictionary id and the progress object that TranslationHandler
 * calls stop and report on when the search ends.
 */
package com.torvibex.phrasebook;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.SearchMode;

public final class SearchRequest
{
    final LoadingDialogController owner;
    int dictionaryId;

    SearchMode mode;
    String query;
    SearchProgress progress;

    public SearchRequest(LoadingDialogController controller, SearchMode mode, String query, SearchProgress progress, int dictionaryId)
    {
        this.owner = controller;
        this.mode = mode;
        this.query = query;
        this.progress = progress;
        this.dictionaryId = dictionaryId;
    }

}
