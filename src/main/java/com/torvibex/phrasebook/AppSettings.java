package com.torvibex.phrasebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class AppSettings {
    private static AppSettings instance;
    private static SharedPreferences prefs;
    private static HashMap cache = new HashMap(1);
	private Context context;

    private AppSettings() {
        
    }

    public synchronized static AppSettings getInstance(SharedPreferences prefs) { 
        if (instance == null) {
            instance = new AppSettings();
        }
        
        AppSettings.prefs = prefs;
        
        return instance;
    }
    
    
    public final void setContext(Context context)
    {
    	this.context = context;
    }
    
}
