/*
 * Wraps one native dictionary engine instance: most public methods forward to the Native object
 * and pass the instance id that getEngineHandle reads from it on each call, so they all address
 * the same native instance. open hands the engine a dictionary location and turns a nonzero result
 * into an exception. Word lists and word lookups are exposed through small view objects that keep
 * this engine and call its Native field directly. getWordPicture goes further and turns the
 * engine's image bytes into a scaled square drawable.
 */
package com.torvibex.phrasebook.dictionary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.torvibex.phrasebook.jni.engine.Native;

import java.util.ArrayList;

public final class DictionaryEngine {
    /**
     * Package-private so that WordListHandle and WordLookupAdapter in the same package can call
     * the native methods directly.
     */
    Native engine;

    public DictionaryEngine() {
        if (this.engine == null) {
            this.engine = new Native();
        }
    }

    /**
     * Returns the engine's result code unchanged.
     */
    public final int selectWordList(int iList) {
        return engine.setCurrentWordlist(getEngineHandle(), iList);
    }

    public final int findIdByLink(int iListId, int iGlobalIndex, int iLinkIndex) {
        return engine.getIdByLink(getEngineHandle(), iListId, iGlobalIndex, iLinkIndex);
    }

    public final int findScrollIndex(int iCurrentList,
            String iCurrentWord) {
        return engine.getScrollIndex(getEngineHandle(),
                iCurrentList, iCurrentWord);
    }

    /**
     * Unlike compareA, this passes the engine handle as the last argument rather than the first.
     */
    public final int compareIgnoreCase(String sA, String sB) {
        return engine.strICmp(sA, sB, getEngineHandle());
    }

    /**
     * Returns null when the engine gives no bytes. The target side is the decoded width if both
     * dimensions fit within maxsize, otherwise maxsize, and the output is always square at side
     * times scale. For example, a 300x200 image with maxsize 256 and scale 1.5 gives 384x384. A
     * 100x80 image with maxsize 256 and scale 2 gives 200x200, which stretches the height.
     */
    public final BitmapDrawable getWordPicture(int gIndex, int maxsize, float scale) {
        final byte[] data = engine.getWordPicture(getEngineHandle(), gIndex, 100);

        if (data == null)
            return null;

        final Bitmap bb = BitmapFactory.decodeByteArray(data, 0, data.length);
        final int newSize = bb.getWidth() <= maxsize && bb.getHeight() <= maxsize
                ? bb.getWidth() : maxsize;
        final Bitmap b = Bitmap.createScaledBitmap(bb, (int) (newSize * scale),
                (int) (newSize * scale), true);
        // createScaledBitmap can return the source itself when the size does not change, so the
        // source is recycled only when it is a different bitmap; otherwise the returned drawable
        // would hold freed pixels.
        if (b != bb)
            bb.recycle();
        return new BitmapDrawable(b);
    }

    public final String getWordByIndex(int iList, int iIndex) {
        return engine.getWordByIndex(getEngineHandle(), iList, iIndex);
    }

    public final String prepareWildCardQuery(String query, int list) {
        return engine.prepareQueryForWildCardSearch(getEngineHandle(),
                query, list);
    }

    /**
     * The native close is keyed by the handle read just before it.
     */
    public final void close() {
        if (engine != null) {
            engine.close(getEngineHandle());
        }
    }

    public final void registerHandler(Handler handler) {
        this.engine.setHandler(handler);
    }

    /**
     * Each directory gets a trailing "/" before the call, so "/sdcard/dict" becomes
     * "/sdcard/dict/". A null directory fails at endsWith, and that error propagates like the
     * others.
     */
    public final void open(String dictDir, String dictName, String keysDir) {
        try {
            if (!dictDir.endsWith("/")) {
                dictDir += "/";
            }

            if (!keysDir.endsWith("/")) {
                keysDir += "/";
            }

            final int resultCode = engine.open(dictDir, dictName,
                    getEngineHandle(), keysDir);

            // Any nonzero code becomes an Exception with the message "code return N".
            if (resultCode != 0) {
                throw new Exception("code return " + resultCode);
            }
        } catch (Throwable th) {
            // sneakyThrow never returns. The throw here only satisfies the compiler, and the
            // original throwable, checked or not, reaches the caller unwrapped and undeclared.
            throw sneakyThrow(th);
        }
    }

    public final boolean registerDictionary(String dirName) {
        return this.engine.registerDictionary(getEngineHandle(), dirName);
    }

    /**
     * The id is read from Native on every call and not cached here.
     */
    public final int getEngineHandle() {
        return engine.getInstanceId();
    }

    public final int getWordByText(String word) {
        return engine.getWordByText(getEngineHandle(), word);
    }

