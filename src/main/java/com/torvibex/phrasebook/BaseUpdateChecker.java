package com.torvibex.phrasebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

import java.io.File;
import java.util.HashMap;

/**
 * Finds installed base files that are older than the versions listed in the string resources, or
 * whose size is wrong, and deletes them. It also keeps the app's versionCode in the "Settings"
 * preferences.
 */
public final class BaseUpdateChecker { 
	private Context context;
	
	public BaseUpdateChecker(Context context){
		this.context = context;
		loadBaseIdentifiers();		
	}
    
    /**
     * Both maps are keyed by base name as read from resources, and both hold strings, so sizes are
     * parsed when used.
     */
    private HashMap versionByName = new HashMap();
    private HashMap sizeByName = new HashMap();
    private int lastUpdateVersionCode;
    private int[] dictionaryIds; 
    private int[] soundIds; 
    private int[] morphIds;    
   
	/**
	 * A trailing slash is not doubled: "/data/x" or "/data/x/" with base "abc" both give
	 * "/data/x/abc.sdc".
	 */
	public static File getBaseFile(String storagePath, String base){
		String pathElement = "";
		if (!storagePath.endsWith("/")){
			pathElement = "/";
		}
		return new File(storagePath + pathElement + base+".sdc");
    }
    
    private String getResourceString(int id){
    	return context.getString(id);    	
    }
    
	/**
	 * Deletes every installed base of the list that is outdated or damaged.
	 * @param baseIds Resource ids of the base names.
	 * @param storagePath Path to installed bases.
	 * @return True if at least one base was removed.
	 */
    private boolean removeOutdatedBases(int[] baseIds, String storagePath) {
    	boolean basesWereOutdated = false;
    	for (int id : baseIds) {
    		String base = getResourceString(id);
    		// An empty resource name means no base is configured for that slot, so it is skipped.
    		if (!base.equals("") && getBaseFile(storagePath, base).exists() && (isBaseOutdated(storagePath, base))) {
    			File baseFile = getBaseFile(storagePath, base);
    			if (baseFile.exists()){
    				Log.i("UpdateBase", "Base " + baseFile.getAbsolutePath() + " need update");
    				baseFile.delete();
    			}
    			basesWereOutdated = true;
    		}
    	}
    	return basesWereOutdated;
    }

    /**
     * @param storagePath
     * @param base
     * @return Is newer version of base available
     */
	private boolean isBaseOutdated(String storagePath, String base) {
		ErrorCode errCode = ErrorCode.ERROR_NO;
		BaseVersionReader versionReader = new BaseVersionReader(context);
		String installedVersion = null;
		try {
			versionReader.open(storagePath, base);
			installedVersion = versionReader.getVersion();
		} catch (Exception e) {
			errCode = ErrorCode.ERROR_JNI;
			return false;
		}finally{			 
			if (errCode == ErrorCode.ERROR_NO){
				versionReader.close();
			}
		}
		// When either version is "0.0" or unknown, only the file length is checked against the
		// expected size. A size string that is not a decimal number throws NumberFormatException.
		if (installedVersion == null || installedVersion.equals("0.0") || ((String) versionByName.get(base)).equals("0.0")){
			//either no key installed or new key is not present - cannot check versions
			if (getBaseFile(storagePath, base).length() != Long.parseLong((String) sizeByName.get(base))){
				//Base is damaged
				return true;
			}
			return false;
		}else{
			return (isVersionLower(installedVersion, (String) versionByName.get(base)));
		}
	}

    /**
	 * Load names, versions and sizes of the base files.
	 */
	private void loadBaseIdentifiers() {
		SharedPreferences localPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		// -1 when nothing is saved yet, so any real versionCode counts as an update on the first
		// run.
		lastUpdateVersionCode = localPreferences.getInt("versionCode", -1);
		int[] baseIds = {
				R.string.shdd_id_dictonary_part1,
				R.string.shdd_id_dictonary_part2,
				R.string.shdd_id_sound_part1,
				R.string.shdd_id_sound_part2,
				R.string.shdd_morph_id1,
				R.string.shdd_morph_id2
		};
		dictionaryIds = new int[]{
				R.string.shdd_id_dictonary_part1,
				R.string.shdd_id_dictonary_part2
		};
		soundIds = new int[]{
				R.string.shdd_id_sound_part1,
				R.string.shdd_id_sound_part2
		};
		morphIds = new int[]{
				R.string.shdd_morph_id1,
				R.string.shdd_morph_id2
		};		
		int[] versionIds = {
				R.string.shdd_id_dictonary_version1,
				R.string.shdd_id_dictonary_version2,
				R.string.shdd_id_sound_version1,
				R.string.shdd_id_sound_version2,
				R.string.shdd_morph_version1,
				R.string.shdd_morph_version2	
		};
		int[] sizeIds = {
				R.string.shdd_id_dictonary_size1,
				R.string.shdd_id_dictonary_size2,
				R.string.shdd_id_sound_size1,
				R.string.shdd_id_sound_size2,
				R.string.shdd_morph_size1,
				R.string.shdd_morph_size2
		};
		// baseIds, versionIds and sizeIds are parallel: index i of each describes the same base,
		// so their order must match.
		for (int i = 0; i<baseIds.length; i++){
			String base  = getResourceString(baseIds[i]);
			String version = getResourceString(versionIds[i]);
			versionByName.put(base, version);
			String sizeText = getResourceString(sizeIds[i]);
			sizeByName.put(base, sizeText);
		}
	}

    /**
	 * Compares 2 base versions.<br>
	 * @return True if the 1st version is lower than the 2nd.<br>
	 */
	private static boolean isVersionLower(String currentVersion, String newVersion) {
			try{
				float currentVer = Float.parseFloat(currentVersion);
				float newVer = Float.parseFloat(newVersion);
				return currentVer < newVer;
			}catch(Exception e){
				throw new NumberFormatException();
			}
	}

	
	/**
	 * Saves the application version code if it is newer than the saved one.
	 * @return True if the application was updated.
	 */
	public final boolean updateSavedVersion(){
		boolean appUpdated = false;
        PackageInfo packageInfo;
        int appVersion = 0;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        appVersion = packageInfo.versionCode;
			if (appVersion > lastUpdateVersionCode) {
				appUpdated = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (appUpdated){
			lastUpdateVersionCode = appVersion;
			SharedPreferences localPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = localPreferences.edit();
			editor.putInt("versionCode", lastUpdateVersionCode);
			editor.commit();
		}
		return appUpdated;
	}
	
    /**
	 * Check all installed bases for update availability. If base is outdated, remove it from hard disk
	 * @return True if at least one base was outdated and removed.
	 */
    public final boolean needsUpdate() {
    	boolean basesNeedUpdate = false;
        String storagePath = DictionaryLoader.getPath(context, AppSettings.getStorageBase());
        basesNeedUpdate|=removeOutdatedBases(dictionaryIds, storagePath);
        storagePath = DictionaryLoader.getPath(context, AppSettings.getStorageSound());
        basesNeedUpdate|=removeOutdatedBases(soundIds, storagePath);   
        storagePath = DictionaryLoader.getPath(context, AppSettings.getStorageMorph());       
        basesNeedUpdate|=removeOutdatedBases(morphIds, storagePath);        
        return basesNeedUpdate;
    }
}
