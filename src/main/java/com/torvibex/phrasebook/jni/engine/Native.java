/*
 * Bridges Java to a native dictionary engine. A static loader maps the library file once per
 * process, and each Native object takes the next id from a shared counter. getHeader and
 * getListHeader pass that id as the first native argument. The build methods encode each piece of
 * content as a URI string and post it to the handler set by setHandler, with the style index in
 * arg1. Search progress and translation stages are posted as other message codes. setHandler must
 * be called before any of these, and the methods that cast the handler need a TranslationHandler.
 */
package com.torvibex.phrasebook.jni.engine;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvibex.phrasebook.TranslationHandler;

import java.util.ArrayList;

public class Native
{
    /**
     * Lets System.load run only once per process. Later calls are ignored even when they pass a
     * different path.
     */
    private static boolean libraryLoaded;
    /**
     * Each constructor takes the current value as its id and then increments it, so after
     * resetInstanceCount the next object gets id 0.
     */
    private static int instanceCount;
    public static long enginePtr;
    /**
     * Target of every posted message. It stays null until setHandler, and sendToTarget needs a
     * non-null target.
     */
    private Handler handler;
    private int instanceId;

    /**
     * Builds the common part of every element string. The scheme names the element, the path holds
     * the style index, and "close" is true only when close is exactly 1, so style 3 with close 1
     * gives path 3 and close=true.
     */
    private static Uri.Builder buildUri(String scheme, int style, int close)
    {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.path(String.valueOf(style));
        builder.appendQueryParameter("close", String.valueOf(close == 1));
        return builder;
    }

    public static void loadLibrary(String s)
    {
        if (!libraryLoaded)
        {
            // System.load takes a full file path rather than a library name. If it throws,
            // libraryLoaded stays false and a later call tries again.
            System.load(s);
            libraryLoaded = true;
        }
    }

    public static void resetInstanceCount()
    {
        instanceCount = 0;
    }

    public Native()
    {
        instanceId = instanceCount++;
    }

    public final int getInstanceId()
    {
        return instanceId;
    }

    /**
     * Both wrappers put this object's instanceId first and pass the other arguments through in
     * order.
     */
    public final String getHeader(int i, int j)
    {
        return getHeaderString(instanceId, i, j);
    }

    public final String getListHeader(int list, int key, int language)
    {
        return getListHeaderString(instanceId, list, key, language);
    }

    public final void setHandler(Handler newHandler)
    {
        handler = newHandler;
    }

    /**
     * name does not reach the string. hasControl becomes "true" only for the value 1.
     */
    public void buildHideBlock(String name, int style, int close, String label, int hasControl)
    {
        Uri.Builder builder = buildUri(" hideBlock", style, close);
        builder.appendQueryParameter("label", label);
        builder.appendQueryParameter("hasControl", String.valueOf(hasControl == 1));
        buildText(builder.toString(), style);
    }

    public void buildHideControl(String name, int style, int close)
    {
        Uri.Builder builder = buildUri(" hideControl", style, close);
        buildText(builder.toString(), style);
    }

    /**
     * Only id and idFull are appended. The last two arguments do not reach the string.
     */
    public void buildImage(int style, int id, int idFull, 
            int close, int unused1, int unused2)
    {
        Uri.Builder builder = buildUri(" image", style, close);
        builder.appendQueryParameter("id", String.valueOf(id));
        builder.appendQueryParameter("idFull", String.valueOf(idFull));
        buildText(builder.toString(), style);
    }

    public void buildLabel(String name, int style, int close, String data)
    {
        Uri.Builder builder = buildUri(" label", style, close);
        builder.appendQueryParameter("data", data);
        buildText(builder.toString(), style);
    }