    /**
     * Takes no engine handle, unlike compareIgnoreCase.
     */
    public final int compareA(String word1, String word2) {
        return engine.strCmpA(word1, word2);
    }

    public final int setCatalog(int catalog) {
        return engine.setCatalog(getEngineHandle(), catalog);
    }

    public final int getNumberOfLists() {
        return engine.getNumberOfList(getEngineHandle());
    }

    public final int doWildCardSearch(String request) {
        return engine.doWildCardSearch(getEngineHandle(), request, 100);
    }

    public final boolean hasHierarchy(int listNumber) {
        return engine.hasHierarchy(getEngineHandle(), listNumber);
    }

    public final int getNumberOfWords() {
        return engine.getNumberOfWords(getEngineHandle());
    }

    public final int doFuzzySearch(String request) {
        return engine.doFuzzySearch(getEngineHandle(), request, 100, 0);
    }

    public final boolean isListSorted(int iListId) {
        return engine.isListSorted(getEngineHandle(), iListId);
    }

    public final int getCurrentWordList() {
        return engine.getCurrentWordList(getEngineHandle());
    }

    public final int doAnagramSearch(String request) {
        return engine.doAnagramSearch(getEngineHandle(), request);
    }

    /**
     * Makes the same native call as getWordPicture but returns the raw bytes, which may be null.
     */
    public final byte[] getWordPictureBytes(int wordNum) {
        byte[] data = engine.getWordPicture(getEngineHandle(), wordNum, 100);
        return data;
    }

    public final ArrayList getCurrentPath() {
        return engine.getCurrentPath(getEngineHandle());
    }

    public final void playSoundByIndex(int index) {
        engine.playSoundByIndex(getEngineHandle(), index, -1, -1);
    }

    public final boolean isSerialCorrect(String serial) {
        return engine.isSerialCorrect(serial);
    }

    public final int getCurrentWordPictureIndex() {
        return engine.getCurrentWordPictureIndex(this.getEngineHandle());
    }

    public final void translateWord(int index) {
        engine.translateWord(getEngineHandle(), index);
    }

    public final int getCurrentWordSoundIndex() {
        return engine.getCurrentWordSoundIndex(getEngineHandle());
    }

    /**
     * The handle is used as the list index, and the returned view queries the engine on every
     * call.
     */
    public final WordList createWordList(int handle) {
        return new WordListHandle(this, handle);
    }

    public final ArrayList getStyleInfo() {
        return engine.getStyleInfo(this.getEngineHandle());
    }

    public final void setRegistrationMode(int mode) {
        engine.setRegistrationMode(this.getEngineHandle(), mode);
    }

    public final int getRealGlobalIndex(int iGlobalIndex) {
        return engine.getRealGlobalIndex(getEngineHandle(),
                iGlobalIndex);
    }

    public final void resetSearch() {
        engine.resetSearch(getEngineHandle());
    }

    public final int getCurrentGlobalIndex() {
        return engine.getCurrentGlobalIndex(getEngineHandle());
    }

    public final int getRealListIndex(int iGlobalIndex) {
        return engine.getRealListIndex(getEngineHandle(), iGlobalIndex);
    }

    public final int getRealVariantIndexByTypeVariant(int iTypeVariantIndex) {
        return engine.getRealVariantIndexByTypeVariant(getEngineHandle(), iTypeVariantIndex);
    }

    public final boolean switchCurrentDirection() {
        return engine.switchCurrentDirection(getEngineHandle());
    }

    /**
     * The adapter keeps this engine and resolves the handle afresh on each lookup.
     */
    public final WordLookup createLookup() {
        return new WordLookupAdapter(this);
    }

    public final boolean isDictionaryHasTaboo() {
        return this.engine.isDictionaryHasTaboo(this.getEngineHandle());
    }

    public final int getMarketingTotalWordsCount() {
        return this.engine.getMarketingTotalWordsCount(this.getEngineHandle());
    }

    public final int getDictionaryMajorVersion() {
        return this.engine
                .getDictionaryMajorVersion(this.getEngineHandle());
    }

    public final int getDictionaryMinorVersion() {
        return this.engine
                .getDictionaryMinorVersion(this.getEngineHandle());
    }

    /**
     * Takes no engine handle.
     */
    public final String getHeader(int key, int language) {
        return engine.getHeader(key, language);
    }

    public final int getTypeCategory(int index) {
        return engine.getTypeCategory(getEngineHandle(), index);
    }

    public final boolean isDictionaryRegistered() {
        return engine.isDictionaryRegistered(getEngineHandle());
    }

    // Rethrows any throwable without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the throwable is rethrown as it
        // is. The RuntimeException return type lets callers write "throw sneakyThrow(th)".
        throw (T) thrown;
    }
}
