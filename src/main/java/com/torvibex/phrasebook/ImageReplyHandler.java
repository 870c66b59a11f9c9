/*
 * Receives a loaded picture on the thread that created the handler and shows it in the bound
 * ImageView; the drawable arrives as the message object.
 */
package com.torvibex.phrasebook;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageReplyHandler extends Handler {
	final ImageLoader loader;
	final ImageView view;

	ImageReplyHandler(ImageLoader loader, ImageView view) {
		this.loader = loader;
		this.view = view;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		Drawable drawable = (Drawable) message.obj;
		view.setImageDrawable(drawable);
	}

}
