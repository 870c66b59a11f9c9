/*
 * Loads dictionary pictures into ImageViews without blocking the caller. loadInto uses a cached
 * drawable at once. Otherwise it sends the id to an ImageLoadHandler on a dedicated "loader"
 * thread, which fetches the picture through getBitmap, caches it and replies to an
 * ImageReplyHandler that sets the view. The cache is shared with that handler and synchronized.
 */
package com.torvibex.phrasebook;

import android.graphics.drawable.BitmapDrawable;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageLoader {
	final DictionaryController owner;
	/**
	 * Synchronized, insertion-ordered map from picture id to drawable, filled and trimmed by
	 * ImageLoadHandler.
	 */
	final Map bitmapCache;
	private ImageLoadHandler handler;
	private Looper looper;

	public ImageLoader(DictionaryController controller) {
		owner = controller;
		bitmapCache = Collections.synchronizedMap(new LinkedHashMap());
		HandlerThread thread = new HandlerThread("loader");
		thread.start();
		looper = thread.getLooper();
		handler = new ImageLoadHandler(this, looper);
	}

	/**
	 * Reads from the cache or, on a miss, from the controller's info data; it does not store the
	 * result itself.
	 */
	public final BitmapDrawable getBitmap(int pictureId) {
		BitmapDrawable bm = null;

		if (bitmapCache.containsKey(pictureId)) {
			bm = (BitmapDrawable) bitmapCache.get(pictureId);

		} else {
			Log.d(getClass().getSimpleName(), "load picture:" + pictureId);
			bm = owner.getDataEngine().getPicture(pictureId);
		}
		return bm;
	}

	public final void clearCache() {
		if (bitmapCache != null)
			bitmapCache.clear();
	}

	public final void loadInto(int picId, ImageView view) {
		BitmapDrawable bm = (BitmapDrawable) bitmapCache.get(picId);
		if (bm != null)
			view.setImageDrawable(bm);
		else {
			// Created on the calling thread, so the reply arrives on that thread's looper; the
			// caller needs one, such as the UI thread.
			ImageReplyHandler replyHandler = new ImageReplyHandler(this, view);
			Message message = Message.obtain(handler);
			message.replyTo = new Messenger(replyHandler);
			message.arg1 = picId;
			message.sendToTarget();
		}

	}

	/**
	 * Runs the task on the loader thread, queued behind any pending picture requests.
	 */
	public final void post(Runnable task) {
		handler.post(task);
	}

	/**
	 * Quitting the looper ends the loader thread, so later requests are no longer handled.
	 */
	public final void shutdown() {
		clearCache();
		if (looper != null)
			looper.quit();
	}
}
