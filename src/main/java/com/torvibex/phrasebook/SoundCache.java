/*
 * Owns a "soundCache" folder under the app cache directory. The constructor creates the folder and
 * throws IllegalStateException if it cannot. clearCache empties the file list, which is static and
 * so shared by every instance, and deletes each entry directly inside the folder.
 */
package com.torvibex.phrasebook;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;


public final class SoundCache
{

    public SoundCache(Context context)
    {
        this.context = context;
        this.cacheDir = context.getCacheDir().getAbsolutePath() +"/soundCache";
        File file = new File(this.cacheDir);
        if(!file.exists() && !file.mkdirs())
            throw new IllegalStateException();
    }



    public final void clearCache()
    {
        cachedFiles.clear();
        File files[] = (new File(cacheDir)).listFiles();
        int i = 0;
        do
        {
            // listFiles returns null when the folder is missing or unreadable, and then nothing is
            // deleted.
            if(files == null || i >= files.length)
                break;
            File file = files[i];
            if(file.exists())
                file.delete();
            i++;
        } while(true);
    }

    
    private String cacheDir;
    private Context context;
	private static ArrayList cachedFiles = new ArrayList();
}
