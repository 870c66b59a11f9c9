package com.torvibex.phrasebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.phrasebook.Items.WordItem;

import java.util.HashMap;

/**
 * Application settings
 * 
 */
public final class AppSettings {
    /**
     * Single shared instance. Almost all settings below are static, so every caller sees the same
     * values no matter which instance it holds.
     */
    private static AppSettings instance;
    private static SharedPreferences prefs;
    private static HashMap cache = new HashMap(1);
	private Context context;

    private AppSettings() {
        
    }

    /**
     * Creates the instance on first use. Every call replaces the static prefs with its argument,
     * so the latest caller's preferences win.
     */
    public synchronized static AppSettings getInstance(SharedPreferences prefs) { 
        if (instance == null) {
            instance = new AppSettings();
        }
        
        AppSettings.prefs = prefs;
        
        return instance;
    }
    
    
    /**
     * Stored per instance. The static load and save methods take their own Context or
     * SharedPreferences and never read this field.
     */
    public final void setContext(Context context)
    {
    	this.context = context;
    }
    

	/**
	 * Flag indicating that is pending
	 */
	private static boolean pending = false;

	/**
	 * Flag indicating the sound reset
	 */
	private static boolean soundReset = false;

	/**
	 * Is selected word extra
	 */
	private static boolean extraOn = false;

	/**
	 * Flag indicating that is enabled
	 */
	private static boolean enabled = true;

	/**
	 * Flag indicating the history entries
	 */
	private static boolean historyFlag = false;

	/**
	 * Flag indicating the sound record exists
	 */
	private static boolean soundFlag = false;

	/**
	 * Flag indicating that needs to load the last word
	 */
	private static boolean autoLoad = true;

	/**
	 * Last search word flag
	 */
	private static boolean searchFlag = false;

	/**
	 * Language of the dictionary
	 */
	static Language language = Language.English;

	/**
	 * Flag indicating the advanced search for word base
	 */
	private static boolean wordBase;

	/**
	 * Flag of the sound base
	 */
	private static boolean soundBase;

	/**
	 * Flag of the morphology base
	 */
	private static boolean morphBase;

	/**
	 * Flag of the catalog words
	 */
	private static boolean wordCatalogFlag;

	/**
	 * Flag indicating the RTL order of the words
	 */
	private static boolean rtlFlag;

	/**
	 * Storage of the word base
	 */
	private static int storageBase;

	/**
	 * Storage of the sound base
	 */
	private static int storageSound;

	/**
	 * Storage of the morphology base
	 */
	private static int storageMorph;

	/**
	 * Word item
	 */
	private static WordItem currentWord;

	/**
	 * Text size in the words
	 */
	private static int textSize;

	/**
	 * Search update flag
	 */
	private static boolean wordFlag = false;

	/**
	 * Last search word storage
	 */
	private static String searchWord;

	/**
	 * Search setting for dictionary
	 */
	private static int searchSetting;

	/**
	 * Flag indicating the catalog
	 */
	private static boolean catalogFlag;

	/**
	 * Extra word indicator
	 */
	private static boolean extraFlag;

	/**
	 * Extra value
	 */
	private static int extraInt;

	/**
	 * Flag of loading the settings
	 */
	private static boolean settingsLoaded;

	/**
	 * Flag indicating that the keyboard is shown on load
	 */
	private static boolean loadKeyboardShown = true;

	/**
	 * Scale of the font
	 */
	private static int fontSizeScale;

	/**
	 * Flag indicating that the native engine library was loaded
	 */
	private static boolean nativeLoaded;

	/**
	 * Order of the current word
	 */
	private static int order;

	/**
	 * Word last looked up but not found
	 */
	private static WordItem searchItem;



	/**
	 * Gets flag indicating that the keyboard is shown on load
	 * 
	 * @return		True, if keyboard is shown
	 */
	private static synchronized boolean isLoadKeyboardShown()
	{
		return loadKeyboardShown;
	}

	/**
	 * Resets sound flag
	 */
	public static synchronized void resetSoundFlag()
	{
		soundReset = true;
	}

	/**
	 * @return the searchWord
	 */
	private static synchronized String getSearchWord()
	{
		return searchWord;
	}

	/**
	 * @param storageMorph	the StorageMorph to set
	 */
	public static synchronized void setStorageMorph(int storageMorph)
	{
		AppSettings.storageMorph = storageMorph;
	}

	/**
	 * Saves history flag
	 * 
	 */
	public static synchronized void saveHistoryFlag(final Context context)
	{
		// Writes only the history flag, under key "r" in the private "Settings" file. loadSettings
		// and saveSettings use the same key. commit() writes synchronously on the calling thread.
		SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean("r", historyFlag);
		ed.commit();
	}

