/*
 * Uploads statistics log files from the device to a reporting server over Apache HttpClient, along
 * two separate paths. uploadFileNew gzips each file from the statistics directory into memory and
 * posts it through tryPost, deleting the file once the server answers 200. uploadFile reads a file
 * whole and sends it through uploadPart with range and session headers, following any host and
 * port the server hands back. That second path shares one lazily built client in mHttpClient,
 * which uploadFile releases through cancel at the end, so each call starts with a fresh client.
 * Results are HTTP status codes or the 12xx codes declared below.
 */
package com.selrelia.android.weather.dotstatistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.utils.Base64;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.MD5Util;
import com.selrelia.android.weather.utils.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 日志文件上传类
 */

public class DotUploader {
   
    public static final int MAX_DOWNLOAD_SIZE = 1024 * 64;
    /**
     * 64 KiB sizes: TRY_MAX_UPLOAD_SIZE is the socket buffer for the gzip path in uploadFileNew,
     * and SOCKET_BUFFER_SIZE is the socket buffer for the client built by createHttpClient.
     */
    public static final int TRY_MAX_UPLOAD_SIZE = 1024 * 64;
    public static final int SOCKET_BUFFER_SIZE = 1024 * 64;// 64K
    private static final String TAG = "DotUploader";

    /* 上传成功 */
    public static final int HTTP_SUCCESS              = 200;
    /* 下载 */
    public static final int HTTP_DOWNLOADING          = 209; 
    /* 上传 */
    public static final int HTTP_UPLOADING            = 201;
    /* 本的路径出错 */
    public static final int HTTP_LOCAL_PATH_ERROR     = 1201;
    /* 网路地址出错 */
    public static final int HTTP_NET_URI_ERROR        = 1202; 
    /* 网络是否断开 */ 
    public static final int HTTP_NET_WORK_ERROR       = 1203;                         // 网络是否断开

    /* 文件压缩失败 */
    public static final int HTTP_GZIP_COMPRESS_ERROR  = 1204;
    /* 上传的文件读取出错 */
    public static final int HTTP_FILE_ERROR           = 1205;
    /* 上传数据超过文件长度 */
    public static final int HTTP_OUT_OF_FILE_SIZE     = 1206;
    /* 文件名转码出错 */
    public static final int HTTP_GET_FILE_NAME_ERROR  = 1207;
    /* 获取实体出错 */
    public static final int HTTP_GET_ENTITY_ERROR     = 1208; 
    /* 由于各种异常二重定向次数已经是设定值  */
    public static final int HTTP_CREATE_URL_ERROR     = 1210; 
    /* 上传的文件大小为0  */
    public static final int HTTP_FILE_SIZE_IS_ZERO     = 1211; 
    // -----------------------------------------------------------------------------------
    /* 协议异常 */
    public static final int HTTP_PROTOCAL_EXCEPTION     = 1212;
    /* IO异常，短暂异常，这可能是由于网络连接出错所致 */
    public static final int HTTP_DONWLAOD_IOEXCEPTION        = 1213;
    /* 非法状态异常   */
    public static final int HTTP_DONWLAOD_ILLEGALSTATE        = 1214;
    /* 找不到本地需要上传的文件 */
    public static final int HTTP_DONWLAOD_FILE_NOT_FOUND        = 1215;
    /* 解压出错 */
    public static final int HTTP_DONWLAOD_DECOMPRESS_EXCEPTION        = 1216;
    /* 创建或找不到本地目录 */
    public static final int HTTP_DONWLAOD_FILE_NULLPOINTER_EXCEPTION        = 1217;
    /* 文件重命名失败 */
    public static final int HTTP_DONWLAOD_FILE_RENAME_ERROR        = 1218;
    public static final int HTTP_DONWLAOD_FILE_NOT_EXIST        = 1219;
    /* 当捕获到所有未知的异常后，统一设置为此错误编码 */
    public static final int HTTP_SERVER_UNKOWN_EXCEPTION        = 1220;
    /* 系统默认出错 */
    public static final int HTTP_DEFAULT_ERROR        = 1221;
    /**
     * Reported by uploadFile(String, boolean) when no shared client exists once the upload ends.
     */
    public static final int HTTP_CANCEL        = 1222;
    /**
     * Returned by uploadFile(Context, String) when the path does not exist or names a directory.
     */
    public static final int HTTP_NOT_EXIST        = 1223;

