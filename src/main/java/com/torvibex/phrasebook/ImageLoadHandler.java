/*
 * Runs on the image loader's background thread. For each request it fetches the picture whose id
 * is in arg1, caches it, and replies to the requester's Messenger with a what=1 message holding
 * the drawable.
 */
package com.torvibex.phrasebook;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

final class ImageLoadHandler extends Handler {
	final ImageLoader loader;

	public ImageLoadHandler(ImageLoader imageLoader, Looper looper) {
		super(looper);
		loader = imageLoader;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		int pictureId = message.arg1;
		BitmapDrawable drawable = loader.getBitmap(pictureId);
		synchronized (loader.bitmapCache) {
			loader.bitmapCache.put(Integer.valueOf(pictureId), drawable);
			// The cache keeps insertion order, so once it grows past 100 entries, removing the
			// first key drops the oldest entry.
			if (loader.bitmapCache.size() > 100) {
				Object key = loader.bitmapCache.keySet().iterator().next();
				loader.bitmapCache.remove(key);
			}
		}

		try {
			// A RemoteException from the reply Messenger is only logged.
			message.replyTo.send(obtainMessage(1, drawable));
		} catch (RemoteException remoteException) {
			remoteException.printStackTrace();
		}
	}
}