	/**
	 * Loads settings
	 */
	public static synchronized void loadSettings(final SharedPreferences preferences)
	{
		// Defaults apply when a key is missing. Storage 1 (the SD card path in
		// DictionaryLoader.getPath), all base flags false, keyboard shown, search word "".
		historyFlag = preferences.getBoolean("r", false);
		storageBase = preferences.getInt("StorageBase", 1);
		storageMorph = preferences.getInt("StorageMorph", 1);
		storageSound = preferences.getInt("StorageSound", 1);
		soundBase = preferences.getBoolean("SoundBase", false);
		wordBase = preferences.getBoolean("WordBase", false);
		morphBase = preferences.getBoolean("MorphBase", false);
		loadKeyboardShown = preferences.getBoolean("ShowLoadKeyboard", true);
		searchWord = preferences.getString("SearchWord", "");

		// Set only after every value has been read, so the flag never marks a half-filled state.
		settingsLoaded = true;
	}

	/**
	 * Unlike most accessors here this is not synchronized, so it does not take the class lock that
	 * the other setters hold.
	 */
	public static void setCurrentWord(final WordItem currentWord)
	{
		AppSettings.currentWord = currentWord;
	}

	/**
	 * @param language the language to set
	 */
	public static synchronized void setLanguage(Language language)
	{
		AppSettings.language = language;
	}

	/**
	 * @param searchWord	the searchWord to set
	 */
	public static synchronized void setSearchWord(String searchWord)
	{
		AppSettings.searchWord = searchWord;
	}

	/**
	 * @param morphBase	the MorphBase to set
	 */
	public static synchronized void setMorphBase(boolean morphBase)
	{
		AppSettings.morphBase = morphBase;
	}

	/**
	 * @param storageBase	the StorageBase to set
	 */
	public static synchronized void setStorageBase(int storageBase)
	{
		AppSettings.storageBase = storageBase;
	}

	/**
	 * Reads text size the application
	 * 
	 * @param context Context of the dictionary
	 */
	public static synchronized void loadTextSize(final Context context)
	{
		// Key "font_size" (default 130) feeds textSize. The scale comes from "text_size" in
		// loadFontSizeScale. Keep this pairing when renaming keys.
		SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);