    // -----------------------------------------------------------------------------------
    public static final String COMPRESSION_TYPE_GZIP = "gzip";
    public static final String COMPRESSION_TYPE_ZLIB = "deflate";
    /**
     * These header names are stored as client parameters by setCommonParameter and uploadFileNew,
     * not added as request headers.
     */
    public static final String PROP_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String PROP_CONTENT_ENCODING = "Content-Encoding";

    /**
     * Used only by createHttpClient for the chunked path; the gzip path in uploadFileNew uses the
     * 120-second mConnectOutTime and mReadOutTime instead.
     */
    public static final int CONNECT_TIME_OUT = 1000 * 180; // 连接超时设置180S
    public static final int READ_TIME_OUT = 1000 * 180; // 读数据超时设置3分钟

    /**
     * Paths that createHttpPost uses as the request path, while uploadPart supplies the host;
     * mPost defaults to PORT_TEMP and setPost replaces it.
     */
    public static final String PORT_BREAK = "/upload_breakpoint"; // 断点上传端口
    public static final String PORT_DOT = "/uploaddot"; // 日志上传端口
    public static final String PORT_TEMP = "/uploadtmp"; // 测试上传端口
    /**
     * Fallback returned by getHost when defaultHost is empty; hostNameOf later cuts it down to the
     * bare host name before connecting.
     */
    private static final String DEFAULT_HOST = "analytics.example/fankui/dotweather";   //日志上传的原始URL
    private static final int DEFAULT_PORT = 80;
    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;

    /**
     * Full report URL built by getCustomHost at construction, query and construction-time
     * timestamp included; setHost may replace it.
     */
    private String defaultHost;
    /**
     * Not assigned within this class, so it keeps 0 and getPort returns HTTP_PORT.
     */
    private int defaultPort;

    private String mPost = PORT_TEMP;
    /**
     * Context kept for device info, proxy and connectivity lookups.
     */
    Context mContext;
    /** 连接超时*/
    private int mConnectOutTime = 1000 * 120;
    /** 读取超时 */
    private int mReadOutTime = 1000 * 120;
    /**
     * Shared client for uploadPart: built on first use, then shut down and set to null by cancel,
     * which uploadFile calls at the end of each upload.
     */
    private HttpClient mHttpClient;
    /** 参数设置map，在初始化client对象前使用 */
    private Map<String, String> mClientParameterMap;
    /** 二重定向的url */
    private String mRedirectUrl;

    
    /**
     * Builds the report URL once and sets the tryPost attempt count to 3.
     */
    public DotUploader(Context context) {
        mContext = context;
        defaultHost = getCustomHost(context);
        mRetryCount = 3;
    }
    /**
     * 拼接上传地址
     */
    private String getCustomHost(Context context) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("http://");
        sBuffer.append("analytics.example/fankui");
        sBuffer.append("/dotweather?ver=");
        sBuffer.append(DeviceInfo.getSoftwareVer(mContext)); // 软件版本
        sBuffer.append("&method=report");// 统计上报
        sBuffer.append("&uid=");

        sBuffer.append("");
        sBuffer.append("&time=");
        sBuffer.append(System.currentTimeMillis()); // 当前时间戳
        
