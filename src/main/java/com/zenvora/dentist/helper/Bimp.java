/*
 * Process-wide picture-picking state plus a memory-bounded decoder. TestPicActivity appends chosen
 * paths to drr and counts them against its nine-picture cap, and revitionImageSize decodes one
 * path at a reduced sample size. Nothing here ever clears the lists, so they carry over between
 * screens until a caller empties them.
 */
package com.zenvora.dentist.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pictures picked for the screen being edited: drr holds their paths, bmp their thumbnails
 * (built on worker threads, set on the UI thread).
 */
public class Bimp {
	public static int max = 0;
	/**
	 * A plain ArrayList with no synchronization, unlike bmp; TestPicActivity appends to it on the
	 * UI thread.
	 */
	public static List<String> drr = new ArrayList<String>();
	/**
	 * Collections.synchronizedList makes single adds and gets atomic across threads, but iterating
	 * it still needs a synchronized (bmp) block.
	 */
	public static List<Bitmap> bmp = Collections.synchronizedList(new ArrayList<Bitmap>());

	/**
	 * Decodes the file scaled down by powers of two until both sides are at most 1000 pixels.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and no pixels, so the scale is chosen
		// before any pixel memory is used.
		options.inJustDecodeBounds = true;
		FileInputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 1;
		// Worked example: for 3000 x 2000, 3000/1 and 3000/2 are over 1000 and 3000/4 = 750, so
		// scale becomes 4 and the result is about 750 x 500. Integer division means a width of
		// 1999 needs only scale 2 (1999/2 = 999).
		while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		in = new FileInputStream(path);
		// A stream cannot be rewound after the bounds pass, so the file is opened again for the
		// real decode at inSampleSize.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		// A file the decoder cannot read ends here as an IOException instead of a null return.
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		return bitmap;
	}
}
