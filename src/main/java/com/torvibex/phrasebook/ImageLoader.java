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
	final Map bitmapCache;
	private ImageLoadHandler handler;
	private Looper looper;

	public ImageLoader(DictionaryController dictionarycontroller) {
		owner = dictionarycontroller;
		bitmapCache = Collections.synchronizedMap(new LinkedHashMap());
		HandlerThread handlerthread = new HandlerThread("loader");
		handlerthread.start();
		looper = handlerthread.getLooper();
		handler = new ImageLoadHandler(this, looper);
	}

	public final BitmapDrawable getBitmap(int is_int) {
		BitmapDrawable bm = null;

		if (bitmapCache.containsKey(is_int)) {
			BitmapDrawable sub = (BitmapDrawable) bitmapCache.get(is_int);
			bm = sub;

		} else {
			Log.d(getClass().getSimpleName(), "load picture:" + is_int);
			BitmapDrawable drawable = owner.getDataEngine().getPicture(is_int);
			bm = drawable;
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
			ImageReplyHandler replyhandler = new ImageReplyHandler(this, view);
			Message message = Message.obtain(handler);
			message.replyTo = new Messenger(replyhandler);
			message.arg1 = picId;
			message.sendToTarget();
		}

	}

	public final void post(Runnable run) {
		handler.post(run);
	}

	public final void shutdown() {
		clearCache();
		if (looper != null)
			looper.quit();
	}
}
