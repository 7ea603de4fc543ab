/*
 * Decodes a local image on a new thread for each call, shrunk so neither side exceeds 480 px. It
 * posts the bitmap to the main looper to set it on the ImageView. A failed decode leaves the view
 * unchanged.
 */
package com.sina.squaredance.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 本地图片缩小后加载到ImageView
 */
public class ImageLoader {

	private static final int MAX_SIZE = 480;
	private static ImageLoader instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void loadImage(final String path, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int sample = 1;
				// The sample doubles until both sides fit: 2000x1500 goes 1, 2, 4, 8, giving about
				// 250x187.
				while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}
}
