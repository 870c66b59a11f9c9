/*
 * Runs a multi-file download on a worker thread and reports the outcome to LoadBase.handler. Each
 * attempt walks six file slots, skipping indexes in the skip list and calling
 * FileDownloader.download for the rest. Up to three attempts are made, three seconds apart. The
 * result message has what 0 for a cancel, 1 for success or 2 for final failure, with an Error
 * string in its bundle.
 */
package com.torvibex.phrasebook;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.LoadBase;

import java.util.ArrayList;

final class DownloadTask implements Runnable{
	final FileDownloader owner;
	final long baseSize;
	final ArrayList skipList;
	final String[] urls;
	final String[] fileNames;
	final long totalSize;
	final int storageType;

	DownloadTask(FileDownloader fileDownloader, long baseInstalled, ArrayList skipList, String[] fileUrls, String[] fileNames, long totalFileSize, int storage) {
		this.owner =  fileDownloader;
		this.baseSize = baseInstalled;
		this.skipList = skipList;
		this.urls = fileUrls;
		this.fileNames = fileNames;
		this.totalSize = totalFileSize;
		this.storageType = storage;
	}

	@Override
	public final void run() {
		Exception err = null;
		// Seeds the owner's completed-byte count so progress includes bytes installed before this
		// run.
		owner.baseBytes = baseSize;
		for (int i = 0; i < 3; i++){
			err = null;
			// Assumes urls and fileNames hold at least six entries. A retry repeats every slot,
			// but download returns at once for any file whose .sdc already exists.
			for (int j = 0; j < 6; j++){
				try{
					if (!owner.cancelled){		
						if (skipList.contains(j)){
							continue;
						}
						String baseFileName = "/" + fileNames[j] + ".tmp";
						owner.download(urls[j], baseFileName, totalSize, storageType, fileNames[j]);
					}
				}catch (Exception e){
					err = e;
					Log.e(this.getClass().getName(), "Unable to initialize the download for fileUrl=" + urls, err);
					// The first failing file ends this attempt, and the remaining files wait for
					// the next attempt.
					break;
				}
			}
			if (owner.cancelled){
				Message m = new Message();
				Bundle b = new Bundle();
				// signal to react on cancelling
				b.putString("Error", "");
				m.what = 0;
				m.setData(b);
				LoadBase.handler.sendMessage(m);
				return;
			}else{
				if (!owner.cancelled && (err == null)){
					Message m = new Message();
					Bundle b = new Bundle();				
					b.putString("Error", "NO_ERROR");
					m.what = 1;
					m.setData(b);				
					LoadBase.handler.sendMessage(m);
					return;
				}else if (owner.cancelled || (i < 2)){
					try{
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					break;
				}
			}
		}
		Message m = new Message();
		Bundle b = new Bundle();
		// Clears the flag so a later download on the same owner starts uncancelled.
		owner.cancelled = false;
		b.putString("Error", (err != null) ? err.getMessage() : null);
		m.what = 2;
		m.setData(b);
		LoadBase.handler.sendMessage(m);
	}
}
