/*
 * Sends HTTP GET and POST requests with Apache HttpClient and returns the response body as text.
 * Each call to get, post or postwithoutgzip builds a fresh client through createHttpClient, adds
 * the headers stored by addHeaders, runs the request, reads the body line by line and shuts the
 * client's connection manager down. get and post go through tryPost, which repeats the request up
 * to mConnectionCount times until it sees status 200; postwithoutgzip executes only once.
 * Timeouts, attempt count and body compression are instance settings read at call time, and the
 * header map is cleared after a request completes.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * One instance holds one current client at a time in httpClient; cancel() can shut it down from
 * another thread while a request runs, because cancel is not synchronized.
 */
public class HttpOperation {
	private static final String TAG = "HttpOperation";
	/**
	 * Default for both the connect and the read timeout, in milliseconds (30 s).
	 */
	private static final int TIME_OUT = 30000;
	private static final int HTTP_PORT = 80;
	private static final int HTTPS_PORT = 443;
	private static final String COMPRESSION_TYPE_GZIP = "gzip";
	private static final String PROP_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String PROP_CONTENT_ENCODING = "Content-Encoding";

	private Context mContext;
	private DefaultHttpClient httpClient;
	/**
	 * Holds the caller's map itself, not a copy, so the clear() after a completed request also
	 * empties the caller's map.
	 */
	private Map<String, String> mHeadMap;
	private int mReadOutTime;
	private int mConnectOutTime;
	/**
	 * Only post reads this: true gzip-compresses the request body and sends gzip encoding headers.
	 */
	private boolean mIsContentGzip;
	/**
	 * Number of attempts tryPost makes, not extra retries: the default 1 means a single attempt
	 * with no delay.
	 */
	private int mConnectionCount;
	/**
	 * Set by cancel() and reset to false at the start of each get, post and postwithoutgzip;
	 * tryPost checks it before each attempt.
	 */
	private boolean isCancel;
	private String className;

	/**
	 * Throws NullPointerException if object is null, because its class name is read at once for
	 * the log prefix.
	 */
	public HttpOperation(Context context, Object object) {
		mContext = context;
		mReadOutTime = TIME_OUT;
		mConnectOutTime = TIME_OUT;
		mIsContentGzip = true;
		mConnectionCount = 1;
		className = object.getClass().getName() + " : ";
		isCancel = false;

	}

	/**
	 * Call this before each request: a completed get, post or postwithoutgzip clears the map and
	 * drops the reference.
	 */
	public void addHeaders(Map<String, String> headMap) {
		mHeadMap = headMap;
	}

	public void setReadTimeOut(int timeOut) {
		mReadOutTime = timeOut;
	}

	public void setConnectTimeOut(int timeOut) {
		mConnectOutTime = timeOut;
	}

	public boolean ismIsContentGzip() {
		return mIsContentGzip;
	}

	public void setmIsContentGzip(boolean mIsContentGzip) {
		this.mIsContentGzip = mIsContentGzip;
	}

	public void setConnectionCount(int connectionCount) {
		this.mConnectionCount = connectionCount;
	}

	/**
	 * Decides whether a failed execution is repeated: it stops from the third execution on,
	 * retries when the server sent no response, refuses timeouts, DNS, refused-connection and SSL
	 * errors, and otherwise retries only if the request was not yet fully sent. createHttpClient
	 * stores it under the http.method.retry-handler parameter.
	 */
	HttpMethodRetryHandler myretryhandler = new HttpMethodRetryHandler() {

		@Override
		public boolean retryMethod(final HttpMethod method, final IOException exception, int executionCount) {
			if (executionCount >= 3) {
				// Do not retry if over max retry count
				return false;
			}
			if (exception instanceof NoHttpResponseException) {
				// Retry if the server dropped connection on us
				return true;
			}
			if (exception instanceof InterruptedIOException) {
				// Do not retry on connection timeout
				return false;
			}
			if (exception instanceof UnknownHostException) {
				// Do not retry on dns error
				return false;
			}
			if (exception instanceof ConnectException) {
				// Do not retry if connection is refused
				return false;
			}
			if (exception instanceof SSLException) {
				// SSL handshake exception
				return false;
			}
			if (!method.isRequestSent()) {
				// Retry if the request has not been sent fully or
				// if it's OK to retry methods that have been sent
				return true;
			}
			// otherwise do not retry
			return false;
		}
	};

