package com.torvibex.phrasebook;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.LoadBase;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads base files over HTTP into paths[storage], resuming a partial ".tmp" file, and posts
 * progress to the UI thread.
 */
public final class FileDownloader {
	TextView statusView;
	ProgressBar progressBar;
	private Button button;
	Context context;
	/**
	 * Indexed by storage type: 1 is external storage, 2 is the private "files" directory. Index 0
	 * stays null.
	 */
	private String[] paths = new String[3];
	
	/** Length of the current file download, including the part downloaded before. */
	private long totalBytes;
	
	/** Posts progress updates to the UI thread. */
	private final Handler handler = new Handler();
	
	/** Number of bytes of the already completed files. */
	long baseBytes;
	
	/** Number of bytes downloaded of the current file in this session. */
	long downloadedBytes = 0;
	
	/** Number of bytes of the current file downloaded in a previous session. */
	private long resumeOffset = 0;
	
	private FileOutputStream output;
	
	private InputStream input;
	
	// Set when the user cancels the download
	volatile boolean cancelled = false;
	
	String sizeText;
	String downloadedText;

	public FileDownloader(Context context, TextView statusView, ProgressBar progressBar, Button button) {
		this.context = context;
		this.statusView = statusView;
		this.progressBar = progressBar;
		this.button = button;
		paths[1] = "/sdcard/" + context.getString(R.string.shdd_brand_dictonary);
		paths[2] = context.getDir("files",Context.MODE_PRIVATE).getAbsolutePath();
		progressBar.setIndeterminate(true);		
		button.setOnClickListener(new DownloadButtonListener(this));
	}

	/**
	 * Returns pair of numbers available and total storage bytes for storage type "storageType"
	 * @param storageType Location to check: 1 for external storage, 2 for the data directory
	 * @return Pair of available and total storage size in bytes 
	 */
	public static long[] getStorageInfo(int storageType){
		long[] sizeInfo = new long[2];
		File path;
		switch (storageType){
		case 1:
			path = Environment.getExternalStorageDirectory();
			break;
		case 2:
			path = Environment.getDataDirectory();
			break;
		default:
			return sizeInfo;
		}
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long allBlocks = stat.getBlockCount(); 
        sizeInfo[0]=availableBlocks * blockSize;
    	sizeInfo[1]=allBlocks * blockSize;
    	return sizeInfo;
	}

	/**
	 * Cancels the downloading process. 
	 */
	public final void cancel() {
		cancelled = true;
	}

	/**
	 * Starts to download base files from server in a new thread.<br>
	 * @param storage Storage type to download to.
	 * @param totalFileSize Total size of all files to download.
	 * @param baseInstalled Number of bytes already installed.
	 * @param fileNames Name of every file to download.<br>
	 * @param fileUrls URL for every file to download.<br>
	 * @param indexList Indexes of the files to skip.
	 */
	public final synchronized void startDownload(int storage, long totalFileSize, long baseInstalled, String[] fileNames, String[] fileUrls, ArrayList indexList){
		DownloadTask runnable = new DownloadTask(this, baseInstalled, indexList, fileUrls, fileNames, totalFileSize, storage); 
		new Thread(runnable).start();
	}

