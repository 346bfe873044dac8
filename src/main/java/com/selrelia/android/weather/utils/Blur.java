/*
 * Blurs a picture in memory and saves it as a JPEG. The picture is decoded subsampled, then three
 * rounds of a horizontal and a vertical box blur run over an int pixel array. The source and
 * result bitmaps are recycled on every path. Each entry point reports success as a boolean and
 * never throws.
 */
package com.selrelia.android.weather.utils;

import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Makes the blurred twin of a city background: decodes the picture at a reduced size, blurs it
 * and writes it as a JPEG to the given path (which has no extension).
 */
public class Blur {

	/**
	 * The window is 2 × 6 + 1 = 13 pixels wide.
	 */
	private static final int RADIUS = 6;
	/**
	 * Repeated box blurs come close to a Gaussian blur.
	 */
	private static final int PASSES = 3;

	/**
	 * Decodes at a quarter of the size. False when nothing was written.
	 */
	public static boolean blurFile(Context context, String srcPath, String dstPath) {
		// The context argument is not read.
		return blurFile(srcPath, dstPath, 4, 90);
	}

	/**
	 * The fallback when blurFile fails: an eighth of the size and a lower JPEG quality.
	 */
	public static boolean blurFileWithMoreLoss(Context context, String srcPath, String dstPath) {
		return blurFile(srcPath, dstPath, 8, 70);
	}

	private static boolean blurFile(String srcPath, String dstPath, int sampleSize, int quality) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a 2000x1600 file as 500x400, which cuts memory by
			// sixteen.
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(srcPath, options);
			if (bitmap == null) {
				return false;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			int[] temp = new int[pixels.length];
			// Each round blurs the rows into temp, then blurs the columns of temp back into
			// pixels, so the result always ends in pixels.
			for (int i = 0; i < PASSES; i++) {
				boxBlur(pixels, temp, width, height, 1, width);
				// Swapping the length and line arguments and their steps makes the same routine
				// walk the columns: one step moves down a row, which is width entries on.
				boxBlur(temp, pixels, height, width, width, 1);
			}
			Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			FileOutputStream out = new FileOutputStream(dstPath);
			try {
				// compress returns false when nothing was written, and that becomes the caller's
				// result.
				return blurred.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
				blurred.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every exit, so the decoded source is always freed.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * One box-blur pass along lines of length len (step apart within a line, lineStep apart
	 * between lines), the edges repeated; src and dst hold the same image.
	 */
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
		// A running sum is kept for each channel: each output pixel costs one add and one
		// subtract, whatever the radius.
		int size = RADIUS * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			// Primes the sums with the window centred on position 0; clamping repeats the first
			// pixel for the six positions before the edge, so it weighs 7 of the 13.
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int p = src[start + clamp(i, len) * step];
				// The unsigned shift keeps alpha in 0..255 where a signed shift would go negative;
				// the largest sum, 13 × 255 = 3315, fits easily.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Division truncates, so a window summing to 1305 gives 100.
				dst[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
				// Slides the window on by one: the pixel entering on the right is added and the
				// one leaving on the left is subtracted.
				int in = src[start + clamp(i + RADIUS + 1, len) * step];
				int out = src[start + clamp(i - RADIUS, len) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
