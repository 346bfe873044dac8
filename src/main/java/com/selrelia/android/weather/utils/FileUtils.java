/*
 * Resolves and creates the app's storage folders, builds file names for cached background images
 * and their blurred copies, and checks whether downloaded files are complete. The
 * getExternalCache* methods share one fallback chain: first a mounted volume reported by
 * StorageManager through reflection, then primary external storage, then /mnt/sdcard, then /udisk.
 * Every folder-returning method builds its paths from those roots. Some of the download checks
 * compare a file's MD5 with an expected one, and some of them delete the file and its database
 * rows on a mismatch. All members are static, and the only state is constant strings.
 */
package com.selrelia.android.weather.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selrelia.android.weather.dotstatistics.DeviceInfo;
import com.selrelia.android.weather.provider.DbManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FileUtils {
	
	/**
	 * Suffix shared by getBlurImageName, getBlurImageName2 and getBlurPath, so a blurred copy's
	 * name is always its original's name plus this tag.
	 */
	private static final String BLUR_TAG = "_blur";
	
	/**
	 * Inserts the blur tag before the last extension, so "rain.jpg" gives "rain_blur.jpg" and
	 * "a.b.png" gives "a.b_blur.png". A null or empty name gives "". A name with no dot makes
	 * lastIndexOf return -1, and substring(0, -1) then throws.
	 */
	public static String getBlurImageName(String fileName) {
		StringBuffer result = new StringBuffer();
		if (!TextUtils.isEmpty(fileName)) {
			result.append(fileName.substring(0,fileName.lastIndexOf(".")));
			result.append(BLUR_TAG);
			result.append(fileName.substring(fileName.lastIndexOf(".")));
		}
		return result.toString();
	}
	
	@SuppressWarnings("unused")
	public static final Bitmap getCropBackground(Context context,
			 int resID) {
		DisplayMetrics display = context.getResources().getDisplayMetrics(); 
		int mScreenWidth = display.widthPixels;
		int mScreenHeight = display.heightPixels;
		float mScreenRatio = mScreenWidth/mScreenHeight;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds = true;  
		BitmapFactory.decodeResource(context.getResources(), resID, options);
		int mImageWidth = options.outWidth;
		int mImageHeight = options.outHeight;
		if (mImageHeight == 0) {
			return null;
		}
		float mImageRatio = mImageWidth/mImageHeight;
		Bitmap orignBitmap = BitmapFactory.decodeResource(
		context.getResources(), resID);
		// 左右裁剪（结果未被使用）
		if (mScreenRatio < mImageRatio) {
			int mWidth = (int) ((mScreenRatio) * mImageHeight);
			int mStartX = (mImageWidth - mWidth) / 2;
			Bitmap.createBitmap(orignBitmap, mStartX, 0, mWidth,
									   mImageHeight);
			
		}
		return null;
	}

	/**
	 * Picks a fixed folder on the SD card when checkSDCard reports it mounted, and a fixed
	 * app-private folder otherwise. It creates the folder and a .nomedia marker before returning
	 * the path, which ends with a slash.
	 */
	public static String getSavePath() {
		String filePath ;
		if(checkSDCard()){
			filePath = "/mnt/sdcard/Android/data/icweather/" ;
		}else {
			filePath = "/data/data/com.selrelia.android.weather/icweather/";
		}
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// An empty .nomedia file tells the Android media scanner to skip this folder, so cached
		// images stay out of the gallery. A failure to create it is only printed, and the path is
		// still returned.
		File nomedia = new File(filePath, ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath ;
	}
   
	/**
	 * Appends the tag to the whole path, extension included, so "bg.jpg" becomes "bg.jpg_blur".
	 * Null or empty input gives "".
	 */
	public static String getBlurImageName2(String filePath) {
		StringBuffer result = new StringBuffer();
		if (!TextUtils.isEmpty(filePath)) {
			result.append(filePath);
			result.append(BLUR_TAG);
		}
		return result.toString();
	}
   
	/**
	 * If no storage root is found, getExternalCacheDir returns "" and the result is fileDir alone.
	 */
	public static String getWeatherFolderPath(Context context,String fileDir) {
		return getExternalCacheDir(context) + fileDir;
	}
	
	/**
	 * Cached images are named by their MD5 inside the hidden folder. An MD5 of "abc" gives
	 * "<hidden root>abc", and getBlurPath gives "<hidden root>abc_blur".
	 */
	public static String getNormalPath(Context context,String md5) {
		return getExternalCacheDirHide(context) +md5 ;
	}
	
	public static String getBlurPath(Context context,String md5) {
		return getExternalCacheDirHide(context) +md5+BLUR_TAG ;
	}
	
	/**
	 * Copies an asset to destPath only when destPath does not yet exist. An existing destination
	 * returns true without any copying. A null path or an asset that cannot be opened returns
	 * false. An IOException while writing returns false, and the partly written file may remain.
	 */
	public static boolean copyFile(Context context,String srcPath,String destPath) {
		boolean success = true ;
		if ( srcPath == null || destPath == null ) {
			return false ;
		}
		InputStream in = null;
		try {
			AssetManager assets = context.getAssets();
			in = assets.open(srcPath);
		} catch (IOException e) {

			return false ;
		}
		File f1 = new File(destPath);
		if (!f1.exists()) {
			try {
				f1.createNewFile();
				FileOutputStream out = new FileOutputStream(f1);
				if (in != null) {
					copy(in, out);
					in.close();
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				success = false ;
			}
		}
		return success ;
	}
	
	/**
	 * Returns the byte count, or -1 when it exceeds Integer.MAX_VALUE (2147483647). The full copy
	 * has still been written in that case.
	 */
	private static int copy(InputStream input, OutputStream output)
			throws IOException {
		long count = copyLarge(input, output);
		if (count > 2147483647L) {
			return -1;
		}
		return (int) count;
	}
	
	private static long copyLarge(InputStream input, OutputStream output)
			throws IOException {
		// Reads in 4096-byte chunks until read returns -1 at end of stream. Each chunk writes only
		// the n bytes actually read, because the last chunk is usually shorter.
		byte[] buffer = new byte[4096];
		long count = 0L;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}
	
	/**
	 * 检查是否已经存在SDCARD
	 */
	 public static boolean checkSDCard(){  	      
         // Only the exact MEDIA_MOUNTED state counts. Read-only or shared states return false.
         String flag = android.os.Environment.getExternalStorageState();  
         // 判断SdCard是否存在  
         if (flag.equals(android.os.Environment.MEDIA_MOUNTED)){  
             return true;  
         }  
         return false;  
     } 

	 /**
     * 根据包名创建备份目录
     */
    public static String setMkdir(Context context) {
        // Same scheme as getSavePath, but the folder is named after the running package, so each
        // package gets its own folder. It also creates a .nomedia marker.
        String pcgName = context.getPackageName();
        String filePath;
    	if(checkSDCard()){
    		filePath = "/mnt/sdcard/" + pcgName + "/icweather/" ;
    	}else {
    		filePath = "/data/data/" + pcgName + "/icweather/";
    	}
        File file = new File(filePath);
        if (!file.exists()) {
            boolean success = file.mkdirs();
            Log.v("dev_user", "\u93c2\u56e6\u6b22\u6d93\u5d85\u74e8\u9366\ufffd  \u9352\u6d98\u7f13\u93c2\u56e6\u6b22    " + success);
        }else {
        	Log.v("dev_user", "\u93c2\u56e6\u6b22\u701b\u6a3a\u6e6a" + filePath);
        }
        
        File nomedia = new File(filePath, ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

        return filePath;
    } 
	/**
	 * True only for an existing regular file, so a directory at path returns false. new File
	 * throws on a null path.
	 */
	public static boolean isFileExist(String path) {
		boolean isExitst = false;
		File file = new File(path);
		if(file != null && file.exists() && file.isFile()){
			isExitst = true;
		}
		return isExitst;
	}
	/**
	 * Unlike the one-argument overload, this also returns true for a directory. The context is not
	 * read.
	 */
	public static boolean isFileExist(Context context,String path) {
		boolean isExitst = false;
		File file = new File(path);
		if(file != null && file.exists()){
			isExitst = true;
		}
		return isExitst;
	}
	/**
	 * Returns File.delete's result, so a missing file or a failed delete both give false. The path
	 * is logged only when the file exists.
	 */
	public static boolean deleteFile(Context context,String path) {
		boolean isExitst = false;
		File file = new File(path);
		if(file != null && file.exists()){
			LogTool.getIns(context.getApplicationContext()).d("deleteFile", path);
			isExitst = file.delete();
		}
		return isExitst;
	}
	/**
	 * Recomputes the MD5 of the cached file named by md5 and compares it case-sensitively. On a
	 * mismatch it deletes the file and the city background rows keyed by this md5, so a later
	 * check reports it absent. An IOException while hashing returns false and leaves the file in
	 * place.
	 */
	public static boolean checkDownloadOrignFile(Context context, String md5) {
		boolean isExitst = false;
		if (TextUtils.isEmpty(md5)) {
			return isExitst;
		}
		String path = getNormalPath(context,md5);
		File file = new File(path);
		if(file != null && file.exists()){
			try {
				String mFileMd5  = MD5Util.getFileMD5String(file);
				if (md5.equals(mFileMd5)) {
					isExitst = true;
				}else {
				  file.delete();
				  int count = DbManager.getInstance(context).deleteCityBgByCityNo(md5);
				  LogTool.getIns(context.getApplicationContext()).d("delete", mFileMd5 +" target: "+md5+" delete db " + count +path);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isExitst;
	}
	
	/**
	 * Treats a download as complete when the file's length equals the expected size exactly. An
	 * empty path or a size of zero or less returns false without touching the disk.
	 */
	public static boolean  checkDownloadFile(Context context, String path, long size) {
		boolean isExitst = false;
		if (TextUtils.isEmpty(path) || (size <= 0)) {
			return isExitst;
		}
		File file = new File(path);
		if(file != null && file.exists()){
			try {
				if (size == file.length()) {
					isExitst = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isExitst;
	}
	
	/**
	 * Compares case-insensitively, so an uppercase expected hash matches a lowercase digest. On a
	 * mismatch the file is only logged, not deleted.
	 */
	public static boolean checkDownloadDBFile(Context context, String path, String md5) {
		boolean isExitst = false;
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
			return isExitst;
		}
		File file = new File(path);
		if(file != null && file.exists()){
			try {
				String mFileMd5  = MD5Util.getFileMD5String(file);
				if (md5.equalsIgnoreCase(mFileMd5)) {
					isExitst = true;
				}else {
				  LogTool.getIns(context.getApplicationContext()).d("city db is not same", mFileMd5 +" target: "+md5+" delete db " +path);
				}
			} catch (IOException e) {
				e.printStackTrace();
				LogTool.getIns(context).d("db"," checkDownloadFile error" + e.getMessage());
			}
		}
		return isExitst;
	}
	
	/**
	 * Same lookup as checkDownloadOrignFile, with a case-sensitive comparison, but a mismatch is
	 * only logged and neither the file nor any database rows are removed.
	 */
	public static boolean checkDownloadOrignDBFile(Context context, String md5) {
		boolean isExitst = false;
		if (TextUtils.isEmpty(md5)) {
			return isExitst;
		}
		String path = getNormalPath(context,md5);
		File file = new File(path);
		if(file != null && file.exists()){
			try {
				String mFileMd5  = MD5Util.getFileMD5String(file);
				if (md5.equals(mFileMd5)) {
					isExitst = true;
				}else {
				  LogTool.getIns(context.getApplicationContext()).d("city db is not same", mFileMd5 +" target: "+md5+" delete db " +path);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isExitst;
	}
	
	/**
	 * Compares case-insensitively like checkDownloadDBFile, but a mismatch deletes the file at
	 * path and the city background rows keyed by md5.
	 */
	public static boolean checkDownloadFile(Context context, String path, String md5) {
		boolean isExitst = false;
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
			return isExitst;
		}
		File file = new File(path);
		if(file != null && file.exists()){
			try {
				String mFileMd5  = MD5Util.getFileMD5String(file);
				if (md5.equalsIgnoreCase(mFileMd5)) {
					isExitst = true;
				}else {
				  file.delete();
				  int count = DbManager.getInstance(context).deleteCityBgByCityNo(md5);
				  LogTool.getIns(context.getApplicationContext()).d("delete", mFileMd5 +" target: "+md5+" delete db " + count +path);
				}
			} catch (IOException e) {
				e.printStackTrace();
				LogTool.getIns(context).d("db"," checkDownloadFile error" + e.getMessage());
			}
		}
		return isExitst;
	}

	public static String getRecommendApps(Context context) {
		// Appends "/apps/" to the root, which already ends with a separator. This folder is not
		// created here.
		return getExternalCacheDir(context) + "/apps/";
	}

	/**
	 * Resolves the visible cache root, ending with a separator, and creates it on each call. It
	 * returns "" when no storage is found.
	 */
	public static String getExternalCacheDir(Context ctx) {
		String filedir = System.getProperty("file.separator") + "icmweather"
				+ System.getProperty("file.separator");
		String path = System.getProperty("file.separator") + "Android"
				+ System.getProperty("file.separator") + "data";
		String storagePath = null;
		String[] rets = getVolumePaths(ctx);
		// With two or more volumes, the second one is preferred unless its path contains "udisk",
		// in which case the first one is used. The chosen volume is used only if isSdcardMounted
		// returns 1. For example, volumes ["/storage/emulated/0", "/storage/sdcard1"] with sdcard1
		// mounted give "/storage/sdcard1/Android/data/icmweather/".
		if (rets != null && rets.length >= 2) {
			if(rets[1].contains("udisk")){
				int ret = isSdcardMounted(rets[0], ctx);
				if (1== ret) {
					storagePath = rets[0] + path + filedir;
				}
			}else{
				int ret = isSdcardMounted(rets[1], ctx);
				if (1== ret) {
					storagePath = rets[1] + path + filedir;
				}
			}
		}
		// The fallbacks run only when no mounted volume was chosen above: primary external storage
		// if mounted, else /mnt/sdcard if it is a directory, else /udisk if it is a directory.
		if (storagePath == null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				storagePath = Environment.getExternalStorageDirectory()
						.getPath() + path + filedir;
			} else {
				String file = System.getProperty("file.separator")
						+ "mnt/sdcard";
				File mFile = new File(file);
				if (mFile != null && mFile.isDirectory()) {
					storagePath = file + path + filedir;
				}
				if (storagePath == null) {
					file = System.getProperty("file.separator") + "udisk";
					mFile = new File(file);
					if (mFile != null && mFile.isDirectory()) {
						storagePath = file + path + filedir;
					}
				}
			}
		}
		// mkdirs is called each time and returns false harmlessly when the folder already exists.
		// Callers detect "no storage" by checking for the empty string.
		if (storagePath != null) {
			File file = new File(storagePath);
			file.mkdirs();
		} else {
			storagePath = "";
		}
		return storagePath;
	}
	
	/**
	 * Returns "" when no root exists, so callers can test with isEmpty. Unlike the root, the
	 * subfolder is not created.
	 */
	public static String getStartBackgroundPath(Context context) {
		String path = "";
		String rootPath = getExternalCacheDir(context);
		
		if (!TextUtils.isEmpty(rootPath)) {
			path = rootPath + "/start/";
		}
		return path;
	}
	
	public static String getCityDbPath(Context context) {
		String path = "";
		String rootPath = getExternalCacheDir(context);
		
		if (!TextUtils.isEmpty(rootPath)) {
			path = rootPath + "/db/";
		}
		return path;
	}
	
	public static String getCityDbBakPath(Context context) {
		String path = "";
		String rootPath = getExternalCacheDir(context);
		
		if (!TextUtils.isEmpty(rootPath)) {
			path = rootPath + "/db/bak/";
		}
		return path;
	}
	
	/**
	 * Same resolution as getExternalCacheDir, but the folder name starts with a dot, which hides
	 * it from ordinary directory listings. getNormalPath and getBlurPath build on this root.
	 */
	public static String getExternalCacheDirHide(Context ctx) {
        String filedir = System.getProperty("file.separator") +".icmweather"+System.getProperty("file.separator");
        String path = System.getProperty("file.separator") + "Android" + System.getProperty("file.separator") + "data";
        String storagePath = null;
    	String[] rets = getVolumePaths(ctx);
		if (rets != null && rets.length >= 2) {
			if(rets[1].contains("udisk")){
				int ret = isSdcardMounted(rets[0], ctx);
				if (1== ret) {
					storagePath = rets[0] + path + filedir;
				}
			}else{
				int ret = isSdcardMounted(rets[1], ctx);
				if (1== ret) {
					storagePath = rets[1] + path + filedir;
				}
			}
		}
        if (storagePath == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                storagePath = Environment.getExternalStorageDirectory().getPath() + path + filedir;
            } else {
                String file = System.getProperty("file.separator") + "mnt/sdcard";
                File mFile = new File(file);
                if (mFile != null && mFile.isDirectory()) {
                    storagePath = file + path + filedir;
                }
                if (storagePath == null) {
                    file = System.getProperty("file.separator") + "udisk";
                    mFile = new File(file);
                    if (mFile != null && mFile.isDirectory()) {
                        storagePath = file + path + filedir;
                    }
                }
            }
        }
        if (storagePath != null) {
            File file = new File(storagePath);
            file.mkdirs();
        } else {
            storagePath = "";
        }
        return storagePath;
    }
	
	/**
	 * Returns the last URL segment without its last extension, so "img/bg/sun.v2.png" gives
	 * "sun.v2". A name without a dot is returned whole, and a trailing slash gives "".
	 */
	public static String getBackgroundName(String url) {
		String result = "";
		if (!TextUtils.isEmpty(url)) {
			String fileName = url.substring(url.lastIndexOf("/")+1);
			if (!TextUtils.isEmpty(fileName)) {
			   if (fileName.contains(".") ) {
				   result = fileName.substring(0,fileName.lastIndexOf("."));
			   }else {
				   result = fileName;
			   }
			}
		}
		return result;
	}

	/**
	 * Resolves exactly the same hidden folder as getExternalCacheDirHide.
	 */
	public static String getExternalImageCacheDir(Context ctx) {
        String filedir = System.getProperty("file.separator") +".icmweather"+System.getProperty("file.separator");
        String path = System.getProperty("file.separator") + "Android" + System.getProperty("file.separator") + "data";
        String storagePath = null;
    	String[] rets = getVolumePaths(ctx);
		if (rets != null && rets.length >= 2) {
			if(rets[1].contains("udisk")){
				int ret = isSdcardMounted(rets[0], ctx);
				if (1== ret) {
					storagePath = rets[0] + path + filedir;
				}
			}else{
				int ret = isSdcardMounted(rets[1], ctx);
				if (1== ret) {
					storagePath = rets[1] + path + filedir;
				}
			}
		}
        if (storagePath == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                storagePath = Environment.getExternalStorageDirectory().getPath() + path + filedir;
            } else {
                String file = System.getProperty("file.separator") + "mnt/sdcard";
                File mFile = new File(file);
                if (mFile != null && mFile.isDirectory()) {
                    storagePath = file + path + filedir;
                }
                if (storagePath == null) {
                    file = System.getProperty("file.separator") + "udisk";
                    mFile = new File(file);
                    if (mFile != null && mFile.isDirectory()) {
                        storagePath = file + path + filedir;
                    }
                }
            }
        }
        if (storagePath != null) {
            File file = new File(storagePath);
            file.mkdirs();
        } else {
            storagePath = "";
        }
        return storagePath;
    }
	
    /**
     * Uses a different top folder directly under the volume root instead of Android/data, with the
     * same hidden subfolder and the same fallback chain.
     */
    public static String getExternalImageCacheDirEx(Context ctx) {
        String filedir = System.getProperty("file.separator") +".icmweather"+System.getProperty("file.separator");
        String path = System.getProperty("file.separator") + "coolpad";
        String storagePath = null;
    	String[] rets = getVolumePaths(ctx);
		if (rets != null && rets.length >= 2) {
			if(rets[1].contains("udisk")){
				int ret = isSdcardMounted(rets[0], ctx);
				if (1== ret) {
					storagePath = rets[0] + path + filedir;
				}
			}else{
				int ret = isSdcardMounted(rets[1], ctx);
				if (1== ret) {
					storagePath = rets[1] + path + filedir;
				}
			}
		}
        if (storagePath == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                storagePath = Environment.getExternalStorageDirectory().getPath() + path + filedir;
            } else {
                String file = System.getProperty("file.separator") + "mnt/sdcard";
                File mFile = new File(file);
                if (mFile != null && mFile.isDirectory()) {
                    storagePath = file + path + filedir;
                }
                if (storagePath == null) {
                    file = System.getProperty("file.separator") + "udisk";
                    mFile = new File(file);
                    if (mFile != null && mFile.isDirectory()) {
                        storagePath = file + path + filedir;
                    }
                }
            }
        }
        if (storagePath != null) {
            File file = new File(storagePath);
            file.mkdirs();
        } else {
            storagePath = "";
        }
        return storagePath;
    }
	
    /**
     * getVolumePaths is not part of the public StorageManager API, so it is looked up by
     * reflection. Any reflection failure is printed and yields null, which callers treat as no
     * extra volumes.
     */
    private static String[] getVolumePaths(Context ctx) {
		String[] ret = null;
        StorageManager managerStorage = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
        if (managerStorage != null) {
            try {
                Method method = managerStorage.getClass().getMethod("getVolumePaths");
                ret = (String[]) method.invoke(managerStorage);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * Returns 1 when the volume state is "mounted", 0 for any other state, and -1 when the service
     * is missing or reflection fails. Callers accept only 1. getDeclaredMethod finds only methods
     * declared on the runtime class itself, and setAccessible lets a non-public one be called.
     */
    private static int isSdcardMounted(String path, Context ctx) {
        int ret = -1;
        StorageManager managerStorage = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
        if (managerStorage != null) {
            try {
                Method method = managerStorage.getClass().getDeclaredMethod("getVolumeState",
                        String.class);
                method.setAccessible(true);
                String rets = (String) method.invoke(managerStorage, path);
                if ("mounted".equalsIgnoreCase(rets)) {
                    ret = 1;
                } else {
                    ret =0;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
	/**
	 * Returns false for null, for a file that already exists, and for an IOException, such as a
	 * missing parent folder. Parent folders are not created.
	 */
	public static boolean createFile(String fileName) {
		boolean succ = false ;

		if( fileName == null) {
			return succ ;
		}
		File file = new File(fileName) ;
		
		try {
			succ = file.createNewFile() ;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return succ ;
	}
	
    /**
     * Returns null when no storage root exists. Otherwise it ensures the statistics folder exists
     * and builds the name "w-analytics-mobile-{<deviceId>}<today>.dot". A device id "abc" gives
     * ".../statistics/w-analytics-mobile-{abc}<today>.dot". Each day and device maps to one file
     * name.
     */
    public static String getStatisticPathIncludeName(Context context) {
    	String path = getExternalCacheDir(context) ;
    	
    	if ( path == null || path.equals("")) {
    		Log.e(TAG, "getZipFilePathIncludeName params error,  path is : " + path + " context is : " + context );
    		return null ;
    	}
    	
    	File file = new File(path + STRING_STATISTICS);
    	if ( file != null && !file.exists()) {
    		if (!file.isDirectory()) {
    			file.mkdirs();
    		}
    	}
    	String time = DateUtils.getTodayFormat() ;
		String deviceId = DeviceInfo.getDeviceId(context) ;
		String fullPath = path + STRING_STATISTICS + "w-analytics-mobile-" + STRING_LEFT_BIG_BRACKET+deviceId+STRING_RIGHT_BIG_BRACKET + time + STRING_DOT_SUFFIX ;
		
    	return fullPath ;
    }
    
    /**
     * Returns the statistics folder with a trailing slash, or null when no root exists. It calls
     * mkdirs when the path is missing or is not a directory.
     */
    public static String getStatisticPathExcludeName(Context context) {
    	String path = getExternalCacheDir(context) ;
    	
    	if ( path == null || path.equals("")) {
    		Log.e(TAG, "getFilePathExcludeName path is " + path );
    		return null ;
    	}
    	
    	File file = new File(path + STRING_STATISTICS);
    	if ( file != null && (!file.exists() || !file.isDirectory())) {
    		file.mkdirs();
    	}
		String fullPath = path + STRING_STATISTICS ;
		
    	return fullPath ;
    }
    
    
    /**
     * Log tag used by both statistics path methods.
     */
    private final static String TAG = "Statistics" ; 
    
	private final static String STRING_GO = "\r\n" ; 
	
	/**
	 * Extension for daily statistics files.
	 */
	private final static String STRING_DOT_SUFFIX = ".dot" ;
	
	/**
	 * Subfolder under the visible cache root, with the trailing slash that the file name is
	 * appended after.
	 */
	private final static String STRING_STATISTICS = "statistics/" ;
	
	/**
	 * Braces wrap the device id in statistics file names.
	 */
	private final static String STRING_LEFT_BIG_BRACKET = "{" ; 
	
	private final static String STRING_RIGHT_BIG_BRACKET = "}" ;
	
	private final static String STRING_DOUBLE_QUTATION = "" ;
	
	private static final String STATISTICS_CLOSED = "statistic_closed";
}
