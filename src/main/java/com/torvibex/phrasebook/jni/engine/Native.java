package com.torvibex.phrasebook.jni.engine;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvibex.phrasebook.TranslationHandler;

import java.util.ArrayList;

public class Native
{
    private static boolean libraryLoaded;
    private static int instanceCount;
    public static long enginePtr;
    private Handler handler;
    private int instanceId;

    private static Uri.Builder buildUri(String s, int i, int j)
    {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(s);
        builder.path(String.valueOf(i));
        builder.appendQueryParameter("close", String.valueOf(j == 1));
        return builder;
    }

    public static void loadLibrary(String s)
    {
        if (!libraryLoaded)
        {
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

    public final String getHeader(int i, int j)
    {
        return getHeaderString(instanceId, i, j);
    }

    public final String getListHeader(int i, int j, int k)
    {
        return getListHeaderString(instanceId, i, j, k);
    }

    public final void setHandler(Handler newHandler)
    {
        handler = newHandler;
    }

    public void buildHideBlock(String name, int i, int j, String label, int k)
    {
        Uri.Builder builder = buildUri(" hideBlock", i, j);
        builder.appendQueryParameter("label", label);
        builder.appendQueryParameter("hasControl", String.valueOf(k == 1));
        buildText(builder.toString(), i);
    }

    public void buildHideControl(String name, int i, int j)
    {
        Uri.Builder builder = buildUri(" hideControl", i, j);
        buildText(builder.toString(), i);
    }

    public void buildImage(int i, int j, int k, 
            int l, int j1, int k1)
    {
        Uri.Builder builder = buildUri(" image", i, l);
        builder.appendQueryParameter("id", String.valueOf(j));
        builder.appendQueryParameter("idFull", String.valueOf(k));
        buildText(builder.toString(), i);
    }

    public void buildLabel(String name, int i, int j, String s)
    {
        Uri.Builder builder = buildUri(" label", i, j);
        builder.appendQueryParameter("data", s);
        buildText(builder.toString(), i);
    }

    public void buildLink(String name, int i, int j, int k, int l, String title, int i1, String label, int j1)
    {
        Uri.Builder builder = buildUri(" link", i, j);
        builder.appendQueryParameter("listIndex", String.valueOf(k));
        builder.appendQueryParameter("entryIndex", String.valueOf(l));
        builder.appendQueryParameter("title", title);
        builder.appendQueryParameter("type", String.valueOf(i1));
        builder.appendQueryParameter("label", label);
        builder.appendQueryParameter("self", j1 == 1 ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        buildText(builder.toString(), i);
    }

    public void buildParagraph(String name, int i, int j, int k, int l, int i1, int j1)
    {
        Uri.Builder builder = buildUri(" paragraph", i, j);
        builder.appendQueryParameter("depth", String.valueOf(k));
        builder.appendQueryParameter("indent", String.valueOf(l));
        buildText(builder.toString(), i);
    }

    public void buildSound(int i, int j, int k, String s, int l, int i1, String s1)
    {
        Uri.Builder builder = buildUri(" sound", i, k);
        builder.appendQueryParameter("id", String.valueOf(j));
        buildText(builder.toString(), i);
    }

    public void buildSound(byte data[], int i)
    {
        Log.d("Sound", "prepareData");
        ((TranslationHandler)handler).playAudio(data, i);
    }

    public void buildTable(String name, int i, int j, String width)
    {
        Uri.Builder builder = buildUri(" table", i, j);
        builder.appendQueryParameter("width", width);
        buildText(builder.toString(), i);
    }

    public void buildTableCol(String name, int i, int j, int k, int l, String color, String style, String size, String borderColor, String s, int i1, int j1)
    {
        Uri.Builder builder = buildUri(" col", i, j);
        builder.appendQueryParameter("rowSpan", String.valueOf(k));
        builder.appendQueryParameter("colSpan", String.valueOf(l));
        builder.appendQueryParameter("color", color);
        builder.appendQueryParameter("style", style);
        builder.appendQueryParameter("size", size);
        builder.appendQueryParameter("borderColor", borderColor);
        buildText(builder.toString(), i);
    }

    public void buildTableRow(String name, int i, int j)
    {
        Uri.Builder builder = buildUri(" row", i, j);
        buildText(builder.toString(), i);
    }

    public void buildText(String text, int i)
    {
        Message msg = Message.obtain(handler, 1, i, -1, text);
        msg.sendToTarget();
    }

    public void buildWrong()
    {
        Message msg = Message.obtain(handler, 10);
        msg.sendToTarget();
    }

    public native void close(int i);

    public native int doAnagramSearch(int i, String s);

    public native int doFullTextSearch(int i, String s, int j);

    public native int doFuzzySearch(int i, String s, int j, int k);

    public native int doSpellingSearch(int i, String s);

    public boolean doUpdateSearch(int i, int j)
    {
        byte what = 5;
        Message msg = Message.obtain(handler);
        switch (i)
        {
            default:
                what = j != 1 ? (byte)4 : (byte)7;
                break;
            case -3:
                break;
            case -2:
                break;
            case -1:
                return ((TranslationHandler)handler).isBusy();
        }
        msg.what = what;
        msg.arg1 = i;
        handler.sendMessageDelayed(msg, 350L);
        return ((TranslationHandler)handler).isBusy();
    }

    public native int doWildCardSearch(int i, String s, int j);

    public void flagTranslation(int i)
    {
        Message msg = Message.obtain(handler);
        msg.what = 2;
        msg.arg1 = i;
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

    static 
    {
        libraryLoaded = false;
        instanceCount = 0;
    }

}