		AppSettings.setTextSize(preferences.getInt("font_size", 130));
	}

	/**
	 * Reads text scale
	 * 
	 * @param context Application context
	 */
	public static synchronized void loadFontSizeScale(final Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);

		// Key "text_size" (default 22) feeds fontSizeScale, not textSize.
		setFontSizeScale(preferences.getInt("text_size", 22));
	}

	/**
	 * Sets save flags
	 * 
	 * @param preferences		Preferences
	 */
	public static synchronized void saveSettings(final SharedPreferences preferences)
	{
		// Writes the same keys that loadSettings reads, so a save followed by a load restores
		// them. It also writes "r", like saveHistoryFlag.
		SharedPreferences.Editor ed = preferences.edit();

		ed.putString("SearchWord", getSearchWord());
		ed.putInt("StorageBase", getStorageBase());
		ed.putInt("StorageSound", getStorageSound());
		ed.putInt("StorageMorph", getStorageMorph());
		ed.putBoolean("SoundBase", isSoundBase());
		ed.putBoolean("WordBase", isWordBase());
		ed.putBoolean("MorphBase", isMorphBase());
		ed.putBoolean("ShowLoadKeyboard", isLoadKeyboardShown());
		ed.putBoolean("r", historyFlag);
		// Synchronous write, and it runs while the class lock is held.
		ed.commit();
	}

	/**
	 * @param rtlFlag	the RtlFlag to set
	 */
	public static synchronized void setRtl(boolean rtlFlag)
	{
		AppSettings.rtlFlag = rtlFlag;
	}

	/**
	 * @return the MorphBase
	 */
	public static synchronized boolean isMorphBase()
	{
		return morphBase;
	}

	/**
	 * @param storageSound	the StorageSound to set
	 */
	public static synchronized void setStorageSound(int storageSound)
	{
		AppSettings.storageSound = storageSound;
	}

	/**
	 * @param wordBase	the wordBase to set
	 */
	public static synchronized void setWordBase(boolean wordBase)
	{
		AppSettings.wordBase = wordBase;
	}

	/**
	 * @return the rtlFlag
	 */
	public static synchronized boolean isRtl()
	{
		return rtlFlag;
	}

	/**
	 * Sets search settings
	 * 
	 * @param option	New setting
	 */
	public static synchronized void setSearchSetting(int option)
	{
		searchSetting = option;
	}

	/**
	 * Sets word catalog
	 * 
	 * @param flag True if word base catalog
	 */
	public static synchronized void setWordCatalog(boolean flag)
	{
		AppSettings.wordCatalogFlag = flag;
	}

	/**
	 * @return the wordBase
	 */
	public static synchronized boolean isWordBase()
	{
		return wordBase;
	}

	/**
	 * @return the wordCatalogFlag
	 */
	public static synchronized boolean isWordCatalog()
	{
		return wordCatalogFlag;
	}

	/**
	 * @return the StorageMorph
	 */
	public static synchronized int getStorageMorph()
	{
		return storageMorph;
	}

	/**
	 * @param historyFlag	the History flag to set
	 */
	public static void setHistory(boolean historyFlag)
	{
		// Not synchronized, unlike the storage and base accessors.
		AppSettings.historyFlag = historyFlag;
	}

	/**
	 * @return the History
	 */
	public static boolean isHistory()
	{
		return historyFlag;
	}

	/**
	 * Sets text size for the main application
	 * 
	 * @param textSize	New text size
	 */
	public static synchronized void setTextSize(int textSize)
	{
		AppSettings.textSize = textSize;
	}

	/**
	 * @return the storageBase
	 */
	public static synchronized int getStorageBase()
	{
		return storageBase;
	}

	/**
	 * Sets scale of the font
	 * 
	 * @param fontSizeScale	Scale of the font
	 */
	public static synchronized void setFontSizeScale(int fontSizeScale)
	{
		AppSettings.fontSizeScale = fontSizeScale;
	}

	/**
	 * Sets extra flag
	 * 
	 * @param extraFlag extra flag to set
	 */
	public static void setExtraFlag(boolean extraFlag)
	{
		AppSettings.extraFlag = extraFlag;
	}

	/**
	 * Clears flag of the sound base
	 */
	public static synchronized void clearSoundFlag()
	{
		// Clears soundBase, the value returned by isSoundBase and saved as "SoundBase". It does
		// not touch soundFlag or soundReset.
		soundBase = false;
	}

	/**
	 * @return the soundBase
	 */
	public static synchronized boolean isSoundBase()
	{
		return soundBase;
	}

	/**
	 * @return the catalogFlag
	 */
	public static synchronized boolean isCatalog()
	{
		return catalogFlag;
	}

	/**
	 * @return the StorageSound
	 */
	public static synchronized int getStorageSound()
	{
		return storageSound;
	}

	/**
	 * @param extraInt	the extraInt to set
	 */
	public static void setExtraInt(int extraInt)
	{
		AppSettings.extraInt = extraInt;
	}

	/**
	 * @return the extraInt
	 */
	public static int getExtraInt()
	{
		return extraInt;
	}

	/**
	 * Sets catalogue flag
	 * 
	 * @param catalogFlag The catalogFlag to set
	 */
	public static synchronized void setCatalog(boolean catalogFlag)
	{
		AppSettings.catalogFlag = catalogFlag;
	}

	/**
	 * @return the extraFlag
	 */
	public static boolean isExtra()
	{
		return extraFlag;
	}

	/**
	 * @return the word
	 */
	public static WordItem getCurrentWord()
	{
		return currentWord;
	}

	/**
	 * Gets application language
	 * 
	 * @return	Application language
	 */
	public static synchronized Language getLanguage()
	{
		return language;
	}

	/**
	 * Gets text size in the application
	 * 
	 * @return	Text size
	 */
	public static synchronized int getTextSize()
	{
		return textSize;
	}

	/**
	 * Gets font size scale
	 * 
	 * @return	Font size scale
	 */
	public static synchronized int getFontSizeScale()
	{
		return fontSizeScale;
	}

	/**
	 * @param soundBase	the SoundBase to set
	 */
	public static synchronized void setSoundBase(boolean soundBase)
	{
		AppSettings.soundBase = soundBase;
	}

	/**
	 * @param nativeLoaded	whether the native engine library was loaded
	 */
	public static synchronized void setNativeLoaded(boolean nativeLoaded)
	{
		AppSettings.nativeLoaded = nativeLoaded;
	}

	/**
	 * @param order	the order of the current word
	 */
	public static synchronized void setOrder(int order)
	{
		AppSettings.order = order;
	}

	/**
	 * @param searchItem	the word last looked up but not found
	 */
	public static synchronized void setSearchItem(WordItem searchItem)
	{
		AppSettings.searchItem = searchItem;
	}
}
