package com.torvibex.phrasebook;

import android.content.Context;

import com.torvibex.phrasebook.dictionary.DictionaryEngine;

public final class UsageTracker
{
	private DictionaryEngine tracker;
	private Context context;
	
	public UsageTracker(Context context)
	{
		tracker = new DictionaryEngine();
		this.context = context;
	}
	
	public final String getKey()
	{
		return (new StringBuilder()).append(tracker.getDictionaryMajorVersion()).append(".").append(tracker.getDictionaryMinorVersion()).toString();
	}
	
    public final void track(String langPairCode, String customPath)
    {
        tracker.open(langPairCode, customPath, DictionaryLoader.getPath(context, 2));
    }
    
    public final void flush()
    {
    	tracker.close();
    }
	
}