    public void buildLink(String name, int style, int close, int listIndex, int entryIndex, String title, int type, String label, int self)
    {
        Uri.Builder builder = buildUri(" link", style, close);
        builder.appendQueryParameter("listIndex", String.valueOf(listIndex));
        builder.appendQueryParameter("entryIndex", String.valueOf(entryIndex));
        builder.appendQueryParameter("title", title);
        builder.appendQueryParameter("type", String.valueOf(type));
        builder.appendQueryParameter("label", label);
        // Gives the same text as String.valueOf(self == 1), which the other boolean parameters
        // use.
        builder.appendQueryParameter("self", self == 1 ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        buildText(builder.toString(), style);
    }

    public void buildParagraph(String name, int style, int close, int depth, int indent, int unused1, int unused2)
    {
        Uri.Builder builder = buildUri(" paragraph", style, close);
        builder.appendQueryParameter("depth", String.valueOf(depth));
        builder.appendQueryParameter("indent", String.valueOf(indent));
        buildText(builder.toString(), style);
    }

    public void buildSound(int style, int id, int close, String unused1, int unused2, int unused3, String unused4)
    {
        Uri.Builder builder = buildUri(" sound", style, close);
        builder.appendQueryParameter("id", String.valueOf(id));
        buildText(builder.toString(), style);
    }

    /**
     * Audio bytes skip the message queue and go straight to playAudio on the caller's thread. The
     * cast fails with ClassCastException unless the handler is a TranslationHandler.
     */
    public void buildSound(byte data[], int i)
    {
        Log.d("Sound", "prepareData");
        ((TranslationHandler)handler).playAudio(data, i);
    }

    public void buildTable(String name, int style, int close, String width)
    {
        Uri.Builder builder = buildUri(" table", style, close);
        builder.appendQueryParameter("width", width);
        buildText(builder.toString(), style);
    }

    /**
     * Here style is a string query value, while the numeric style index goes into the path and
     * arg1.
     */
    public void buildTableCol(String name, int styleIndex, int close, int rowSpan, int colSpan, String color, String style, String size, String borderColor, String unused1, int unused2, int unused3)
    {
        Uri.Builder builder = buildUri(" col", styleIndex, close);
        builder.appendQueryParameter("rowSpan", String.valueOf(rowSpan));
        builder.appendQueryParameter("colSpan", String.valueOf(colSpan));
        builder.appendQueryParameter("color", color);
        builder.appendQueryParameter("style", style);
        builder.appendQueryParameter("size", size);
        builder.appendQueryParameter("borderColor", borderColor);
        buildText(builder.toString(), styleIndex);
    }

    public void buildTableRow(String name, int style, int close)
    {
        Uri.Builder builder = buildUri(" row", style, close);
        buildText(builder.toString(), style);
    }

    /**
     * Posts what 1 with arg1 set to the style, arg2 set to -1 and the text as obj. Messages reach
     * the handler later, in the order they were posted.
     */
    public void buildText(String text, int style)
    {
        Message msg = Message.obtain(handler, 1, style, -1, text);
        msg.sendToTarget();
    }

    public void buildWrong()
    {
        // Code 10 carries no arguments.
        Message msg = Message.obtain(handler, 10);
        msg.sendToTarget();
    }

    public native void close(int i);

    public native int doAnagramSearch(int i, String s);

    public native int doFullTextSearch(int i, String s, int j);

    public native int doFuzzySearch(int i, String s, int j, int k);

    public native int doSpellingSearch(int i, String s);

    /**
     * Status -1 posts nothing and only reports whether the handler is busy. The obtained message
     * is then simply dropped. Status -2 and -3 post what 5, and any other status posts 4, or 7
     * when mode is 1. For example, status 12 with mode 1 posts what 7 with arg1 12 after 350 ms.
     * The returned busy state is read now, before the delayed message is handled.
     */
    public boolean doUpdateSearch(int status, int mode)
    {
        int what = 5;
        Message msg = Message.obtain(handler);
        switch (status)
        {
            default:
                what = mode != 1 ? 4 : 7;
                break;
            case -3:
                break;
            case -2:
                break;
            case -1:
                return ((TranslationHandler)handler).isBusy();
        }
        msg.what = what;
        msg.arg1 = status;
        handler.sendMessageDelayed(msg, 350L);
        return ((TranslationHandler)handler).isBusy();
    }

    public native int doWildCardSearch(int i, String s, int j);

    /**
     * Sent at once with no delay, unlike search updates. The stage goes in arg1.
     */
    public void flagTranslation(int stage)
    {
        Message msg = Message.obtain(handler);
        msg.what = 2;
        msg.arg1 = stage;
        msg.sendToTarget();
    }

    public native int getCurrentGlobalIndex(int i);

    public native int getCurrentIndex(int i);

    public native ArrayList getCurrentPath(int i);

    public native int getCurrentWordList(int i);

    public native int getCurrentWordPictureIndex(int i);

    public native int getCurrentWordSoundIndex(int i);

    public native int getDictionaryMajorVersion(int i);

    public native int getDictionaryMinorVersion(int i);

    public native int getHeaderInt(int i, int j);

    public native String getHeaderString(int i, int j, int k);

    public native int getIdByLink(int i, int j, int k, int l);

    public native int getListHeaderInt(int i, int j, int k);

    public native String getListHeaderString(int i, int j, int k, int l);

    public native int getMarketingTotalWordsCount(int i);

    public native int getNumberOfList(int i);

    public native int getNumberOfWords(int i);

    public native int getRealGlobalIndex(int i, int j);

    public native int getRealListIndex(int i, int j);

    public native int getRealNumberOfVariants(int i);

    public native int getRealVariantIndexByTypeVariant(int i, int j);

    public native int getRegistrationMode(int i);

    public native int getScrollIndex(int i, int j, String s);

    public native ArrayList getStyleInfo(int i);

    public native int getTypeCategory(int i, int j);

    public native int getVisibleNumberOfVariants(int i, boolean flag);

    public native String getWordByIndex(int i, int j, int k);

    public native int getWordByText(int i, String s);

    public native byte[] getWordPicture(int i, int j, int k);

    public native boolean hasHierarchy(int i, int j);

    public native boolean hasPictures(int i, int j);

    public native boolean isDictionaryHasStress(int i);

    public native boolean isDictionaryHasTaboo(int i);

    public native boolean isDictionaryRegistered(int i);

    public native boolean isListHasSound(int i, int j);

    public native boolean isListSorted(int i, int j);

    public native boolean isSerialCorrect(String s);

    public native int localIndex2GlobalIndex(int i, int j);

    public native int open(String s, String s1, int i, String s2);

    public native void playSoundByIndex(int i, int j, int k, int l);

    public native String prepareQueryForWildCardSearch(int i, String s, int j);

    public native boolean registerDictionary(int i, String s);

    public native void resetSearch(int i);

    public native int setCatalog(int i, int j);

    public native int setCurrentWordlist(int i, int j);

    public native void setRegistrationMode(int i, int j);

    public native int strCmpA(String s, String s1);

    public native int strICmp(String s, String s1, int i);

    public native boolean switchCurrentDirection(int i);

    public native boolean switchDirection(int i, String s);

    public native int translateWord(int i, int j);

    /**
     * Both fields already default to false and 0, and this block sets them to the same start
     * values.
     */
    static 
    {
        libraryLoaded = false;
        instanceCount = 0;
    }

}
