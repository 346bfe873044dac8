/*
 * Copies bundled assets into a tree of folders in the app's private cache and, when external
 * storage is present, into the theme folder on the SD card, all on one background thread. addFiles
 * starts that thread, which runs createDataDirectoriesAndFiles and then
 * createSdcardDirectoriesAndFiles. Each of these creates its target folders before copying,
 * because the copy helpers create only the file and not its parents. Both copyFile overloads, one
 * taking an asset path and one a raw resource id, stream their bytes through copy and copyLarge.
 * The copy steps find their folders by index in packageFileDirectories, so the order of that array
 * matters.
 */
package com.selrelia.android.weather.provider;

import android.content.Context;
import android.os.Process;

import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.LogUtils;
import com.selrelia.android.weather.utils.PathUtils;
import com.selrelia.android.weather.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileProvider {
    private static final int DEFAULT_COPY_BYTES = 1024;
    private static final String NEIZHI_PATH = "neizhi";
    private static final String ASSET_HDPI_SUN_SUN = "/hdpi/sun/sun_";
    /**
     * Asset prefix of the sun animation frames. The SD copy appends a frame number and
     * JPG_POSTFIX: i=3 with the extra "0" gives anim/hdpi/sun/sun_03.jpg, and 20 gives sun_20.jpg.
     */
    private static final String ASSETS_ANIM_SUN_SUN = "anim/hdpi/sun/sun_";
    /**
     * Folder under PathUtils.SD_WEATHER_THEME_DIRECTORY that receives the cloud frames. It is
     * created before any frame is written into it, and each frame is then named "/cloud_0" plus
     * its number.
     */
    private static final String ASSET_NORMAL_ANIM_CLOUND = "/normal/anim/cloud";
    /**
     * Destination prefix for sun frames on the SD card. It takes the same number and suffix as
     * ASSETS_ANIM_SUN_SUN, so each frame keeps its file name.
     */
    private static final String ASSETS_NORMAL_ANIM_SUN_SUN = "/normal/anim/sun/sun_";
    private static final String JPG_POSTFIX = ".jpg";

    /**
     * Each name is copied from ASSETS_PIC_THEME_BIG to the private big-icon folder
     * (packageFileDirectories[5]) and to /normal/big/ on the SD card. Source and destination use
     * the same name, so an entry with no matching asset is skipped, because copyFile returns
     * false.
     */
    static String[] bigFiles = { "weather_01.png", "weather_04.png", "weather_06.png", "weather_09.png",
            "weather_10.png", "weather_12.png", "weather_22.png" };
    /**
     * Holds a "_small" and a "_small_activity" variant for each number in bigFiles. They are
     * copied from ASSET_PIC_THEME_SMALL to packageFileDirectories[4] and to /normal/small/ on the
     * SD card.
     */
    static String[] smallFiles = { "weather_01_small_activity.png", "weather_01_small.png",
            "weather_04_small_activity.png", "weather_04_small.png", "weather_06_small_activity.png",
            "weather_06_small.png", "weather_09_small_activity.png", "weather_09_small.png",
            "weather_10_small_activity.png", "weather_10_small.png", "weather_12_small_activity.png",
            "weather_12_small.png", "weather_22_small_activity.png", "weather_22_small.png" };
    private static final String IMG = "/img";
    private static final String NR = "/nr";
    private static final String SLASH = "/";
    private static final String ASSETS_PIC_THEME_BIG = "pic/theme/big/";
    private static final String ASSET_PIC_THEME_SMALL = "pic/theme/small/";

    /**
     * A number and ".jpg" are appended to this prefix: m=1 yields
     * pic/theme/background/weather_01.jpg.
     */
    private static final String ASSET_WEATHER_BACKGROUND = "pic/theme/background/weather_0";
    private static final String ASSET_ANIM_SUN_SUN0 = "anim/hdpi/sun/sun_0";
    private static final String ASSET_ANIM_HDPI_CLOUD_CLOUD0 = "anim/hdpi/cloud/cloud_0";

    /**
     * Joined to the private theme folder and then numbered, this gives the same folder as
     * packageFileDirectories[6], for example theme/0/background/weather_06.jpg.
     */
    private static final String BACKGROUNDPATH = "/0/background/weather_0";

    /**
     * Pairs a raw resource id with the base name it is written under. The int copyFile overload
     * appends ".png" to that name.
     */
    static class FileResource {

        int resourceId;
        String fileName;

        FileResource(int resourceId, String fileName) {
            this.resourceId = resourceId;
            this.fileName = fileName;
        }

    }

    /**
     * Raw resources to be copied into packageFileDirectories[9]. An id of zero or below is skipped
     * by the int copyFile overload, which still reports success for it.
     */
    static FileResource[] resourceWeatherIcon = new FileResource[] {

    };
    /**
     * Every entry is created with mkdirs before any copy. Later steps use them by position: 0 for
     * cloud frames, 4 small icons, 5 big icons, 6 backgrounds, 7 the city intro image, 9
     * raw-resource icons, and 10 to 16 for anim folders 3, 1, 2, 4, 6, 22 and 28 in that order.
     * Inserting or reordering an entry shifts every one of these indices.
     */
    static String[] packageFileDirectories = new String[] { "/data/data/com.selrelia.android.weather/cache/icmweather/theme/0/cloud", // 打包内置文件目录
            "/data/data/com.selrelia.android.weather/cache/icmweather/file",

            "/data/data/com.selrelia.android.weather/cache/icmweather/pic", // 打包内置天气图片目录
            "/data/data/com.selrelia.android.weather/cache/icmweather/pic/nr",
            "/data/data/com.selrelia.android.weather/cache/icmweather/pic/theme/small",
            "/data/data/com.selrelia.android.weather/cache/icmweather/pic/theme/big",
            "/data/data/com.selrelia.android.weather/cache/icmweather/theme/0/background", // 打包内置背景
            "/data/data/com.selrelia.android.weather/cache/icmweather/pic/img",

            "/data/data/com.selrelia.android.weather/cache/icmweather/city",
            "/data/data/com.selrelia.android.weather/cache/icmweather/theme/defaultskin",
            "/data/data/com.selrelia.android.weather/cache/icmweather/theme/12/anim/3", // 打包内置视频目录
            "/data/data/com.selrelia.android.weather/cache/icmweather/theme/12/anim/1", // 打包内置视频目录
            "/data/data/com.selrelia.android.weather/cache/icmweather/theme/12/anim/2", // 打包内置视频目录
            "/data/data/com.selrelia.android.weather/cache/icmweather/theme/12/anim/4", // 打包内置视频目录
            "/data/data/com.selrelia.android.weather/cache/icmweather/theme/12/anim/6", // 打包内置视频目录
            "/data/data/com.selrelia.android.weather/cache/icmweather/theme/12/anim/22", // 打包内置视频目录
            "/data/data/com.selrelia.android.weather/cache/icmweather/theme/12/anim/28", // 打包内置视频目录
    };// 目录

    /**
     * Returns at once while the copying runs on a new thread, and nothing tells the caller when it
     * has finished. Private storage is filled first; a later failure on the SD card does not undo
     * those copies.
     */
    public static void addFiles(final Context context) {
        new Thread() {
            @Override
            public void run() {
                // Drops the worker to background priority so the bulk copy competes less with the
                // calling thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                createDataDirectoriesAndFiles(context);// 创建data/data文件夹和文件
                createSdcardDirectoriesAndFiles(context);// 创建sdcard文件夹和文件

            }
        }.start();
    }

    /**
     * Description 创建data/data文件夹,并把内置文件拷到相应的文件夹中
     *
     * @param context
     */
    private static void createDataDirectoriesAndFiles(Context context) {
        // 创建文件夹

        for (int i = 0; i < packageFileDirectories.length; i++) {
            // Folders must exist first. copyFile creates only the file, and createNewFile throws
            // when the parent is missing, which makes that copy return false.
            createFileDirectories(packageFileDirectories[i]);
        }

        for (int i = 0; i < resourceWeatherIcon.length; i++) {

            // Each raw resource becomes <fileName>.png inside packageFileDirectories[9].
            copyFile(context, resourceWeatherIcon[i].resourceId, packageFileDirectories[9] + SLASH
                    + resourceWeatherIcon[i].fileName + ".png");

        }

        // 天气大图标
        for (int j = 0; j < bigFiles.length; j++) {

            // An existing copy is overwritten on each run, because a FileOutputStream opened on a
            // file truncates it.
            copyFile(context, ASSETS_PIC_THEME_BIG + bigFiles[j], packageFileDirectories[5] + SLASH + bigFiles[j]);

        }
        // 天气小图标
        for (int k = 0; k < smallFiles.length; k++) {

            copyFile(context, ASSET_PIC_THEME_SMALL + smallFiles[k], packageFileDirectories[4] + SLASH + smallFiles[k]);

        }

        // 动画
        for (int l = 1; l <= 9; l++) {// 云彩动画
            // Frames 1 to 9 map one to one: l=4 copies anim/hdpi/cloud/cloud_04.jpg to
            // cloud_04.jpg in the theme/0/cloud folder (index 0). Because only a single "0" is in
            // the prefix, a frame 10 would be named cloud_010.
            copyFile(context, ASSET_ANIM_HDPI_CLOUD_CLOUD0 + String.valueOf(l) + JPG_POSTFIX,
                    "/data/data/com.selrelia.android.weather/cache/icmweather/theme/0/cloud/cloud_0" + String.valueOf(l)
                            + JPG_POSTFIX);
        }

        // This loop runs once, with m=1, and copies weather_01.jpg. Widening the bounds copies
        // more numbered backgrounds, as long as their assets exist.
        for (int m = 1; m < 2; m++) {// 背景天气 jpg
            copyFile(context, ASSET_WEATHER_BACKGROUND + String.valueOf(m) + JPG_POSTFIX,
                    "/data/data/com.selrelia.android.weather/cache/icmweather/theme" + BACKGROUNDPATH
                    + String.valueOf(m) + JPG_POSTFIX);
        }

        // Runs once, with m2=6, and copies weather_06.jpg into the same background folder.
        for (int m2 = 6; m2 < 7; m2++) {// 背景天气 jpg
            copyFile(context, ASSET_WEATHER_BACKGROUND + String.valueOf(m2) + JPG_POSTFIX,
                    "/data/data/com.selrelia.android.weather/cache/icmweather/theme" + BACKGROUNDPATH
                    + String.valueOf(m2) + JPG_POSTFIX);
        }

        // Only one intro image is copied, chosen by the app language. TW gets the taibei image and
        // every other language the beijing one; both go into packageFileDirectories[7].
        if (SystemUtils.appLanguage == InvariantUtils.SystemLanguage.TW) {
            copyFile(context, "city/intro/intro_taibei_default.jpg", packageFileDirectories[7] + "/intro_taibei_default.jpg");
        } else {
            copyFile(context, "city/intro/intro_beijing_default.jpg", packageFileDirectories[7] + "/intro_beijing_default.jpg");
        }

        // 视频
        copyFile(context, "pic/theme/12/3.mp4", packageFileDirectories[10] + "/3.mp4");
        // The jpg is deleted before it is copied again, while the mp4 above is simply overwritten.
        // If the jpg asset is missing, the old file is still removed, so the folder is left with
        // no jpg.
        delFile(packageFileDirectories[10] + "/3.jpg");
        copyFile(context, "pic/theme/12/3.jpg", packageFileDirectories[10] + "/3.jpg");

        // Folder 1 (index 11) gets a plain clip and an "_n" clip, each as an mp4 and jpg pair with
        // the same delete-then-copy order.
        copyFile(context, "pic/theme/12/1.mp4", packageFileDirectories[11] + "/1.mp4");
        delFile(packageFileDirectories[11] + "/1.jpg");
        copyFile(context, "pic/theme/12/1.jpg", packageFileDirectories[11] + "/1.jpg");

        copyFile(context, "pic/theme/12/1_n.mp4", packageFileDirectories[11] + "/1_n.mp4");
        delFile(packageFileDirectories[11] + "/1_n.jpg");
        copyFile(context, "pic/theme/12/1_n.jpg", packageFileDirectories[11] + "/1_n.jpg");

        // Folder 2 (index 12) follows the same pattern, with a plain pair and an "_n" pair.
        copyFile(context, "pic/theme/12/2.mp4", packageFileDirectories[12] + "/2.mp4");
        delFile(packageFileDirectories[12] + "/2.jpg");
        copyFile(context, "pic/theme/12/2.jpg", packageFileDirectories[12] + "/2.jpg");

        copyFile(context, "pic/theme/12/2_n.mp4", packageFileDirectories[12] + "/2_n.mp4");
        delFile(packageFileDirectories[12] + "/2_n.jpg");
        copyFile(context, "pic/theme/12/2_n.jpg", packageFileDirectories[12] + "/2_n.jpg");

        copyFile(context, "pic/theme/12/4.mp4", packageFileDirectories[13] + "/4.mp4");
        delFile(packageFileDirectories[13] + "/4.jpg");
        copyFile(context, "pic/theme/12/4.jpg", packageFileDirectories[13] + "/4.jpg");

        // Folder 22 uses index 15 and folder 6 uses index 14, so the order of these calls does not
        // follow the array order.
        copyFile(context, "pic/theme/12/22.mp4", packageFileDirectories[15] + "/22.mp4");
        delFile(packageFileDirectories[15] + "/22.jpg");
        copyFile(context, "pic/theme/12/22.jpg", packageFileDirectories[15] + "/22.jpg");

        copyFile(context, "pic/theme/12/6.mp4", packageFileDirectories[14] + "/6.mp4");
        delFile(packageFileDirectories[14] + "/6.jpg");
        copyFile(context, "pic/theme/12/6.jpg", packageFileDirectories[14] + "/6.jpg");

        copyFile(context, "pic/theme/12/6_n.mp4", packageFileDirectories[14] + "/6_n.mp4");
        delFile(packageFileDirectories[14] + "/6_n.jpg");
        copyFile(context, "pic/theme/12/6_n.jpg", packageFileDirectories[14] + "/6_n.jpg");

        // Folder 28 (index 16) gets a plain pair and an "_n" pair.
        copyFile(context, "pic/theme/12/28.mp4", packageFileDirectories[16] + "/28.mp4");
        delFile(packageFileDirectories[16] + "/28.jpg");
        copyFile(context, "pic/theme/12/28.jpg", packageFileDirectories[16] + "/28.jpg");

        copyFile(context, "pic/theme/12/28_n.mp4", packageFileDirectories[16] + "/28_n.mp4");
        delFile(packageFileDirectories[16] + "/28_n.jpg");
        copyFile(context, "pic/theme/12/28_n.jpg", packageFileDirectories[16] + "/28_n.jpg");

        // The "_m" clips, plus "_m_n" for folders 1, 2, 6 and 28, are copied after all the pairs.
        // None of them has a jpg companion or is deleted first.
        copyFile(context, "pic/theme/12/3_m.mp4", packageFileDirectories[10] + "/3_m.mp4");
        copyFile(context, "pic/theme/12/1_m.mp4", packageFileDirectories[11] + "/1_m.mp4");
        copyFile(context, "pic/theme/12/1_m_n.mp4", packageFileDirectories[11] + "/1_m_n.mp4");
        copyFile(context, "pic/theme/12/2_m.mp4", packageFileDirectories[12] + "/2_m.mp4");
        copyFile(context, "pic/theme/12/2_m_n.mp4", packageFileDirectories[12] + "/2_m_n.mp4");
        copyFile(context, "pic/theme/12/4_m.mp4", packageFileDirectories[13] + "/4_m.mp4");
        copyFile(context, "pic/theme/12/22_m.mp4", packageFileDirectories[15] + "/22_m.mp4");
        copyFile(context, "pic/theme/12/6_m.mp4", packageFileDirectories[14] + "/6_m.mp4");
        copyFile(context, "pic/theme/12/6_m_n.mp4", packageFileDirectories[14] + "/6_m_n.mp4");
        copyFile(context, "pic/theme/12/28_m.mp4", packageFileDirectories[16] + "/28_m.mp4");
        copyFile(context, "pic/theme/12/28_m_n.mp4", packageFileDirectories[16] + "/28_m_n.mp4");
    }

    /**
     * Description 创建sdcard文件夹,和把需要安装的文件拷到相应的文件夹中
     *
     * @param context
     */
    private static void createSdcardDirectoriesAndFiles(Context context) {
        // All SD card work sits in one try block, so an exception stops the remaining SD copies
        // and is only printed.
        try {
            // Nothing is written to the SD card when SystemUtils.isSDExist reports no card.
            if (SystemUtils.isSDExist()) {
                // Runs before PathUtils.sdCardFileDirectories is read; a second call comes before
                // SD_WEATHER_THEME_DIRECTORY is used.
                PathUtils.initPath();
                for (int i = 0; i < PathUtils.sdCardFileDirectories.length; i++) {
                    createFileDirectories(PathUtils.sdCardFileDirectories[i]);
                }
                PathUtils.initPath();
                // Creates the sun and cloud frame folders that the loop below writes into.
                createFileDirectories(PathUtils.SD_WEATHER_THEME_DIRECTORY + "/normal/anim/sun");
                createFileDirectories(PathUtils.SD_WEATHER_THEME_DIRECTORY + ASSET_NORMAL_ANIM_CLOUND);
                // Each pass copies one sun frame and one cloud frame with the same number. For
                // example, i=7 writes sun_07.jpg and cloud_07.jpg.
                for (int i = 1; i <= 9; i++) {
                    copyFile(context, ASSETS_ANIM_SUN_SUN + "0" + String.valueOf(i) + JPG_POSTFIX, PathUtils.SD_WEATHER_THEME_DIRECTORY
                            + ASSETS_NORMAL_ANIM_SUN_SUN + "0" + String.valueOf(i) + JPG_POSTFIX);// 太阳动画
                    copyFile(context, ASSET_ANIM_HDPI_CLOUD_CLOUD0 + String.valueOf(i) + JPG_POSTFIX, PathUtils.SD_WEATHER_THEME_DIRECTORY
                            + ASSET_NORMAL_ANIM_CLOUND + "/cloud_0" + String.valueOf(i) + JPG_POSTFIX);// 云彩动画
                }
                // Frame 20 is copied on its own, without the padding "0": String.valueOf(20) gives
                // sun_20.jpg for both the source and the target.
                copyFile(context, ASSETS_ANIM_SUN_SUN + String.valueOf(20) + JPG_POSTFIX, PathUtils.SD_WEATHER_THEME_DIRECTORY + ASSETS_NORMAL_ANIM_SUN_SUN
                        + String.valueOf(20) + JPG_POSTFIX);

                // 天气大图标
                for (int j = 0; j < bigFiles.length; j++) {

                    // Neither /normal/big/ nor /normal/small/ is created in this method. If either
                    // parent folder is missing, createNewFile throws and that copy returns false.
                    copyFile(context, ASSETS_PIC_THEME_BIG + bigFiles[j], PathUtils.SD_WEATHER_THEME_DIRECTORY + "/normal/big/" + bigFiles[j]);

                }
                // 天气小图标
                for (int k = 0; k < smallFiles.length; k++) {

                    copyFile(context, ASSET_PIC_THEME_SMALL + smallFiles[k], PathUtils.SD_WEATHER_THEME_DIRECTORY + "/normal/small/" + smallFiles[k]);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the path already exists, even if it is a regular file rather than a
     * folder. Otherwise it returns whether mkdirs created the path along with any missing parents.
     */
    private static boolean createFileDirectories(String path) {
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            return pathFile.mkdirs();
        }
        return true;
    }

    /**
     * Returns true only when a file existed at the path and was deleted. A null or empty path, an
     * absent file or an exception each gives false, and File.delete does not remove a folder that
     * still has contents.
     */
    public static boolean delFile(String path) {
        boolean bRet = false;
        if (path == null || "".equals(path)) {
            return bRet;
        }
        LogUtils.d("DELTE : ", path);
        try {
            File file = new File(path);
            if (file.exists()) {
                bRet = file.delete();
            }
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Opens the path relative to the assets root, creates the target file if it is absent, streams
     * the bytes across and returns true. It returns false when either path is null, the asset
     * cannot be opened, the file cannot be created or the copy throws. Existing content is
     * replaced, not appended to.
     */
    private static boolean copyFile(Context context, String assetsFile, String copyFilePath) {
        boolean bRet = false;
        if (assetsFile == null || copyFilePath == null) {
            return bRet;
        }
        InputStream input = null;
        try {
            input = context.getAssets().open(assetsFile);
        } catch (IOException e1) {
            return bRet;
        }
        File outFile = new File(copyFilePath);
        // The file is created only when it is new. If that fails, for example because the parent
        // folder is missing, the asset stream is closed and the copy ends.
        if (!outFile.exists()) {
            try {
                outFile.createNewFile();
            } catch (IOException e) {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return bRet;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            if (input != null) {
                copy(input, out);
                input.close();
                out.flush();
                out.close();
            }
            bRet = true;
        } catch (IOException e) {
        }
        return bRet;
    }

    /**
     * Treats an id of zero or below as nothing to copy and reports success. Otherwise it writes
     * the raw resource to filePath and returns false only when opening the output or copying
     * throws.
     */
    private static boolean copyFile(Context context, int resourceId, String filePath) {
        if (resourceId <= 0) {
            return true;
        }
        InputStream input = context.getResources().openRawResource(resourceId);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            if (input != null && out != null) {
                copy(input, out);
                out.flush();
                input.close();
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Performs the same transfer as copyLarge but returns an int. A stream longer than
     * Integer.MAX_VALUE bytes is still copied in full, yet -1 is returned because the count does
     * not fit in an int.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Reads into a 4096-byte buffer until read returns -1 and writes only the n bytes each read
     * filled, so a short final read of 100 bytes writes 100, not 4096. Closing either stream is
     * left to the caller.
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
