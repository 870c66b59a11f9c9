/*
 * Opens a base in a DictionaryEngine of its own to read its version. getVersion joins major and
 * minor with a dot, so 2 and 5 give "2.5", and close releases that engine.
 */
package com.torvibex.phrasebook;

import android.content.Context;

import com.torvibex.phrasebook.dictionary.DictionaryEngine;

public final class BaseVersionReader
{
	private DictionaryEngine engine;
	private Context context;
	
	public BaseVersionReader(Context context)
	{
		engine = new DictionaryEngine();
		this.context = context;
	}
	
	public final String getVersion()
	{
		return (new StringBuilder()).append(engine.getDictionaryMajorVersion()).append(".").append(engine.getDictionaryMinorVersion()).toString();
	}
	
    public final void open(String storagePath, String base)
    {
        engine.open(storagePath, base, DictionaryLoader.getPath(context, 2));
    }
    
    public final void close()
    {
    	engine.close();
    }
	
}
