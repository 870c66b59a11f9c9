/*
 * Lists word list kinds in the order of the integers the engine reports, because WordListHandle
 * indexes values() by them. Reordering or inserting constants therefore changes which kind each
 * list maps to. getLocalizedName gives resource strings for three kinds, and toString gives fixed
 * English labels for the same three. Both fall back to the constant name for the rest.
 */
package com.torvibex.phrasebook.dictionary;

import android.content.Context;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

public enum WordListType {
    /**
     * Ordinal 0. Each following constant is one higher, up to 11 for the last.
     */
    eWordListType_Unknown,
    eWordListType_Dictionary,
    eWordListType_Catalog, // book
    eWordListType_AdditionalInfo,
    eWordListType_RegularSearch,
    eWordListType_Sound,
    eWordListType_FullTextSearchBase,
    eWordListType_FullTextSearchLast,
    eWordListType_Hidden,
    eWordListType_DictionaryForSearch,
    eWordListType_MorphologyBaseForm,
    eWordListType_MorphologyInflectionForm;

    /**
     * Needs a Context to resolve the string resources. Unlisted kinds return the raw name, for
     * example "eWordListType_Sound".
     */
    public final String getLocalizedName(Context context) {
        switch (this) {
            case eWordListType_Dictionary:
                return context.getString(R.string.shdd_menu_dict);
            case eWordListType_Catalog:
                return context.getString(R.string.shdd_menu_books);
            case eWordListType_AdditionalInfo:
                return context.getString(R.string.shdd_menu_add_info);
            default:
                return name();
        }
    }

    @Override
    public final String toString() {
        // Gives labels for display without a Context.
        switch (this) {
            case eWordListType_Dictionary:
                return "Dictionary";
            case eWordListType_Catalog:
                return "Parasebook";
            case eWordListType_AdditionalInfo:
                return "Additional info";
            default:
                return name();
        }
    }
}
