/*
 * Static helpers that decode image files into Bitmaps, write Bitmaps out as JPEG at quality 80,
 * and crop a stored image to the screen's aspect ratio in place. Decoding methods catch
 * OutOfMemoryError and retry with a larger inSampleSize or a smaller pixel config, so callers may
 * get a bitmap smaller than the file. makeCropFile reads the bounds first, computes a centred crop
 * rectangle, decodes, then hands the cropped bitmap to storeCropImage, which overwrites the source
 * file. storeBitmap and makeCropFile recycle the bitmaps they write; other returned bitmaps belong
 * to the caller.
 */
package com.selrelia.android.weather.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	private static final String TAG = "ImageUtils";
	/**
	 * 按采样率读取图片，内存不足时采样率加倍重试
	 * @param picPath
	 * @param simpleSize
	 * @return
	 */
	public static Bitmap scaleBitmap(String picPath, int simpleSize){
		Log.d("zy", "scaleBitmap picPath = " + picPath + " simpleSize = " + simpleSize);
    	Bitmap bitmap = null;
    	if(picPath != null){

    		FileInputStream is = null;
    		try {
				File file = new File(picPath);
				if(file != null && file.exists()){
					is = new FileInputStream(file); 
					
					BitmapFactory.Options opt = new BitmapFactory.Options();
					try{
						// A simpleSize of 1 decodes at full size without options; any other value
						// becomes inSampleSize, so 4 yields about a quarter of the width and
						// height.
						if(simpleSize == 1) {
							bitmap = BitmapFactory.decodeStream(is);
						} else {
							opt.inSampleSize = simpleSize;
							opt.inJustDecodeBounds = false;
							bitmap = BitmapFactory.decodeStream(is, null, opt);
						}
					} catch (OutOfMemoryError e) {
						// The first stream may be partly consumed, so the file is reopened and the
						// sample size doubles, e.g. 2 becomes 4; an OutOfMemoryError on this retry
						// is an Error, not an Exception, so it propagates to the caller.
						FileInputStream retryIs = new FileInputStream(file); 
						opt.inSampleSize = simpleSize*2;
						try {
							bitmap = BitmapFactory.decodeStream(retryIs, null, opt);
						} finally {
							retryIs.close();
						}
					} finally {
						// Closes the first stream whether decoding succeeded or failed.
						if(is != null) {
							is.close();
						}
					}
				} else {
					Log.d("zy", "scaleBitmap  not found pic ::: " + " picPath = " + picPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return bitmap;
	}
	
	/**
	 * 将bitmap以JPEG格式保存到picPath/picName，保存后回收bitmap
	 * @param context
	 * @param bitmap
	 * @param picPath
	 * @param picName
	 * @return 保存成功返回文件路径，否则返回null
	 */
	public static String storeBitmap(Context context, Bitmap bitmap, String picPath, String picName) {
		Log.d("zy", "storeBitmap picPath = " + picPath + " picPath = " + picPath + " picName = " + picName);
		if(bitmap == null) {
			Log.d("zy", "storeBitmap error bitmap is null");
		} 
		boolean isSuccess = false;		
		    File destPathFile = new File(picPath);
			// The mkdirs result is not checked; if the directory cannot be made, the failure
			// surfaces as an exception when the stream opens.
			if(destPathFile == null || !destPathFile.exists()){
				destPathFile.mkdirs();
			}
			String fileName = picPath + "/" + picName;
			File destFile = new File(fileName);
            // An existing file is removed so the new JPEG fully replaces it.
            if(destFile != null && destFile.exists()){
            	destFile.delete();
            }

			try {
				FileOutputStream fos = new FileOutputStream(destFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
				isSuccess = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every outcome, so the caller must not draw or reuse the bitmap after
				// this call.
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		
		Log.d("zy", "storeBitmap  " + (isSuccess ? "success" : "failed"));
		// The path is picPath + "/" + picName, e.g. "/pics" and "a.jpg" give "/pics/a.jpg".
		return isSuccess ? fileName : null;
	}
	/**
	 * 将图片以JPEG格式保存到指定文件
	 * @param image
	 * @param pictureFile
	 * @return
	 */
	public static boolean storeImage(Bitmap image, File pictureFile) {
		boolean isSuccess = false;
	    // Unlike storeBitmap, this method leaves the bitmap unrecycled.
	    if (pictureFile == null) {
	        Log.d(TAG, "Error creating media file, check storage permissions: ");
	        return isSuccess;
	    }
	    try {
	        FileOutputStream fos = new FileOutputStream(pictureFile);
	        image.compress(Bitmap.CompressFormat.JPEG, 80, fos);
	        fos.close();
	        isSuccess = true;
	    } catch (FileNotFoundException e) {
	        Log.d(TAG, "File not found: " + e.getMessage());
	    } catch (IOException e) {
	        Log.d(TAG, "Error accessing file: " + e.getMessage());
	    }
	    return isSuccess;
	}
	/**
	 * 按屏幕宽高比居中裁剪图片，并覆盖保存到原文件
	 * @param ctx
	 * @param filePath
	 * @return
	 */
	public static boolean makeCropFile(Context ctx, String filePath) {
		if (TextUtils.isEmpty(filePath))
			return false;
		Bitmap mBitmap = null;
		Bitmap mSaveBitmap = null;
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels; an
			// unreadable file leaves them 0 and the method returns false.
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, option);
			int bitW = option.outWidth;
			int bitH = option.outHeight;
			if (bitW == 0 || bitH == 0)
				return false;
			float bitRatio = (float)bitH / (float)bitW;
			int mWindowsW = SystemUtils.getScreenWidth(ctx);
			int mWindowsH = SystemUtils.getScreenHeight(ctx);
			if (mWindowsW == 0 || mWindowsH == 0)
				return false;
			float ratio = (float)mWindowsH / (float)mWindowsW;
			int beginX = 0;
			int beginY = 0;
			int cropW = 0;
			int cropH = 0;
			// Both ratios are height over width. For a 1080x1920 screen (1.78) and a 1000x2000
			// image (2.0), cropW is 1000, cropH is 1000*1920/1080 = 1777, and beginY is
			// (2000-1777)/2 = 111.
			if (bitRatio > ratio) {
				//按宽度切割
				cropW = bitW;
				cropH = cropW * mWindowsH / mWindowsW;
				beginX = 0;
				beginY = (bitH - cropH) / 2;
			} else if (bitRatio < ratio) {
				//按高度切割
				cropH = bitH;
				// For a 2000x1000 image (0.5) on the same screen, cropW is 1000*1080/1920 = 562
				// and beginX is (2000-562)/2 = 719.
				cropW = cropH * mWindowsW / mWindowsH;
				beginX = (bitW - cropW) / 2;
				beginY = 0;
			} else {
				// Equal ratios mean the file already fits the screen, so it is left untouched and
				// reported as success.
				return true;
			}
			option.inJustDecodeBounds = false;
			try {
				mBitmap = BitmapFactory.decodeFile(filePath, option);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				option.inSampleSize = 2;
				try {
					mBitmap = BitmapFactory.decodeFile(filePath, option);
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
				}
			}
			if (mBitmap != null) {
				mSaveBitmap = Bitmap.createBitmap(mBitmap, beginX, beginY, cropW, cropH);
				return storeCropImage(mSaveBitmap, new File(filePath));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// The return value of storeCropImage is computed before this block runs, so both
			// bitmaps are recycled only after the JPEG has been written.
			try {
				if (mSaveBitmap != null) {
					mSaveBitmap.recycle();
				}
				if (mBitmap != null) {
					mBitmap.recycle();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 保存裁剪后的图片，原文件可先重命名备份，保存失败时恢复
	 * @param image
	 * @param pictureFile
	 * @return
	 */
	public static boolean storeCropImage(Bitmap image, File pictureFile) {
		if (pictureFile == null) {
	        return false;
	    }
		String mRenamePath = "";
		boolean isSave = false;
		boolean isRename = false;
		try {
			if (pictureFile != null && pictureFile.exists()) {
				// The backup name is the full path plus the suffix, e.g. "bg.jpg" becomes
				// "bg.jpg_origin.jpg".
				mRenamePath = pictureFile.getPath() + "_origin.jpg";
				if (SystemUtils.mIsBgImageRenamed()) {
					isRename = pictureFile.renameTo(new File(mRenamePath));
				}
				// When renaming is off or the rename fails, the original is deleted before
				// writing, so no copy remains to restore.
				if (!isRename) {
					pictureFile.delete();
				}
			}
			FileOutputStream fos = new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		// 保存失败时恢复原文件
		try {
			// Every exception path reaches this point with isSave false; the backup is moved back
			// only if the earlier rename succeeded.
			if (!isSave && isRename && !TextUtils.isEmpty(mRenamePath)) {
				 File mOrignFile = new File(mRenamePath);
				 mOrignFile.renameTo(pictureFile);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    return false;
	}

	/**
	 * 将bitmap压缩到100kb以内
	 * @param image
	 * @return
	 */
    public static Bitmap compressBitmap(Context context, Bitmap image) {  
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();   
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);   
			int options = 100;   
			// Integer division means anything under 101 KB stops the loop, e.g. 103,423 bytes
			// gives 100. A 250 KB image is retried at quality 90, 80 and so on until it fits or
			// quality reaches 0.
			while ( baos.toByteArray().length / 1024>100 && options > 0) {   //循环判断如果压缩后图片是否大于100kb,大于继续压缩     
			baos.reset();//重置baos即清空baos   
			options -= 10;//每次都减少10   
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中 
			} 
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中   
			// The result is a new bitmap decoded from the compressed bytes; the input bitmap is
			// not recycled.
			Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
			return bitmap;
		}  
	
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}

	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	
	/**
	 * 获取bitmap，如果找不到文件就返回null
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static Bitmap getBitmap(Context context, String filePath) {
		Bitmap bitmap = null;
		// Returns null for an empty path or when FileUtils.isFileExist reports the file absent.
		if (TextUtils.isEmpty(filePath) || !FileUtils.isFileExist(context ,filePath))
			return null;
		FileInputStream is = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			is = new FileInputStream(filePath); 
			try {
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeStream(is, null, opt);
			} catch (OutOfMemoryError e) {
				// Each fallback reopens the file and shrinks memory use. A 2000x2000 image at
				// ARGB_8888 takes 16,000,000 bytes; the last attempt decodes 500x500 at RGB_565 (2
				// bytes per pixel), 500,000 bytes. A third OutOfMemoryError propagates to the
				// caller.
				try {
					is.close();
					is = new FileInputStream(filePath);
					opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
					opt.inSampleSize = 2;
					bitmap = BitmapFactory.decodeStream(is, null, opt);
				} catch (OutOfMemoryError e1) {
					is.close();
					is = new FileInputStream(filePath);
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inSampleSize = 4;
					bitmap = BitmapFactory.decodeStream(is, null, opt);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes whichever stream was opened last, including a reopened one.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
}