        return sBuffer.toString();
    }

    /** 设置上报路径 */
    public void setPost(String post) {
        // Replaces the path createHttpPost posts to, such as PORT_DOT or PORT_BREAK; it takes
        // effect on the next uploadPart.
        mPost = post;
    }

    /**
     * Builds one part request whose host is given later by uploadPart at execute time.
     * X-Content-Range gives inclusive byte bounds: beginPos 0 with a 500-byte buffer and a total
     * of 500 yields bytes 0-499/500. Session-ID ties the parts of one file together.
     */
    private HttpPost createHttpPost(String fileName, long beginPos, long totalSize, byte[] uploadBuffer, String sessionId) {
        ByteArrayEntity bae = new ByteArrayEntity(uploadBuffer);

        HttpPost hp = new HttpPost(mPost);

        hp.addHeader("Charset", HTTP.UTF_8);
        hp.addHeader("Content-Type", "application/octet-stream");
        hp.addHeader("Content-Disposition", "attachment;" + " filename=\"" + fileName.trim() + "\"");
        hp.addHeader("X-Content-Range", "bytes " + beginPos + "-" + (uploadBuffer.length + beginPos - 1) + "/" + totalSize);
        hp.addHeader("Session-ID", sessionId);
        hp.addHeader("flag", "0");
        hp.addHeader("internal", "1");
        
        String imei = DeviceInfo.getDeviceId(mContext);
        String softVer = DeviceInfo.getSoftwareVer(mContext);
        // User-Agent packs software version, SDK, model and device ID, with the version repeated
        // at the end.
        hp.addHeader("User-Agent", "IcoolWeather/" + softVer + "(" + DeviceInfo.getDeviceSdk()
                        + ";" + DeviceInfo.getDeviceModel() + ";" + imei + ";" + softVer + ")");
        
        hp.setEntity(bae);

        return hp;
    }

    /**
     * 上传一个文件到指定的位置
     * 
     * @param filePath
     *            需要上传文件的路径
     * @return 上传成功或者失败
     */
    public int uploadFile(Context context, String filePath) {
        // Starts at -1, and the checks below pick a code before any network work: an empty path
        // gives HTTP_LOCAL_PATH_ERROR and a directory path gives HTTP_NOT_EXIST.
        int retCode = -1;
        if (filePath == null || filePath.equals("")) {
            retCode = HTTP_LOCAL_PATH_ERROR;
        } else {
            File tempFile = new File(filePath);
            if (!tempFile.exists() || !tempFile.isFile()) {
                retCode = HTTP_NOT_EXIST;
            } else {
                // Break resume is off here; the other overload returns a new object on every path,
                // so retCode takes its code.
                HttpFileResponse hfb = uploadFile(filePath,false);
                if (hfb != null)
                    retCode = hfb.retCode;
            }
        }
        return retCode;
    }

    public void setCommonParameter(Context context, DefaultHttpClient httpClient) {
        // Sets User-Agent as a client parameter in the form CoolCloud/<ver>(Android
        // <release>;<model>;<device id>;<fingerprint>) and stores deflate encoding values;
        // uploadFileNew calls this and then overrides both encoding values with gzip.
        StringBuffer sb = new StringBuffer();
        sb.append("CoolCloud/");
        sb.append(DeviceInfo.getSoftwareVer(context));  // 软件版本
        sb.append("(");

        sb.append("Android "+android.os.Build.VERSION.RELEASE);
        sb.append(";");
        sb.append(android.os.Build.MODEL);
        sb.append(";");
        sb.append(DeviceInfo.getDeviceId(context));
        sb.append(";");
        sb.append(android.os.Build.FINGERPRINT);
        sb.append(")");
        httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, sb.toString());
        httpClient.getParams().setParameter(PROP_CONTENT_ENCODING, "deflate");
        httpClient.getParams().setParameter(PROP_ACCEPT_ENCODING, "gzip,deflate");
    }
    
    public void uploadFileNew(Context context) {
    	// Uploads each name in the statistics directory in turn. The inner try keeps one failing
    	// file from stopping the rest, while the outer try catches a failed listing, for instance
    	// when list() returns null because the directory is missing and the loop then throws.
    	try {
	    	String path = FileUtils.getStatisticPathExcludeName(context);
	    	String[] strings = new File(path).list(); 
			for(String string:strings){
				try{
					uploadFileNew(context,string);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /** 压缩并上传统计文件，上传成功后删除该文件 */
    public int uploadFileNew(Context context,String uploadName) {
        // Stays -1 unless tryPost returns; the file is deleted only after a 200, so a failed
        // upload leaves it in place for the next pass.
        int retCode = -1;
    	
    	String path = FileUtils.getStatisticPathExcludeName(context);
    	String filePath = path+System.getProperty("file.separator")+uploadName;
    	
    	InputStream input = null;
    	byte[] result = null;
    	try {
    		// Compresses the whole file into memory with gzip before anything is sent; if
    		// compression fails, the exception is logged and execution goes on with result still
    		// null.
    		input = new FileInputStream(filePath);
    		ByteArrayOutputStream barrOut = new ByteArrayOutputStream();
    		GZIPOutputStream gzOut = new GZIPOutputStream(barrOut);
    		byte buf[] = new byte[1024];  
    		int num;  
    		while ((num = input.read(buf)) != -1) {
    		    gzOut.write(buf, 0, num);  
    		}  
    		input.close();
    		// gzOut must be closed before toByteArray so the gzip trailer is written into barrOut.
    		gzOut.close();
    		barrOut.flush();
    		result = barrOut.toByteArray();
    		barrOut.close();
    	} catch (Exception e) {
    		Log.e(TAG, "postNewMessage gzip :  ", e);
    	} 

        // A fresh URL per call, so the time parameter matches this upload.
        String host = getCustomHost(context);

        try {
        	HttpPost post = new HttpPost(host);
        	
        	post.addHeader("Charset", HTTP.UTF_8);
	        post.addHeader("internal", "1");
	        
	        String imei = DeviceInfo.getDeviceId(mContext);
	        String softVer = DeviceInfo.getSoftwareVer(mContext);
	        post.addHeader("User-Agent", "IcoolWeather/" + softVer + "(" + DeviceInfo.getDeviceSdk()
	                        + ";" + DeviceInfo.getDeviceModel() + ";" + imei + ";" + softVer + ")");
        	
        	// This path builds its own client on every call with a thread-safe connection manager,
        	// instead of using mHttpClient or createHttpClient.
        	HttpParams httpParams = new BasicHttpParams();
            //设置连接超时和 Socket 超时
            if ( mConnectOutTime > 0 ) {
            	HttpConnectionParams.setConnectionTimeout(httpParams, mConnectOutTime);
            }
            if ( mReadOutTime > 0 ) {
            	HttpConnectionParams.setSoTimeout(httpParams, mReadOutTime);
            }
            //设置Buffer
            HttpConnectionParams.setSocketBufferSize(httpParams, TRY_MAX_UPLOAD_SIZE);
            //设置是否二重定向
            HttpClientParams.setRedirecting(httpParams, true);
            //支持http、https
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), HTTPS_PORT));
            //使用线程安全的连接管理来创建HttpClient
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            
            //移动网络（非ctwap）下，若系统有代理则设置代理
            if (isBobileConnection(mContext)) {
                // On a mobile network other than ctwap, the system proxy, if one is set, becomes
                // the default route for this client.
                String host1 = Proxy.getHost(mContext);
                if (!TextUtils.isEmpty(host1)) {
                    int port = Proxy.getPort(mContext);
                    HttpHost proxc = new HttpHost(host1, port);
                  //设置代理的参数
                    httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxc);
                }
            }
            // 设置自定义参数
            if(mClientParameterMap != null) {
            	Set<String> keys = mClientParameterMap.keySet();
            	if(keys != null) {
	            	Iterator<String> it = keys.iterator();
	            	if(it != null) {
		            	while(it.hasNext()) {
		            		String key = it.next();
		            		httpParams.setParameter(key, mClientParameterMap.get(key));
		            	}
	            	}
            	}
            }
            //设置不使用expect-continue方法
            HttpProtocolParams.setUseExpectContinue(httpParams, false);
            
            // Retries here are separate from tryPost, which repeats the whole request itself.
            DefaultHttpClient httpClient = 
            		new DefaultHttpClient(cm, httpParams);
            //重试次数设置为0
            httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
                    new DefaultHttpMethodRetryHandler(0, false));
            // System.setProperty is process-wide, so this setting outlives this call and reaches
            // other HTTP code in the app.
            System.setProperty("http.keepAlive", "false");
            setCommonParameter(context, httpClient);
            // Overrides the deflate values set by setCommonParameter just above; a later
            // setParameter replaces an earlier one for the same key.
            httpClient.getParams().setParameter(PROP_CONTENT_ENCODING, "gzip");
            httpClient.getParams().setParameter(PROP_ACCEPT_ENCODING, "gzip");
	        
	        ByteArrayEntity reqEntity = new ByteArrayEntity(result);
	        reqEntity.setContentType("application/octet-stream");
	        post.setEntity(reqEntity);
        
            // tryPost returns only when the status is 200 and throws otherwise, so a failed upload
            // lands in the catch below and the method returns -1.
            HttpResponse response = tryPost(httpClient, post);
            if(response != null && HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
            	new File(filePath).delete();
            	retCode = HTTP_SUCCESS;
            } else {
            	if(response != null)
            	retCode = response.getStatusLine().getStatusCode();
            }
        } catch (Exception e) {
        	Log.e(TAG, "postNewMessage failed :  ", e);
        }
        return retCode;
    }
    
    /**
     * Number of attempts tryPost makes; the constructor sets it to 3.
     */
    int  mRetryCount = 0;
	public HttpResponse tryPost(HttpClient httpClient, HttpUriRequest request) throws Exception
	{
		// Repeats the request until a 200 or until tryCount attempts are spent. With 3 attempts,
		// the waits are 2 s after the first failure, 10 s after the second and none after the
		// last, both for bad statuses and for I/O errors; any other exception stops at once. On
		// failure, the last recorded exception is rethrown, or, if none was recorded, an Exception
		// naming the status line, as with three 503 replies.
		int retCode = 0;
		int tryCount = mRetryCount;
		StatusLine retLines = null;
		HttpResponse response = null;
		Exception innerException = null;
		while((tryCount > 0) && (retCode != HttpURLConnection.HTTP_OK))
		{
			try{
				Log.i(TAG, "is bing excute retryCount = "+tryCount);
				response = httpClient.execute(request);
				retCode = response.getStatusLine().getStatusCode();
				retLines = response.getStatusLine();
				
				if (retCode != 200) { //打印网络错误日志，并等待后重试
				    // The entity is consumed so the connection is released before the same request
				    // is sent again.
				    if (response.getEntity() != null) {
				        try {
				            response.getEntity().consumeContent();
				        } catch (IOException ignored) {
				        }
				    }
				    Log.e(TAG, 
			                " post: SocketTimeoutException " + tryCount + " retCode: " + retCode);
					// tryCount is decremented only after this check, so it tests tryCount-1 to
					// keep the same wait schedule as the exception branches.
					if (tryCount-1 == 2) {
						Thread.sleep(2000);
					} else if (tryCount-1 == 1) {
						Thread.sleep(10000);
					}
				}
				tryCount--;
				continue;
			}catch(SocketTimeoutException e)
			{
				// SocketTimeoutException is also an IOException; this branch does the same work as
				// the one below.
				innerException = e;
				tryCount--;
				if(tryCount==2)
				{
					Thread.sleep(2000);
				}else if(tryCount==1)
				{
					Thread.sleep(10000);
				}
				continue;
			}catch(IOException e)
			{
				tryCount--;
				innerException = e;
				if(tryCount==2)
				{
					Thread.sleep(2000);
				}else if(tryCount==1)
				{
					Thread.sleep(10000);
				}
				continue;
			}catch(Exception e)
			{
			    Log.e(TAG, "try post exception retCode is: "+retCode, e);
				innerException = e;
				 break;
			}
		}
		if(retCode != HttpURLConnection.HTTP_OK)
		{
			if(innerException != null)
				throw innerException;
			
			else throw new Exception(retLines+"  retCode: "+retCode);
		}
		return response;
	}

    public HttpFileResponse uploadFile(String filePath, boolean isBreakSupport) {
        // Sends the file as one request, since the read buffer holds the whole file. hfb collects
        // the session, host, port, progress and result code, and uploadPart both reads and updates
        // it.
        HttpFileResponse hfb = new HttpFileResponse();
        hfb.retCode = -1;
        // No active network gives HTTP_NET_WORK_ERROR before the file is touched.
        if (SystemUtils.isNetworkActive(mContext) == false) {
            hfb.retCode = HTTP_NET_WORK_ERROR;
        } else {
            boolean isLastBreak = false;
            long loadSize = 0;
            String sessionId = "";
            File file = new File(filePath);
            long totalFileSize = (long) file.length();

            // File.length returns 0 for a missing file too, so that case is also reported as
            // HTTP_FILE_SIZE_IS_ZERO.
            if (totalFileSize == 0) {
                hfb.retCode = HTTP_FILE_SIZE_IS_ZERO;
            } else {
                String trasnseFileName = file.getName();
                String trasnseFileName1 = null;
                try {
                    // The file name is Base64-encoded before it goes into the Content-Disposition
                    // header.
                    trasnseFileName1 = new String(Base64.encode(new String(trasnseFileName.getBytes(), HTTP.UTF_8)
                            .getBytes()));
                } catch (UnsupportedEncodingException e) {
                    hfb.retCode = HTTP_GET_FILE_NAME_ERROR;
                }

                if (trasnseFileName1 != null) {
                    if (isLastBreak && isBreakSupport) {//我们目前不使用断点续传功能，传递过来的参数为 false
                        hfb.loadSize = loadSize;
                        hfb.sessionId = sessionId;
                        hfb.uploadHost = getHost();
                        hfb.uploadPort = getPort();

                        if (hfb.uploadHost == null || hfb.uploadHost.equals("")) {
                            hfb.uploadHost = defaultHost;
                        }
                        if (hfb.uploadPort == 0) {
                            hfb.uploadPort = defaultPort;
                        }

                        if (!"".equals(hfb.sessionId)) {
                            
                        } else {
                            hfb.sessionId = DeviceInfo.getDeviceId(mContext) + "_" + (new Date()).getTime(); // 获取设备ID
                            hfb.loadSize = 0;
                            hfb.uploadHost = getHost();
                            hfb.uploadPort = getPort();
                        }
                    } else {
                        // Each upload gets a new session ID made of the device ID plus the current
                        // millis, and progress starts at 0.
                        hfb.sessionId = DeviceInfo.getDeviceId(mContext) + "_" + (new Date()).getTime(); // 获取设备ID
                        hfb.uploadHost = getHost();
                        hfb.uploadPort = getPort();
                        hfb.loadSize = 0;
                    }

                    RandomAccessFile raf = null;
                    try {
                        //打开待上传的文件
                        raf = new RandomAccessFile(file, "r");
                        //将文件位置移动至已上传的位置
                        raf.seek(hfb.loadSize);

                        //一次读取整个文件
                        long maxUploadSize = (long) totalFileSize;
                        
                        // The buffer size equals the file length, so the first read normally takes
                        // the whole file and the next read returns -1 to end the loop; a short
                        // read sends the remainder as further parts.
                        byte[] sendBuffer = new byte[(int) (maxUploadSize)];
                        hfb.totalSize = totalFileSize;
                        hfb.fileName = trasnseFileName1;
                        hfb.fileUrl = hfb.uploadHost;
                        hfb.filePath = file.getAbsolutePath();

                        // 获取文件MD5编码
                        hfb.md5 = MD5Util.getFileMD5String(file);

                        // Stays the result if the loop below sends nothing, for example when the
                        // first read returns -1.
                        hfb.retCode = HTTP_DEFAULT_ERROR;

                        // 循环读取待上传文件中的数据，并上传出去
                        int readSize = 0;
                        byte[] retrySendBuffer = null;
                        //将readSize大小的数据读入到sendBuffer中
                        while ((readSize = raf.read(sendBuffer)) != -1) {
                            int reTrySize = 0;

                            //重置发送的缓存数据
                            retrySendBuffer = new byte[readSize];
                            // Copies exactly readSize bytes, so a short read does not send stale
                            // bytes from the end of sendBuffer.
                            System.arraycopy(sendBuffer, 0, retrySendBuffer, 0, readSize);
                            hfb.retCode = uploadPart(retrySendBuffer, hfb);
                            // 根据服务器状态再次重试
                            while (hfb.retCode >= HttpURLConnection.HTTP_BAD_REQUEST && hfb.retCode < HttpURLConnection.HTTP_INTERNAL_ERROR
                                    && reTrySize < 2) {
                                hfb.retCode = uploadPart(retrySendBuffer, hfb);
                                Log.e(TAG, "upload again hfb.retCode " + hfb.retCode);
                                reTrySize = reTrySize + 1;
                            }
                            // 每次上传完都计算一下已经上传块的情况
                            hfb.loadSize = hfb.loadSize + (long) readSize;
                            // Only 201 means more parts are wanted; 200 and every error stop the
                            // loop.
                            if (hfb.retCode != HttpURLConnection.HTTP_CREATED) {
                                break;
                            }

                        }
                    } catch (Exception e) {
                        // Any exception from reading, hashing or uploadPart, including a
                        // non-numeric X-Server-Port value, becomes HTTP_SERVER_UNKOWN_EXCEPTION.
                        hfb.retCode = HTTP_SERVER_UNKOWN_EXCEPTION;
                        hfb.retData = "";
                        Log.e(TAG, "uploadFile : e " + e.getMessage());
                    } finally {
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Releases the shared client after each upload so the next one builds a new client; when
        // no client exists, the result is set to HTTP_CANCEL.
        if (mHttpClient == null) {
            hfb.retCode = HTTP_CANCEL;
        } else {
            cancel();
        }

        return hfb;
    }

    /**
     * 全局变量端口，获取
     * 
     * @return 端口
     */
    private int getPort() {
        // Falls back to 80 when defaultPort is 0 or negative.
        return defaultPort > 0 ? defaultPort : HTTP_PORT;
    }

    /**
     * 主机Host获取
     * 
     * @return 主机的全路径
     */
    private String getHost() {
        // Falls back to DEFAULT_HOST when defaultHost is null or empty.
        return TextUtils.isEmpty(defaultHost) ? DEFAULT_HOST : defaultHost;
    }

    /**
     * 设置默认的Host全路径
     * 
     * @param host
     */
    public void setHost(String host) {
        // Applies to sessions started after this call; a full URL works because hostNameOf keeps
        // only the host part.
        defaultHost = host;
    }

    private int uploadPart(byte[] uploadBuffer, HttpFileResponse hfb) throws ClientProtocolException, IOException {
        // Sends one part to uploadHost:uploadPort over plain http and returns the status, or -1 if
        // there is no response object. A 200 stores the body in retData; a 201 may move later
        // parts to the address given in X-Server-IP and X-Server-Port.
        int retCode = -1;
        if (mHttpClient == null) {
            mHttpClient = createHttpClient();
        }

        HttpPost hp = createHttpPost(hfb.fileName, hfb.loadSize, hfb.totalSize, uploadBuffer, hfb.sessionId);

        // uploadHost may be a full URL with scheme, path and query; only the host name is used
        // here, and the path comes from mPost.
        HttpHost hh = new HttpHost(hostNameOf(hfb.uploadHost), hfb.uploadPort, "http");

        HttpResponse rsp = mHttpClient.execute(hh, hp);

        if (rsp != null) {
            retCode = rsp.getStatusLine().getStatusCode();
            if (retCode == HttpURLConnection.HTTP_OK) {
                hfb.retData = EntityUtils.toString(rsp.getEntity(), HTTP.UTF_8);
            }
            else if (retCode == HttpURLConnection.HTTP_CREATED) {
                HeaderIterator it = rsp.headerIterator();
                if (it != null) {
                    while (it.hasNext()) {
                        Header header = (Header) it.nextHeader();
                        if ("X-Server-IP".equalsIgnoreCase(header.getName())) {
                            if (header.getValue() != null && !"".equals(header.getValue())) {
                                // X-Server-IP replaces the whole uploadHost, so later parts of
                                // this file go to that address.
                                hfb.uploadHost = header.getValue();
                            }
                        }
                        else if ("X-Server-Port".equalsIgnoreCase(header.getName())) {
                            if (header.getValue() != null && !"".equals(header.getValue())) {
                                hfb.uploadPort = Integer.parseInt(header.getValue());
                            }
                        }
                    }
                }
            }
        }

        return retCode;
    }

    private static String hostNameOf(String host) {
        int start = host.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = start;
        while (end < host.length() && "/?#".indexOf(host.charAt(end)) < 0) {
            end++;
        }
        return host.substring(start, end);
    }

    private HttpClient createHttpClient() {
        // Builds the client for uploadPart with 180-second connect and read timeouts, a 64 KiB
        // socket buffer, UploadRetryHandler, and a redirect handler that follows any response
        // carrying a Location header.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIME_OUT); // 连接超时
        HttpConnectionParams.setSoTimeout(params, READ_TIME_OUT); // 读数据超时
        // 设置Buffer
        HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
        HttpClientParams.setRedirecting(params, true);

        Proxy.getHost(mContext);
        Proxy.getPort(mContext);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        httpClient.setHttpRequestRetryHandler(new UploadRetryHandler());
        // 设置重定向
        httpClient.setRedirectHandler(new RedirectHandler() {

            @Override
            public boolean isRedirectRequested(HttpResponse paramHttpResponse, HttpContext paramHttpContext) {
                // Redirects whenever a Location header exists, whatever the status code.
                String url = null;
                Header[] lHeader = paramHttpResponse.getHeaders("Location");
                if (lHeader != null && lHeader.length > 0)
                    url = lHeader[0].getValue();
                return url != null ? true : false;
            }

            @Override
            public URI getLocationURI(HttpResponse paramHttpResponse, HttpContext paramHttpContext)
                    throws ProtocolException {
                // The first Location value is stored in mRedirectUrl; if it is not a valid URI, it
                // is logged and null is returned.
                Header[] lHeader = paramHttpResponse.getHeaders("Location");
                if (lHeader != null && lHeader.length > 0)
                    mRedirectUrl = lHeader[0].getValue();
                URI uri = null;
                try {
                    uri = new URI(mRedirectUrl);
                } catch (URISyntaxException e) {
                    Log.e(TAG, "createHttpClient uri = new URI(mRedirectUrl);" + mRedirectUrl, e);
                }
                return uri;
            }

        });

        return httpClient;
    }

    public void cancel() {
        // Shuts down the connection manager, closing its connections, and clears the field so that
        // uploadPart builds a new client next time.
        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
            mHttpClient = null;
        }
    }

    private boolean isBobileConnection(Context context) {
        // True only when the active network's type name contains MOBILE and its extra info is not
        // ctwap in any case; no active network gives false.
        boolean val = false;
        String extraInfo = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            String typename = ni.getTypeName();
            if (typename.toUpperCase().contains("MOBILE")) {
                extraInfo = ni.getExtraInfo();
                if (!("ctwap".equalsIgnoreCase(extraInfo))) {
                    val = true;
                }
            }
        }
        return val;
    }
    
    private class UploadRetryHandler implements HttpRequestRetryHandler
    {
        /**
         * Allows a retry while executionCount is below 4 and the error is not an SSL handshake
         * failure. Socket, no-response, connect-timeout and socket-timeout errors retry; other I/O
         * errors retry only for requests without a body, so an uploadPart POST is not resent for
         * them. A NoHttpResponseException on execution 3 retries, and on execution 4 it does not.
         */
        public boolean retryRequest(IOException exception, int executionCount,
                HttpContext context) 
        {
            if (executionCount < 4 && 
                    !(exception instanceof javax.net.ssl.SSLHandshakeException)) {
                if (exception instanceof SocketException
                        || exception instanceof NoHttpResponseException
                        || exception instanceof ConnectTimeoutException
                        || exception instanceof SocketTimeoutException) {
                    return true;
                }
                HttpRequest request = (HttpRequest)context.getAttribute(
                        ExecutionContext.HTTP_REQUEST);
                return !(request instanceof HttpEntityEnclosingRequest);
            }
            return false;
        }

    }
    
    /**
     * Retry rule for the commons-httpclient HttpMethod API: below 3 executions, a dropped response
     * retries; interrupted, unknown-host, refused-connection and SSL errors do not; anything else
     * retries only if the request was not fully sent.
     */
    HttpMethodRetryHandler myretryhandler = new HttpMethodRetryHandler() {
        public boolean retryMethod(
            final HttpMethod method, 
            final IOException exception, 
            int executionCount) {
            if (executionCount < 3) {
              if (exception instanceof NoHttpResponseException) {
                      //Retry if the server dropped connection on us 
                      return true;
              } else if ( exception instanceof InterruptedIOException
                        || exception instanceof UnknownHostException
                        || exception instanceof ConnectException 
                        || exception instanceof SSLException) {
                      // Do not retry on these exceptions
                      return false;
              }
              if (!method.isRequestSent()) {
                    //Retry if the request has not been sent completely
                    return true;
              }
              //otherwise do not retry
            }
            return false;
        }
    };
}
