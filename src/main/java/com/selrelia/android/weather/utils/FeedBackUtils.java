/*
 * Sends user feedback and crash data to a remote feedback service over HTTP POST. The public
 * feedBack overloads collect a message and, optionally, log files from the external cache
 * directory. They pass these to postNewForm or postNewForm2, which build a multipart form with two
 * JSON parts and file parts. Success means the returned status is 200. postNewMessage gzips one
 * cache file in memory and posts it as a raw body to a crash-report URL whose keyword is an MD5 of
 * those bytes. Each request makes its own client, sets the same header set, and deletes a file
 * afterwards.
 */
package com.selrelia.android.weather.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.dotstatistics.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class FeedBackUtils {

    private static final String TAG = "CustomerLogic";
    private static final String FEEDBACK_SERVER = "analytics.example/fankui/";
    /**
     * Type code sent as the "type" query parameter by every feedBack overload.
     */
    private static final String feedback_type = "60";
    /**
     * Log file name, looked up in the external cache directory by the feedBack overloads and
     * appended to that directory by postNewForm.
     */
    private static final String LOG_FILE_NAME = "weatherlog.txt";
    private static final String SUBJECT_STRING = "weather";

    /**
     * Uses id "0" and an empty filename, so postNewForm takes its default log-name branch.
     */
    public boolean feedBack(Context mContext, String message, List<String> fileList) {
        return newfeedback(mContext, "0", feedback_type, SUBJECT_STRING, message, fileList, "");
    }

    /**
     * Each of crash/crash.txt and weatherlog.txt is added only if it exists, so the list holds
     * zero, one or two paths. With none, only the two JSON parts are posted. A failed request
     * returns -1, which is not 200, so the result is false.
     */
    public boolean feedBack(Context mContext, String message) {
        ArrayList<String> temp = new ArrayList<String>();

        String crashfile = FileUtils.getExternalCacheDir(mContext) + "/crash/crash.txt";
        if (FileUtils.isFileExist(mContext, crashfile)) {
            temp.add(crashfile);
        }
        String crashlog = FileUtils.getExternalCacheDir(mContext) + "/" + LOG_FILE_NAME;
        if (FileUtils.isFileExist(mContext, crashlog)) {
            temp.add(crashlog);
        }

        return postNewForm2(message, feedback_type, SUBJECT_STRING, "0", mContext, temp)
                == HttpStatus.SC_OK;
    }

    /**
     * Same as the two-argument overload, except that when postLog is false the list stays empty
     * and no file parts are sent.
     */
    public boolean feedBack(Context mContext, String message, boolean postLog) {
        ArrayList<String> temp = new ArrayList<String>();
        if (postLog) {
            String crashfile = FileUtils.getExternalCacheDir(mContext) + "/crash/crash.txt";
            if (FileUtils.isFileExist(mContext, crashfile)) {
                temp.add(crashfile);
            }
            String crashlog = FileUtils.getExternalCacheDir(mContext) + "/" + LOG_FILE_NAME;
            if (FileUtils.isFileExist(mContext, crashlog)) {
                temp.add(crashlog);
            }
        }
        return postNewForm2(message, feedback_type, SUBJECT_STRING, "0", mContext, temp)
                == HttpStatus.SC_OK;
    }

    /**
     * When type is exactly "00", id is replaced by "0"; otherwise it is passed through unchanged.
     */
    public boolean newfeedback(Context mContext, String id, String type, String subject,
                               String message, List<String> fileList, String filename) {
        return postNewForm(message, type, subject, "00".equals(type) ? "0" : id, mContext, fileList,
                filename) == HttpStatus.SC_OK;
    }

    /**
     * The path is trimmed before use, so surrounding whitespace is ignored; a null path throws. A
     * missing file is a no-op, and the boolean result of delete is discarded.
     */
    public void deleteLogfile(String path) {
        String filePath = path.trim();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Holds the same header names and values as the request headers, except that User-Agent here
     * is the bare software version rather than the composite string from getUserAgent.
     */
    private BasicHttpParams getCrashHttpParams(Context context) {
        // 对 Http 的解析器进行基本的设置
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        basicHttpParams.setParameter("Connection", "close");
        basicHttpParams.setParameter("Content-Encoding", "deflate");
        basicHttpParams.setParameter("Accept-Encoding", "gzip,deflate");
        basicHttpParams.setParameter("User-Agent", SystemUtils.getSoftwareVer(context));

        return basicHttpParams;
    }

    /**
     * Builds a URL such as ".../feedback?method=report&ver=<version>&uid=0&type=60&rid=0" and
     * returns the server's status code. It returns -1 if anything throws before the status is
     * read.
     */
    private int postNewForm(String message, String type, String subject, String id,
                            Context context, List<String> fileList, String filename) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("http://");
        sBuffer.append(FEEDBACK_SERVER);
        sBuffer.append("/feedback?method=report&ver");
        sBuffer.append("=");
        sBuffer.append(SystemUtils.getSoftwareVer(context));
        sBuffer.append("&uid=");
        sBuffer.append("0");
        sBuffer.append("&type=");
        sBuffer.append(type);
        sBuffer.append("&rid=");
        sBuffer.append("0");

        String crashfileString = "";
        // With an empty filename the suffix becomes "weatherlog.txt" and is concatenated directly
        // onto the cache path; a non-empty filename leaves the suffix empty.
        if (TextUtils.isEmpty(filename)) {
            crashfileString = LOG_FILE_NAME;
        }

        // Remains -1 unless execute completes and a status line is read.
        int response = -1;
        HttpPost httpPost = new HttpPost(sBuffer.toString());
        DefaultHttpClient mHttpClient = null;
        String path = FileUtils.getExternalCacheDir(context);
        File file =
                new File(path + crashfileString);

        try {
            //设置 Header 这个项目的请求头
            httpPost.setHeader("Connection", "close");
            httpPost.setHeader("Content-Encoding", "deflate");
            httpPost.setHeader("Accept-Encoding", "gzip,deflate");
            httpPost.setHeader("User-Agent", getUserAgent(context));
            //创建 Http 链接对象
            mHttpClient = new DefaultHttpClient();

            // 设置环境变量
            System.setProperty("http.keepAlive", "false");
            // 请求开始的创建 MultipartEntity 序列多项实体
            // MultipartEntity 设置为 BROWSER_COMPATIBLE
            MultipartEntity mulentity =
                    new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The first part carries a fixed uid "0", empty contact fields and the current time in
            // milliseconds. Unlike descinfo, it is built without an explicit charset.
            JSONObject object = new JSONObject();
            object.put("uid", "0");
            object.put("telnum", "");
            object.put("email", "");
            object.put("unixtime", System.currentTimeMillis());
            mulentity.addPart("feedbackinfo", new StringBody(object.toString().trim()));
            object = new JSONObject();
            object.put("subject", subject);
            object.put("descmsg", message);
            // UTF-8 is set explicitly so that non-ASCII subject and message text keeps its
            // encoding.
            mulentity.addPart("descinfo", new StringBody(object.toString().trim(),
                    Charset.forName("UTF-8")));

            // only the single log file is attached, whatever the list holds
            if (fileList.size() > 0) {
                FileBody filebody = new FileBody(file);
                mulentity.addPart("file1", filebody);
            }

            /* 设置请求的数据 */
            httpPost.setEntity(mulentity);
            /* 发送请求并获得返回数据 */
            HttpResponse httpresponse = mHttpClient.execute(httpPost);
            // Any status is returned as is, including errors; only the callers compare it to
            // SC_OK.
            response = httpresponse.getStatusLine().getStatusCode();

        } catch (Exception e) {
            // Exceptions are logged and swallowed, so callers only see the -1 status.
            Log.e(TAG, "postNewForm", e);
        } finally {
            // delete crash file
            file.delete();
            // The finally block runs on both success and failure. It deletes the file and shuts
            // down this call's connection manager, so no client outlives the request.
            mHttpClient.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * Produces "IcoolWeather/<sw>(<sys>;<model>;<deviceId>;<sdk>)". Empty or null parts become
     * empty text while their separators stay, for example sw "2.1", sys "4.4", model "X", empty id
     * and sdk "19" give "IcoolWeather/2.1(4.4;X;;19)". If anything throws, the partly built string
     * is returned.
     */
    private String getUserAgent(Context context) {
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append("IcoolWeather/");

            String swver = DeviceInfo.getSoftwareVer(context);
            if (TextUtils.isEmpty(swver)) {
                buffer.append("");
            } else {
                buffer.append(swver);
            }
            buffer.append("(");

            String sysver = DeviceInfo.getSystemVer(context);
            if (TextUtils.isEmpty(sysver)) {
                buffer.append("");
            } else {
                buffer.append(sysver);
            }
            buffer.append(";");

            String model = DeviceInfo.getDeviceModel();
            if (TextUtils.isEmpty(model)) {
                buffer.append("");
            } else {
                buffer.append(model);
            }
            buffer.append(";");

            String deviceid = DeviceInfo.getDeviceId(context);
            if (TextUtils.isEmpty(deviceid)) {
                buffer.append("");
            } else {
                buffer.append(deviceid);
            }
            buffer.append(";");

            String sdk = Build.VERSION.SDK;
            if (TextUtils.isEmpty(sdk)) {
                buffer.append("");
            } else {
                buffer.append(sdk);
            }
            buffer.append(")");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Same request shape as postNewForm, but every path in fileList is attached. The File used in
     * finally is the cache directory path itself, because the suffix is always empty.
     */
    private int postNewForm2(String message, String type, String subject, String id,
                             Context context, List<String> fileList) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("http://");
        sBuffer.append(FEEDBACK_SERVER);
        sBuffer.append("/feedback?method=report&ver");
        sBuffer.append("=");
        sBuffer.append(SystemUtils.getSoftwareVer(context));
        sBuffer.append("&uid=");
        sBuffer.append("0");
        sBuffer.append("&type=");
        sBuffer.append(type);
        sBuffer.append("&rid=");
        sBuffer.append("0");

        String crashfileString = "";

        int response = -1;
        HttpPost httpPost = new HttpPost(sBuffer.toString());
        DefaultHttpClient mHttpClient = null;
        String path = FileUtils.getExternalCacheDir(context);
        File file =
                new File(path + crashfileString);

        try {
            //设置 Header 这个项目的请求头
            httpPost.setHeader("Connection", "close");
            // 设置发送端的编码格式
            httpPost.setHeader("Content-Encoding", "deflate");
            httpPost.setHeader("Accept-Encoding", "gzip,deflate");
            httpPost.setHeader("User-Agent", getUserAgent(context));
            //创建 Http 链接对象
            mHttpClient = new DefaultHttpClient();

            // 设置环境变量
            System.setProperty("http.keepAlive", "false");
            // 请求开始的创建 MultipartEntity 序列多项实体
            // MultipartEntity 设置为 BROWSER_COMPATIBLE
            MultipartEntity mulentity =
                    new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            JSONObject object = new JSONObject();
            object.put("uid", "0");
            object.put("telnum", "");
            object.put("email", "");
            object.put("unixtime", System.currentTimeMillis());
            mulentity.addPart("feedbackinfo", new StringBody(object.toString().trim()));
            object = new JSONObject();
            object.put("subject", subject);
            object.put("descmsg", message);
            mulentity.addPart("descinfo", new StringBody(object.toString().trim(),
                    Charset.forName("UTF-8")));

            if (fileList.size() > 0) {
                // Parts are named in list order starting at 1, for example [crash.txt,
                // weatherlog.txt] gives file1 and file2.
                for (int i = 0; i < fileList.size(); i++) {
                    FileBody filebody = new FileBody(new File(fileList.get(i)));
                    mulentity.addPart("file" + (i + 1), filebody);
                }

            }

            /* 设置请求的数据 */
            httpPost.setEntity(mulentity);
            /* 发送请求并获得返回数据 */
            HttpResponse httpresponse = mHttpClient.execute(httpPost);
            response = httpresponse.getStatusLine().getStatusCode();

        } catch (Exception e) {
            Log.e(TAG, "postNewForm", e);
        } finally {
            // delete crash file
            file.delete();
            // As in postNewForm, the connection manager is shut down after every attempt.
            mHttpClient.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * 向服务器发送信息
     */
    public void postNewMessage(Context context, String strTime) {

        // Takes the text between the first "-" and the last four characters, for example
        // "crash-1234.txt" gives "1234". With no "-", indexOf gives -1 and the text starts at
        // index 0. A name shorter than four characters throws.
        String time = strTime.substring(strTime.indexOf("-") + 1, strTime.length() - 4);
        String crashpath = FileUtils.getExternalCacheDir(context);

        // strTime is treated as a file name inside the external cache directory.
        String filepath = crashpath + System.getProperty("file.separator") + strTime;
        byte[] arr = null;
        try {
            FileInputStream fin = new FileInputStream(filepath);
            ByteArrayOutputStream barrOut = new ByteArrayOutputStream();
            // The whole file is compressed into memory, so its gzip form is held in one byte
            // array.
            GZIPOutputStream gzOut = new GZIPOutputStream(barrOut);

            byte[] buf = new byte[1024];
            int num;
            while ((num = fin.read(buf)) != -1) {
                gzOut.write(buf, 0, num);
            }
            // Closing the gzip stream writes the final block and trailer. Reading the buffer
            // before this would give an incomplete gzip stream.
            gzOut.close();
            barrOut.flush();
            arr = barrOut.toByteArray();
            barrOut.close();
        } catch (Exception e) {
        }

        // The compressed bytes are decoded as UTF-8 text and passed through MD5Util.getStringMD5
        // to form the keyword query value.
        String keyString = new String(arr, Charset.forName("UTF-8"));
        keyString = MD5Util.getStringMD5(keyString);

        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("http://");
        sBuffer.append(FEEDBACK_SERVER);
        sBuffer.append("/crashreport?ver");
        sBuffer.append("=");

        sBuffer.append(SystemUtils.getSoftwareVer(context));
        sBuffer.append("&keyword=");
        sBuffer.append(keyString);
        sBuffer.append("&uid=");
        sBuffer.append("0");
        sBuffer.append("&time=");
        sBuffer.append(time);
        try {
            HttpPost httppost = new HttpPost(sBuffer.toString());
            //设置 Header 这个项目的请求头
            httppost.setHeader("Connection", "close");
            httppost.setHeader("Content-Encoding", "deflate");
            httppost.setHeader("Accept-Encoding", "gzip,deflate");
            httppost.setHeader("User-Agent", getUserAgent(context));

            //创建 Http 链接对象
            DefaultHttpClient httpClient = new DefaultHttpClient();

            System.setProperty("http.keepAlive", "false");

            // The body is the compressed bytes with their exact length, sent as
            // application/octet-stream.
            InputStreamEntity reqentity =
                    new InputStreamEntity(new ByteArrayInputStream(arr), arr.length);
            reqentity.setContentType("application/octet-stream");

            httppost.setEntity(reqentity);
            //发送请求
            httpClient.execute(httppost);
            // Reached only when execute returns without throwing, and the status is never checked,
            // so any response leads to deletion. If an exception is thrown, the file stays.
            new File(filepath).delete();
        } catch (Exception e) {
        }

    }
}