	/**
	 * Returns the status-200 response with its entity still unread, for the caller to consume. If
	 * the attempt count starts at 0 or below, no attempt is made and it throws the
	 * unknown-exception error with retCode 0.
	 */
	private synchronized HttpResponse tryPost(final DefaultHttpClient httpClient, final HttpUriRequest httpRequest)
			throws Exception {
		Exception exception = null;
		HttpResponse response = null;
		int retCode = 0;

		// Only status 200 ends the loop; any other status, or any exception, uses up one attempt.
		// mConnectionCount is lowered while the loop runs and restored afterwards, so a later call
		// starts with the full count again. With setConnectionCount(3): the first failure leaves 2
		// and sleeps 2 s, the second leaves 1 and sleeps 10 s, and the third leaves 0 and ends the
		// loop without sleeping.
		final int savedCount = mConnectionCount;
		while (retCode != 200 && mConnectionCount > 0) {
			// A cancel() between attempts ends the loop with an exception; the count is restored
			// first so the instance stays usable.
			if (isCancel) {
				mConnectionCount = savedCount;
				throw new Exception("try post has canceled exception");
			}

			try {
				response = httpClient.execute(httpRequest);
				retCode = response.getStatusLine().getStatusCode();
				Log.d(TAG, className + " post responseCode: " + retCode);
				if (retCode == 200) {

				} else {
					Log.d(TAG, " post: SocketTimeoutException " + mConnectionCount + " retCode: " + retCode);
					// The failed response body is consumed so its connection is released before
					// the next attempt.
					HttpEntity failedEntity = response.getEntity();
					if (failedEntity != null) {
						try {
							failedEntity.consumeContent();
						} catch (IOException e) {
							Log.d(TAG, className + " post IOException: consumeContent()", e);
						}
					}

					mConnectionCount--;

					// 失败一次时， 延时2s
					if (mConnectionCount == 2) {
						Thread.sleep(2000L);
					} else if (mConnectionCount == 1) {
						Thread.sleep(10000L);
					}
				}
			} catch (final SocketTimeoutException e) {
				Log.d(TAG, className + " post: SocketTimeoutException " + mConnectionCount + e.fillInStackTrace());

				exception = e;
				mConnectionCount--;
				// 失败一次时， 延时2s
				if (mConnectionCount == 2) {
					Thread.sleep(2000L);
				} else if (mConnectionCount == 1) {
					Thread.sleep(10000L);
				}
				
				try {
					if (SystemUtils.isHttpLoging) {
						LogTool.getIns(mContext).d(
								TAG,
								"" + Thread.currentThread().getStackTrace()[2].getLineNumber()
										+  "getResponse "+"SocketTimeoutException  :"+e.getMessage());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {
				Log.d(TAG, className + " post: IOException " + mConnectionCount + e.fillInStackTrace());

				exception = e;
				mConnectionCount--;
				// 失败一次时， 延时2s
				if (mConnectionCount == 2) {
					Thread.sleep(2000L);
				} else if (mConnectionCount == 1) {
					Thread.sleep(10000L);
				}
				
				try {
					if (SystemUtils.isHttpLoging) {
						LogTool.getIns(mContext).d(
								TAG,
								"" + Thread.currentThread().getStackTrace()[2].getLineNumber()
										+  "getResponse "+"IOException  :"+e.getMessage());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				Log.d(TAG, className + " post: NullException " + mConnectionCount + e.fillInStackTrace());

				// Any other exception, runtime ones included, is handled like an I/O failure: it
				// uses one attempt, gets the same delays and becomes the exception to rethrow.
				exception = e;
				mConnectionCount--;
				// 失败一次时， 延时2s
				if (mConnectionCount == 2) {
					Thread.sleep(2000L);
				} else if (mConnectionCount == 1) {
					Thread.sleep(10000L);
				}
				
				try {
					if (SystemUtils.isHttpLoging) {
						LogTool.getIns(mContext).d(
								TAG,
								"" + Thread.currentThread().getStackTrace()[2].getLineNumber()
										+  "getResponse "+"Exception  :"+e.getMessage());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		mConnectionCount = savedCount;
		if (retCode == 200) {

		} else {
			// The last exception caught is kept even if later attempts fail by status, so a
			// timeout followed by a 500 response rethrows the timeout, not the status.
			if (exception != null) {
				throw exception;
			} else {
				throw new Exception("unkown exception  retCode: " + retCode);
			}
		}

		return response;
	}

	/**
	 * Returns the body with each line ending turned into \n, including a trailing \n after the
	 * last line; an empty body gives an empty string. Throws whatever tryPost throws, or
	 * IOException when the response has no entity.
	 */
	public synchronized String get(String url) throws Exception {
		Log.i("HttpOperation", className);
		isCancel = false;
		httpClient = createHttpClient();
		// This is a process-wide system property, not a setting of this client.
		System.setProperty("http.keepAlive", "false");

		HttpGet httpGet = new HttpGet(url);
		// These empty encoding headers go first; mHeadMap entries are added after them with
		// addHeader, so a same-named entry adds a second header instead of replacing these.
		httpGet.addHeader(PROP_ACCEPT_ENCODING, "");
		httpGet.addHeader(PROP_CONTENT_ENCODING, "");
		if (mHeadMap != null) {
			Set<String> headerSet = mHeadMap.keySet();
			if (headerSet != null) {
				Iterator<String> iterator = headerSet.iterator();
				if (iterator != null) {
					while (iterator.hasNext()) {
						String key = iterator.next();
						httpGet.addHeader(key, mHeadMap.get(key));
					}
				}
			}
		}

		Long requestTime = System.currentTimeMillis();
		// tryPost either returns a status-200 response or throws, so response is not null below.
		HttpResponse response = tryPost(httpClient, httpGet);
		try {
			if (SystemUtils.isHttpLoging) {
				LogTool.getIns(mContext).d(
						TAG,
						"" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponse "
								+ " content :" + response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpEntity entity = response.getEntity();
		StringBuffer resultData = new StringBuffer();
		if (entity != null) {
			InputStream instream = entity.getContent();
			String contentEcoding = null;
			try {
				Log.d(TAG, className + "post ContentLength: " + entity.getContentLength());

				if (entity.getContentEncoding() != null) {
					contentEcoding = entity.getContentEncoding().getValue();
					Log.d(TAG, className + "post contentEcoding: " + contentEcoding);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The response body is always read as gzip
			contentEcoding = COMPRESSION_TYPE_GZIP;

			BufferedReader reader = null;
			try {
				if (COMPRESSION_TYPE_GZIP.equals(contentEcoding)) {
					reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(instream), "utf-8"));
				} else {
					reader = new BufferedReader(new InputStreamReader(instream));
				}

				String inputline = "";

				while ((inputline = reader.readLine()) != null) {
					resultData.append(inputline + "\n");
				}
			} finally {
				if (reader != null) {
					reader.close();
				}
				if (instream != null) {
					try {
						instream.close();
					} catch (IOException e) {
						Log.d(TAG, className + "post IOException: instream.close()", e);
					}
				}
				// Runs whether or not reading failed, so the per-call client is always shut down
				// here; the next call builds a new one.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}

			}
		} else {
			throw new IOException("post entity == null");
		}

		try {
			if (SystemUtils.isHttpLoging) {
				LogTool.getIns(mContext).d(
						"Communication",
						"" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "get " + " :" + url
								+ "---" + resultData.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("HttpOperation", className + resultData.toString());

		// Reached only after a successful read, so when an exception is thrown the headers stay
		// set for the next call.
		if (mHeadMap != null) {
			mHeadMap.clear();
			mHeadMap = null;
		}

		return resultData.toString();
	}

	/**
	 * Sends xml as the request body and returns the response body as text, with the same attempts,
	 * delays, cancel check and line handling as get.
	 */
	public synchronized String post(String xml, String url) throws Exception {
		Log.i("HttpOperation", className + xml);
		isCancel = false;
		httpClient = createHttpClient();
		System.setProperty("http.keepAlive", "false");

		HttpPost httpPost = new HttpPost(url);

		byte[] bout;
		if (mIsContentGzip) {
			ByteArrayOutputStream barrOut = new ByteArrayOutputStream();
			GZIPOutputStream gzOut = new GZIPOutputStream(barrOut);
			gzOut.write(xml.getBytes("utf-8"));
			// The gzip stream must be closed before toByteArray so the gzip trailer is part of the
			// bytes sent.
			gzOut.close();
			barrOut.flush();
			bout = barrOut.toByteArray();
			barrOut.close();

			httpPost.addHeader(PROP_ACCEPT_ENCODING, "gzip");
			httpPost.addHeader(PROP_CONTENT_ENCODING, "gzip");
		} else {
			bout = xml.getBytes("utf-8");

			httpPost.addHeader(PROP_ACCEPT_ENCODING, "");
			httpPost.addHeader(PROP_CONTENT_ENCODING, "");

		}

		// The byte count becomes the Content-Length; with gzip on it is the compressed size, not
		// the length of xml.
		InputStreamEntity reqEntity = new InputStreamEntity(new ByteArrayInputStream(bout), bout.length);
		reqEntity.setContentType("binary/octet-stream");
		httpPost.setEntity(reqEntity);

		if (mHeadMap != null) {
			Set<String> headerSet = mHeadMap.keySet();
			if (headerSet != null) {
				Iterator<String> iterator = headerSet.iterator();
				if (iterator != null) {
					while (iterator.hasNext()) {
						String key = iterator.next();
						httpPost.addHeader(key, mHeadMap.get(key));
					}
				}
			}
		}

		Long requestTime = System.currentTimeMillis();
		HttpResponse response = tryPost(httpClient, httpPost);
		HttpEntity entity = response.getEntity();

		StringBuffer resultData = new StringBuffer();
		if (entity != null) {
			InputStream instream = entity.getContent();
			String contentEcoding = null;
			try {
				Log.d(TAG, className + "post ContentLength: " + entity.getContentLength());
				// A response with no Content-Encoding header makes getContentEncoding() return
				// null, so this line throws and contentEcoding stays null.
				contentEcoding = entity.getContentEncoding().getValue();
				Log.d(TAG, className + "post contentEcoding: " + contentEcoding);
			} catch (Exception ex) {
				// No content encoding: the body is read as plain text
			}

			BufferedReader reader = null;
			try {
				// Only the exact lower-case value gzip selects decompression, since equals is
				// case-sensitive; the gzip path decodes as UTF-8, the plain path with the platform
				// default charset.
				if (COMPRESSION_TYPE_GZIP.equals(contentEcoding)) {
					reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(instream), "utf-8"));
				} else {
					reader = new BufferedReader(new InputStreamReader(instream));
				}

				String inputline = "";

				while ((inputline = reader.readLine()) != null) {
					resultData.append(inputline + "\n");
				}
			} finally {
				if (reader != null) {
					reader.close();
				}
				if (instream != null) {
					try {
						instream.close();
					} catch (IOException e) {
						Log.d(TAG, className + "post IOException: instream.close()", e);
					}
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}

			}
		} else {
			throw new IOException("post entity == null");
		}

		try {
			if (SystemUtils.isHttpLoging) {
				LogTool.getIns(mContext).d(
						"Communication",
						"" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "post " + " :" + url
								+ "---" + resultData.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("HttpOperation", className + resultData.toString());

		if (mHeadMap != null) {
			mHeadMap.clear();
			mHeadMap = null;
		}

		return resultData.toString();
	}

	/**
	 * Sends xml uncompressed with a single execute call and no tryPost: no further attempts, no
	 * delays and no cancel check. Unlike get and post it is not synchronized.
	 */
	public String postwithoutgzip(String xml, String url) throws Exception {
		Log.i("HttpOperation", className + xml);

		Log.i("HttpOperation", className + xml);
		isCancel = false;
		httpClient = createHttpClient();
		System.setProperty("http.keepAlive", "false");

	
			byte[] bout = xml.getBytes("utf-8");
			HttpEntity entity_r = new InputStreamEntity(new ByteArrayInputStream(bout), bout.length);
			// 注意 Content-Type 是二进制流
			((InputStreamEntity) entity_r).setContentType("binary/octet-stream");
			HttpPost httppost_r = new HttpPost(url);
			httppost_r.setEntity(entity_r);
			httppost_r.addHeader(PROP_ACCEPT_ENCODING, "gzip");
			httppost_r.addHeader(PROP_CONTENT_ENCODING, "gzip");

			if (mHeadMap != null) {
				Set<String> headerSet = mHeadMap.keySet();
				if (headerSet != null) {
					Iterator<String> iterator = headerSet.iterator();
					if (iterator != null) {
						while (iterator.hasNext()) {
							String key = iterator.next();
							httppost_r.addHeader(key, mHeadMap.get(key));
						}
					}
				}
			}
		
			HttpResponse response = httpClient.execute(httppost_r);
			HttpEntity entity = response.getEntity();
			int responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, className + "post responseCode: " + responseCode);

			StringBuffer resultData = new StringBuffer();
			// Any status other than 200, or a 200 with no entity, ends in an exception carrying
			// the status code.
			if (entity != null && responseCode == 200) {
				InputStream instream = entity.getContent();
				String contentEcoding = "";
				try {
					if (entity.getContentEncoding() != null) {
						contentEcoding = entity.getContentEncoding().getValue();
					}
					String inputline = "";
					BufferedReader reader;
					if (COMPRESSION_TYPE_GZIP.equals(contentEcoding)) {
						reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(instream), "utf-8"));
					} else {
						reader = new BufferedReader(new InputStreamReader(instream));
					}
					while ((inputline = reader.readLine()) != null) {
						resultData.append(inputline + "\n");
					}
					reader.close();
				} catch (Exception e) {
					// Read errors are passed on to the caller
					throw e;
				} finally {
					if (instream != null) {
						try {
							instream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Also runs when reading throws, so the client is shut down before the
					// exception propagates.
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
						httpClient = null;
					}
				}
			} else {
				throw new Exception("Server process error server response code is " + responseCode);
			}

		Log.i("HttpOperation", className + resultData.toString());
		Log.i("HttpOperation", className + resultData.toString());

		if (mHeadMap != null) {
			mHeadMap.clear();
			mHeadMap = null;
		}

		return resultData.toString();
	}

	private DefaultHttpClient createHttpClient() {
		final HttpParams httpParams = new BasicHttpParams();

		// A timeout of 0 or below is skipped, leaving the library default in place.
		if (mConnectOutTime > 0) {
			HttpConnectionParams.setConnectionTimeout(httpParams, mConnectOutTime);
		}

		if (mReadOutTime > 0) {
			HttpConnectionParams.setSoTimeout(httpParams, mReadOutTime);
		}

		final int buffer = 64 * 1024;
		HttpConnectionParams.setSocketBufferSize(httpParams, buffer);

		HttpClientParams.setRedirecting(httpParams, true);

		// 设置 http 和 https 方案
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));

		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), HTTPS_PORT));

		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		// 设置是否走代理
		// 如果有代理的话设置代理
		if (isBobileConnection(mContext)) {
			// The system proxy is used only when isBobileConnection returns true and a proxy host
			// is set; the port is read only in that case.
			String proxyHost = Proxy.getHost(mContext);

			if (!TextUtils.isEmpty(proxyHost)) {
				int proxyPort = Proxy.getPort(mContext);
				HttpHost proxy = new HttpHost(proxyHost, proxyPort);
				httpParams.setParameter("http.route.default-proxy", proxy);
			}
		}
		httpParams.setParameter("http.method.retry-handler", myretryhandler);
		// With Expect: 100-continue off, a POST body is sent at once instead of after an interim
		// 100 response.
		HttpProtocolParams.setUseExpectContinue(httpParams, false);

		DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);
		return httpClient;
	}

	/**
	 * Can run while get or post holds the lock: it sets the flag tryPost checks and shuts down the
	 * current client's connections.
	 */
	public void cancel() {
		isCancel = true;
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}

	/**
	 * To check if context is mobile network
	 */
	private boolean isBobileConnection(Context context) {
		boolean isMobile = false;

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			String typeName = info.getTypeName(); // WIFI/MOBILE
			// Gives true for an active network whose type name contains MOBILE unless its extra
			// info is ctwap in any case; Wi-Fi, no active network or ctwap give false. A null
			// extra info counts as mobile, because equalsIgnoreCase(null) returns false.
			if (typeName.toUpperCase().contains("MOBILE")) {
				String extraInfo = info.getExtraInfo(); // cmwap/cmnet/3gnet/uniwap/uninet...
				if (!"ctwap".equalsIgnoreCase(extraInfo))
					isMobile = true; // Not CTWAP context
			}
		}

		return isMobile;
	}

}
