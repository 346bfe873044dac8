/*
 * Draws an activity's decor view into a bitmap, either below the status bar or whole. It saves the
 * bitmap as a PNG in the external cache folder and offers it through a share chooser along with
 * the text. Errors are not caught here; they go back to the caller.
 */
package com.selrelia.android.weather.utils;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

/**
 * Shares a screenshot of an activity: draws its window into a PNG under the external cache
 * folder and opens a chooser for ACTION_SEND with that picture and a text. Any failure is thrown,
 * and the callers then share the text alone.
 */
public class CaptureScreenUtils {

	/**
	 * The window below the status bar. The fourth argument is not used (callers pass null).
	 */
	public static void takeScreenShotToShare(Context context, Activity activity, String title,
			String unused, String text) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Rect frame = new Rect();
		// The top of the visible frame is the height taken by the status bar.
		decor.getWindowVisibleDisplayFrame(frame);
		share(context, capture(decor, frame.top), title, text);
	}

	/**
	 * The whole window, status bar area included. The fourth argument is not used.
	 */
	public static void takeWholeScreenShotToShare(Context context, Activity activity, String title,
			String unused, String text) throws Exception {
		share(context, capture(activity.getWindow().getDecorView(), 0), title, text);
	}

	private static Bitmap capture(View view, int top) {
		// A view not yet laid out has zero size, and createBitmap then throws; the caller receives
		// that exception.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - top,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting up by top puts the first row below the status bar at row 0: with a window 1920
		// tall and a top of 75, the bitmap has 1845 rows.
		canvas.translate(0, -top);
		view.draw(canvas);
		return bitmap;
	}

	private static void share(Context context, Bitmap bitmap, String title, String text)
			throws Exception {
		// The fixed name means each share overwrites the previous picture.
		File file = new File(context.getExternalCacheDir(), "share.png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
			// Recycled in finally, so the bitmap is freed even when writing fails.
			bitmap.recycle();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, title));
	}
}
