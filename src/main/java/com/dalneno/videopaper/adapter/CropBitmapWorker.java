/*
 * Decodes scaled bitmaps for crop items on a background thread through ThreadUtil2 and writes each
 * bitmap and rotation back into its CropItem. When the work is done it notifies the Handler given
 * to the constructor with a Message whose what code says which job finished: 0 for a whole list, 2
 * for one preview and 1 for the screen-sized bitmap.
 */
package com.dalneno.videopaper.adapter;

import android.os.Handler;
import android.os.Message;

import com.dalneno.videopaper.adapter.CropBitmapAdapter.CropItem;

import nordaria.media5.BitmapLoader;
import nordaria.util3.ThreadUtil2;

import java.util.List;

public class CropBitmapWorker {

	/**
	 * Receives every completion message, and each message is sent only after the item fields have
	 * been written.
	 */
	Handler handler;

	public CropBitmapWorker(Handler handler) {
		this.handler = handler;
	}

	public void cropAll(final List<CropItem> items, final int width, final int height) {
		ThreadUtil2.execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < items.size(); i++) {
					CropItem cropItem = items.get(i);
					BitmapLoader.DecodeResult result = BitmapLoader.decodeScaled(cropItem.path, width, height, true, true);
					cropItem.previewBitmap = result.bitmap;
					cropItem.rotation = result.rotation;
				}
				// One message with no obj covers the whole list and is sent after the last item is
				// decoded, so the receiver gets no per-item notice.
				Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
	}

	public void cropOne(final CropItem item, final int width, final int height) {
		ThreadUtil2.execute(new Runnable() {

			@Override
			public void run() {
				CropItem cropItem = item;
				BitmapLoader.DecodeResult result = BitmapLoader.decodeScaled(cropItem.path, width, height, true, true);
				cropItem.previewBitmap = result.bitmap;
				cropItem.rotation = result.rotation;
				Message msg = Message.obtain();
				msg.obj = cropItem;
				msg.what = 2;
				handler.sendMessage(msg);

			}
		});
	}

	public void cropToScreen(final CropItem item) {
		ThreadUtil2.execute(new Runnable() {

			@Override
			public void run() {
				// Uses a fixed 720x1280 target and a false last flag, unlike the preview calls,
				// and stores into screenBitmap, leaving previewBitmap unchanged.
				BitmapLoader.DecodeResult result = BitmapLoader.decodeScaled(item.path, 720, 1280, true, false);
				item.screenBitmap = result.bitmap;
				item.rotation = result.rotation;
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = item;
				handler.sendMessage(msg);

			}
		});
	}

}
