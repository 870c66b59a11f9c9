/*
 * Prepares the dictionary base and opens it in the native engine. The constructor reads the base
 * and morphology ids and sizes from string resources and loads the native library, recording in
 * AppSettings whether that worked. setup records in AppSettings whether morphology ids exist and
 * whether all base files are present. load then opens the same base twice, once for the main
 * engine and once for the info engine. Only a load with no error replaces the current
 * WordBookManager; getError and getDictionary expose the outcome.
 */
package com.torvibex.phrasebook;

import android.content.Context;
import android.os.Environment;

import com.torvibex.phrasebook.dictionary.DictionaryEngine;
import com.torvibex.phrasebook.jni.engine.Native;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

import java.io.File;


public final class DictionaryLoader
{

    public DictionaryLoader(Context context)
    {
    	idParts = new String[2];
    	morphIds = new String[2];
    	idSizes = new int[2];
    	morphSizes = new int[2];
    	
    	this.context = context;
    	
    	idParts[0] = this.context.getString(R.string.shdd_id_dictonary_part1);
    	idParts[1] = this.context.getString(R.string.shdd_id_dictonary_part2);
    	
    	morphIds[0] = this.context.getString(R.string.shdd_morph_id1);
    	morphIds[1] = this.context.getString(R.string.shdd_morph_id2);
    	
    	// The size resources must hold decimal integers, otherwise parseInt throws
    	// NumberFormatException from the constructor.
    	idSizes[0] = Integer.parseInt(this.context.getString(R.string.shdd_id_dictonary_size1));
    	idSizes[1] = Integer.parseInt(this.context.getString(R.string.shdd_id_dictonary_size2));
    	
    	morphSizes[0] = Integer.parseInt(this.context.getString(R.string.shdd_morph_size1));
    	morphSizes[1] = Integer.parseInt(this.context.getString(R.string.shdd_morph_size2));
    	
    	 
    	final String libraryFileName = "/data/data/" + this.context.getPackageName() + "/lib/libnative_engine.so";
        try
        {     
            // A missing or unloadable library is not fatal here: it only sets the native flag to
            // false, and the engines fail later.
            Native.loadLibrary(libraryFileName);
            AppSettings.setNativeLoaded(true);
        }
        catch(UnsatisfiedLinkError e)
        {

            AppSettings.setNativeLoaded(false);
        }
    }

	// storage 1 is the SD card, storage 2 the internal files directory
	public static String getPath(Context context, int storage)
	{
		String s = null;
		switch(storage)
		{
		case 1:
			s = "/sdcard/" + context.getString(R.string.shdd_brand_dictonary);
			break;
			
		case 2:
			s = context.getDir("files", Context.MODE_PRIVATE).getAbsolutePath();
			break;
			
		// Any storage value other than 1 or 2 returns null.
		default:
			break;
		} 
		return s;
	}

    // opens the base while its files are present; a base that fails to open is deleted and checked again
    private boolean loadPart(DictionaryEngine engine, String id)
    {
    	boolean result = false;
        // A successful open returns true at once. After a failed open the file is deleted and
        // checkFiles runs again, so the loop ends with false once that deletion leaves a part
        // missing, and otherwise retries.
        while(checkFiles()) 
        {
        	
        	try 
        	{
        		
        		engine.open(getPath(context, AppSettings.getStorageBase()), id, getPath(context, 2));
        		result = true;
        	} 
        	catch (Exception e) 
        	{
        		e.printStackTrace();
        		BaseUpdateChecker.getBaseFile(getPath(context, AppSettings.getStorageBase()), id).delete();
        		result = false;
        		continue;
        	}
        	return result;
        }
        
		return result;
    }

    private boolean checkFiles()
    {
    	boolean result = true;
        String basePath = getPath(context, AppSettings.getStorageBase());
        for(String dictId : idParts)
        {
            // Empty ids are skipped. For example, ids {"a", ""} check only a.sdc under the base
            // path.
            if(dictId.compareTo("") != 0
                    && !new File(basePath + "/" + dictId + ".sdc").exists())
            {
            	result = false;
            	break;
            }
        }
        
        // Besides returning the result, this stores it as the word-base flag, so every call
        // updates AppSettings.
        AppSettings.setWordBase(result);
        return AppSettings.isWordBase();
    }

    public final void setup()
    {
    	AppSettings.clearSoundFlag();
        // Morphology counts as present when either id is non-empty.
        if(morphIds[0].compareTo("") == 0
                && morphIds[1].compareTo("") == 0)
        	AppSettings.setMorphBase(false);
        else
        	AppSettings.setMorphBase(true);
        checkFiles();
    }

    public final void load()
    {
        setup();
        dictionaryName = context.getString(R.string.shdd_id_dictonary_part1);
        errorCode = ErrorCode.ERROR_NO;
        
        DictionaryEngine dictionaryEngine = new DictionaryEngine();
        DictionaryEngine infoEngine = new DictionaryEngine();
        
        boolean storageNotMounted = false;
        // Storage 1 is external storage. It is usable only in the mounted or mounted read-only
        // state, and any other state skips opening.
        if(AppSettings.getStorageBase() == 1)
        {
            String state = Environment.getExternalStorageState();
            if(!state.equals("mounted") && !state.equals("mounted_ro"))
            {
                errorCode = ErrorCode.ERROR_COMMON;
            	storageNotMounted = true;
            }
        }
        if(!storageNotMounted)
            try
            {
                // The info engine is opened only after the main engine succeeds, and both open the
                // same dictionary id.
                if(loadPart(dictionaryEngine, dictionaryName))
                {
                	// the second engine is the additional-information handle on the same base (WordBookManager)
                	if(!loadPart(infoEngine, dictionaryName))
                		errorCode = ErrorCode.ERROR_COMMON;
                } 
                else 
                {
                    errorCode = ErrorCode.ERROR_COMMON;
                }
            }
            catch(Exception e)
            {
                // Any exception thrown while opening is reported as a native-layer error rather
                // than a common one.
                errorCode = ErrorCode.ERROR_JNI;
                e.printStackTrace();
            }

        // On any error the previous manager stays in place and open. On success it is closed
        // before the new manager takes both engines.
        if(errorCode == ErrorCode.ERROR_NO)
        {
            if(dictionary != null)
                dictionary.closeData();
            dictionary = new WordBookManager(dictionaryEngine, infoEngine, context);
        }
    }

    public final ErrorCode getError()
    {
        return errorCode;
    }

    public final WordBookManager getDictionary()
    {
        return dictionary;
    }

    private ErrorCode errorCode;

    private WordBookManager dictionary;

    public Context context;
    private String dictionaryName;
    private String morphIds[];
    private String idParts[];
    public int idSizes[];
    public int morphSizes[];

}
