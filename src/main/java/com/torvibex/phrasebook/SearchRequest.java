package com.torvibex.phrasebook;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.SearchMode;

public final class SearchRequest
{
    final LoadingDialogController owner;
    int dictionaryId;

    SearchMode target;
    String query;
    PlaybackController callback;

    public SearchRequest(LoadingDialogController controller, SearchMode mode, String query, PlaybackController callback, int dictid)
    {
        this.owner = controller;
        this.target = mode;
        this.query = query;
        this.callback = callback;
        this.dictionaryId = dictid;
    }

}