	/**
	 * Downloads one file into its temporary name, resuming a partial download,
	 * and renames it to the .sdc name when complete.<br>
	 * @param fileUrl Source location of the base.
	 * @param fileName Temporary name of the file on the storage.<br>
	 * @param fileSize Total size of all files to download in bytes.<br>
	 * @param storage Storage type to download to.
	 * @param baseName Name of the base; nothing is downloaded if empty.
	 * @throws IOException 
	 */
	final synchronized void download(String fileUrl, String fileName, float fileSize, int storage, final String baseName) throws IOException {
		long downloadedSizeCurrent = 0;
		boolean currentAvailable = false;
		long tmpSize = 0;

		File tempFile = new File(paths[storage] + fileName);
		File sdcFile = new File(paths[storage] + fileName.substring(0, fileName.length() - 4)+".sdc");
		if (!sdcFile.exists() && baseName.compareTo("") != 0){
			URL url = new URL(fileUrl.replace(" ", "%20"));
			URLConnection urlConnection = url.openConnection();
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(10000);
			long existingFileSize = 0;
			if (tempFile.exists()){
				currentAvailable = true;
				existingFileSize = tempFile.length();
				// Asks the server to continue after the bytes already on disk, e.g. 1000 bytes
				// gives "bytes=1000-".
				urlConnection.setRequestProperty("Range", "bytes=" + existingFileSize + "-");
			}

			try{
				urlConnection.connect();
			}catch (IOException e){
				throw new IOException(context.getText(R.string.shdd_not_base_error_connection).toString());
			}
			try{
				input = urlConnection.getInputStream();
				// a server that ignores the range sends the whole file: write it anew
				if (currentAvailable && ((HttpURLConnection) urlConnection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
					currentAvailable = false;
					existingFileSize = 0;
				}
				// Appends when resuming, so the partial data is kept.
				output = openOutput(fileName, currentAvailable, storage);
			}catch (IOException e){
				if (input != null)
					input.close();
				throw new IOException(context.getString(R.string.shdd_not_base_error_host_unresolved, fileUrl));
			}
			progressBar.setIndeterminate(false);
			long length = urlConnection.getContentLength();
			// The content length covers only the bytes still to come, so the file's full size is
			// that length plus the bytes already on disk.
			totalBytes = length + existingFileSize;
			sizeText = LoadBase.formatSize(fileSize);
			resumeOffset = existingFileSize;
			byte[] buffer = new byte[16384];
			int read;
			try{
				while ((read = input.read(buffer)) > 0){
					output.write(buffer, 0, read);
					downloadedSizeCurrent = downloadedSizeCurrent + read;
					downloadedBytes = downloadedSizeCurrent;
					downloadedText = LoadBase.formatSize(baseBytes + downloadedBytes);
					postProgress(fileSize);
					if (cancelled){
						break;
					}
				}
			}catch (IOException e){
				output.close();
				input.close();
				throw new IOException(context.getText(R.string.shdd_not_base_error_timeout_connection).toString());
			}
			output.close();
			input.close();
			// Bytes still missing, e.g. 5000 total − 1000 resumed − 4000 read = 0, which means the
			// file is complete.
			tmpSize = totalBytes - resumeOffset - downloadedBytes;

			if (cancelled && (tmpSize > 0)){
				// Download was cancelled before completion - keep the temporary file
			}else{
				// Need to restore origin name of the file
				baseBytes = (baseBytes + downloadedBytes);
				resumeOffset = 0;
				downloadedBytes = 0;
				if (!tempFile.renameTo(sdcFile)){
					throw new IOException();
				}
				// A cancel that came after the last byte is dropped, because the file is complete
				// anyway.
				cancelled = false;
			}
		}
	}

	/**
	 * Returns null for a storage type other than 1 or 2.
	 */
	private synchronized FileOutputStream openOutput(String filePath, boolean append, int storage) throws FileNotFoundException {
		FileOutputStream output = null;
	    switch (storage){
	    case 1:
	    	output = new FileOutputStream(paths[storage] + filePath, append);
	    	break;
	    case 2:
	    	output = new FileOutputStream(context.getDir("files",Context.MODE_PRIVATE).getAbsolutePath() + filePath, append);
	    	break;
	    }
		return output;
	}

	/**
	 * Adds ProgressUpdater to the handler.
	 */
	private synchronized void postProgress(float fileSize) {
		ProgressUpdater progressUpdater = new ProgressUpdater(this, fileSize);
		handler.post(progressUpdater);
	}
	
	/**
	 * Returns number of downloaded bytes in the base.<br>
	 * @param fileNames Filenames for a base.
	 * @return Number of downloaded bytes.
	 */
	public final long[] getDownloadedSizes(String[] fileNames, int[] sizes) {
		long[] downloaded = new long[3]; 
		for (int storage = 1; storage < 3; storage++){
			for (int i = 0; i< 2; i++){
				String baseFileName = "/" + fileNames[i];
				File tempFile = new File(paths[storage] + baseFileName + ".tmp");
				File file = new File(paths[storage] + baseFileName + ".sdc");
	            if (storage<2){
	            	downloaded[0]+=sizes[i];
	            }
				if (file.exists()){
					downloaded[storage]+=file.length();
				}
				else if (tempFile.exists()){
					downloaded[storage]=downloaded[storage]+tempFile.length();
				}
			}
		}
		return downloaded;
	}
}
