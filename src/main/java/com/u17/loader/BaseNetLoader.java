/*
 * Fetches a task URL's bytes over HTTP, reading a cache first when one is set, and hands them to a
 * subclass's covert conversion before reporting completion. load() checks localCache, falls back
 * to the HttpClient path, then writes the raw bytes back to the cache and sets the converted
 * object on the task. Both transport paths share the retry counters, proxy lookup, gzip flag,
 * cancel flag and post body; a non-null postData turns either path into a form-encoded POST.
 * setUrl must run before load, because load reads task.
 */
package com.u17.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.u17.cache.Cache;
import com.u17.comic.ULog;
import com.u17.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public abstract class BaseNetLoader extends BaseLoader {

	/**
	 * Upper bound on attempts per call, not on extra retries: with 2, a request is tried at most
	 * twice, and 0 or less skips the loop and returns null.
	 */
	private int maxRetryTime = 2;
	/**
	 * Reset to 0 at the start of each transport call and incremented after each attempt.
	 */
	private int curRetryTime = 0;
	
	/**
	 * Read timeout in milliseconds; only the URLConnection path applies it, while the HttpClient
	 * path uses a fixed 5000 ms socket timeout.
	 */
	private int readTimeOut = 5000;
	
	protected Cache localCache;
	/**
	 * Subclasses set this to ask for gzip; a proxy forces it off, and the URLConnection path
	 * clears it when it starts.
	 */
	protected boolean useGzip = false;
	
	/**
	 * When non-null, both paths send it as an application/x-www-form-urlencoded POST body; null
	 * means GET.
	 */
	private String postData = null;
	/**
	 * Copied onto the task on completion and printed in load's log lines.
	 */
	public String coverName;
	public BaseNetLoader(Context context) {
		super(context);
	}
	
	public BaseNetLoader(boolean sync, Context context) {
		super(sync, context);
	}

	public int getMaxRetryTime() {
		return maxRetryTime;
	}

	public void setMaxRetryTime(int maxRetryTime) {
		this.maxRetryTime = maxRetryTime;
	}
	
	@Override
	public void setUrl(String url){
		// Each call creates a new LoaderTask for the URL, which load and the transports read back
		// through task.
		task = new LoaderTask(url);
	}
	
	public void setReadTimeOut(int time){
		this.readTimeOut = time;
	}
	
	/**
	 * Tries the URL up to maxRetryTime times and returns the whole body on a 200, or null. Only a
	 * SocketTimeoutException sets retry for another attempt; a non-200 code or any other exception
	 * sends an error and ends the loop. A timeout is reported only on the last allowed attempt:
	 * with maxRetryTime 2, the first timeout retries silently and the second sends the error.
	 */
	protected synchronized byte[] loadDataFromUrlByUrlConnection(String url){
		 boolean retry = true;
		 URL u = null;
		 HttpURLConnection conn = null;
		 InputStream is = null;
		 int  code = 0;
		 int contenLength = 0;
		 long cost = 0;	 
		 long readLength = 0;
		 ByteArrayOutputStream fos = null;
		 byte buf[] = null;
		 
		 byte[] result = null;
		 
		 // With no connection nothing is attempted, and 10032 is the code sent with the no-network
		 // message.
		 if(!NetUtil.isNetWorking(context)){
			 sendErrorMsg(10032, "当前无网络"); 
			 return null;
		 }
		 
		 curRetryTime = 0;
		 useGzip = false;
		 // retry starts true so the first attempt runs; each attempt sets it false, and only the
		 // timeout catch sets it true again.
		 while(retry && curRetryTime < maxRetryTime ){
			 // Cancel is checked here between attempts and again between 4096-byte reads below.
			 if(isCancel){
				 result = null;
				 break;
			 }
			 
			 is = null;
			 fos = null;
			 
			 ULog.d("BaseNetLoader", "loader: start: url:"+url);
			 retry = false;
			 
			 cost = 0;
			 code = 0;
			 readLength = 0;
			 contenLength = 0;
			 buf = null;
			 u = null;
			 conn = null;
			
			 // The proxy is read again on every attempt; a non-empty value is taken as host:port
			 // and split on the colon.
			 String proxyStr = NetUtil.getProxyStr(context);
			 boolean useProxy = !TextUtils.isEmpty(proxyStr);
			 if(useProxy) useGzip =false;
			 try{
				long start = System.currentTimeMillis();
				// Keep-alive is switched off JVM-wide before every connection.
				System.setProperty("http.keepAlive","false");
				u = new URL(url);	
				if(TextUtils.isEmpty(proxyStr)){
					conn = (HttpURLConnection) u.openConnection();
				}else{
					String strs[] = proxyStr.split(":");
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(strs[0], Integer.valueOf(strs[1])));
					conn = (HttpURLConnection) u.openConnection(proxy);
				}
				conn.setInstanceFollowRedirects(true);
				conn.setDoInput(true);
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(readTimeOut);
				conn.setRequestProperty("Accept", "*/*");
				conn.setRequestProperty("Accept-Charset","utf-8");
				
				if(postData != null){
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				
				if(useProxy){
					int start1 = 7; //http://
					String host = u.getAuthority();
					// When going through a proxy, the target's authority is sent in X-Online-Host.
					conn.setRequestProperty("X-Online-Host", host);
					conn.setRequestProperty("Connection", "Keep-Alive");
				}
				if(useGzip)
					conn.setRequestProperty("Accept-Encoding", "gzip");
				

				conn.connect();

				// The body is written after connect, and the status is read only after that.
				if(postData != null){
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					wr.writeBytes(postData);
					wr.flush();
					wr.close();
				}
				
				code = conn.getResponseCode();
				// -1 when the length is unknown, in which case no progress is sent.
				contenLength = conn.getContentLength();
				
				
				
				if(code == 200){
					is = conn.getInputStream();
					int len = -1;
					
					if(useGzip && conn.getContentEncoding().toLowerCase().contains("gzip")){
						is =new GZIPInputStream(is);
					}
					fos = new ByteArrayOutputStream();
					
					buf = new byte[4096];
					// A cancel during the read closes both streams and returns null at once; the
					// finally block still disconnects.
					while((len = is.read(buf)) != -1){
						if(isCancel){
							fos.close();
							is.close();
							result = null;
							return result;
						}
						readLength += len;
						fos.write(buf, 0, len);
						// Progress is bytes read so far against the header length, e.g. 4096 of
						// 10000, then 8192, then 10000.
						if(contenLength > 0){
							sendProcessMsg(readLength, contenLength);
						}
					};
					fos.flush();
					
					result = fos.toByteArray();
					
				}else{
					// retry is still false here, so a non-200 code is reported once and the loop
					// ends.
					sendErrorMsg(code,"请求服务器出错，代码" + code);
					
				}
				
				long end = System.currentTimeMillis();
				cost = end - start;
				
				ULog.d("BaseNetLoader", "loader: cost:"+cost+" ms"
						+ ",retry("+curRetryTime+"), size:"+readLength+",contenLength:"+contenLength+", code:"+code+", url:"+url);	
				
			} catch (Exception e){
				// code stays 0 if the timeout happened before the status line arrived.
				if(e instanceof SocketTimeoutException){
					retry = true;
					if(curRetryTime + 1 >= maxRetryTime){
						sendErrorMsg(code,"读取数据超时,请重试");
						e.printStackTrace();
						retry = true;
					}
				}else{
					
					sendErrorMsg(code, "发生意外："+e.getMessage());
					e.printStackTrace();
				}
			} finally{
				 // Runs after every attempt, including the cancel return inside the read loop.
				 if(conn != null) conn.disconnect();
				 if(fos != null) try {fos.close();} catch (Exception e) {}
				 if(is != null) try {is.close();} catch (Exception e) {}
			}
			curRetryTime++;
		}
		
		return result;
	}
	
	/**
	 * This variant is not synchronized and returns null at once when there is no network. Because
	 * the loop runs while result is null, non-200 responses and every exception are retried too.
	 * Only the last failed attempt's error is sent.
	 */
	public byte[] loadDataFromUrlByHttpClient(String url){
		DefaultHttpClient client = null;
		HttpRequestBase request = null;
		HttpResponse response =  null;
		InputStream is = null;
		int  code = 0;
		long contenLength = 0;
		long cost = 0;	 
		long readLength = 0;
		ByteArrayOutputStream fos = null;
		byte buf[] = null;
		
		byte[] result = null;
		
		if(!NetUtil.isNetWorking(context)){
			 sendErrorMsg(10032, "当前无网络"); 
			 return null;
		 }
		
		// Below API level 8 keep-alive is switched off JVM-wide; newer levels keep the system
		// default.
		if(Build.VERSION.SDK_INT < 8){
			System.setProperty("http.keepAlive","false");
		}
		
		
		curRetryTime = 0;
		// Here the proxy is read once per call, and gzip keeps the subclass's setting unless a
		// proxy is present.
		String proxyStr = NetUtil.getProxyStr(context);
		boolean useProxy = !TextUtils.isEmpty(proxyStr);
		if(useProxy)
			useGzip =false;
		String errorMsg = null;
		// retry until data has been read or the retries are used up
		while(result == null && curRetryTime < maxRetryTime ){
			if(isCancel){
				result = null;
				break;
			}
			
			is = null;
			fos = null;
			client = null;
			ULog.d("BaseNetLoader", "loader: start:"+curRetryTime+" url:"+url);
			 
			cost = 0;
			code = 0;
			readLength = 0;
			contenLength = 0;
			buf = null;
			
			try{
				long start = System.currentTimeMillis();
				
				if(postData != null){
					request = new HttpPost(url);
					StringEntity se = new StringEntity(postData);
					se.setChunked(false);
					se.setContentType("application/x-www-form-urlencoded");
					((HttpPost)request).setEntity(se);
				}else{
					request = new HttpGet(url);
				}
				if(useGzip){
					
					request.addHeader("Accept-Encoding", "gzip");
				}
				request.addHeader("Accept", "*/*");	
				// A new client with 5000 ms connect and socket timeouts is built for each attempt
				// and shut down in finally, so no connection is reused between attempts.
				BasicHttpParams httpParams = new BasicHttpParams();   								
				HttpConnectionParams.setTcpNoDelay(httpParams, true);									
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);									
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				HttpClientParams.setRedirecting(httpParams, true);
				client = new DefaultHttpClient(httpParams);
				
				if(!TextUtils.isEmpty(proxyStr)){
					String strs[] = proxyStr.split(":");
					HttpHost proxy = new HttpHost(strs[0], Integer.valueOf(strs[1]));
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				
				response = client.execute(request);
			    code = response.getStatusLine().getStatusCode();

			    long tempTime = System.currentTimeMillis();
			    tempTime = tempTime - start;
			    HttpEntity entity = response.getEntity();
			    // A negative length means unknown, which skips the progress messages.
			    contenLength = entity.getContentLength();
				if(code == 200){
					is = entity.getContent();
					int len = -1;
					// The stream is unwrapped only when gzip was requested and the response's
					// Content-Encoding contains gzip; otherwise it is read as it is.
					if(useGzip){
						ULog.d("BaseNetLoader", "gzip:"+entity.getContentEncoding()+","+entity.getContentEncoding());
						if(entity.getContentEncoding()!=null && entity.getContentEncoding().getValue().toLowerCase().contains("gzip")){
							ULog.d("BaseNetLoader", "gzip:"+entity.getContentEncoding().getName()+","+entity.getContentEncoding().getValue());
							is =new GZIPInputStream(is);
						}
					}
					fos = new ByteArrayOutputStream();
					
					buf = new byte[4096];
					while((len = is.read(buf)) != -1){
						if(isCancel){
							fos.close();
							is.close();
							result = null;
							return result;
						}
						readLength += len;
						fos.write(buf, 0, len);
						if(contenLength > 0){
							sendProcessMsg(readLength, contenLength);
						}
					};
					fos.flush();
					
					result = fos.toByteArray();
					
				}else{
					// Recorded for the report after the loop; result stays null, so another
					// attempt follows if any remain.
					errorMsg = "错误的HTTP状态" + code;
					
				}
				
				long end = System.currentTimeMillis();
				cost = end - start;
				
				ULog.d("BaseNetLoader", "loader: cost:"+cost+" ms"
						+ " (" + tempTime+"+" +(cost-tempTime) +"),retry("+curRetryTime+"), size:"+readLength+",contenLength:"+contenLength+", code:"+code+", url:"+task.getUrl());	
				
			} catch (Exception e){
				// Read and connect timeouts get their own messages; other exceptions carry their
				// own message text.
				if(e instanceof SocketTimeoutException){
					
					
					errorMsg = "读取数据超时,请重试";
				} else if(e instanceof ConnectTimeoutException){
					
					
					errorMsg = "连接超时,请重试";
				}else{
					
					errorMsg = "发生意外："+e.getMessage();
				}
			} finally{
				 if(client != null) client.getConnectionManager().shutdown();
				 if(fos != null) try {fos.close();} catch (Exception e) {}
				 if(is != null) try {is.close();} catch (Exception e) {}
			}
			curRetryTime++;
		}
		// A cancel that breaks out at the top of the loop still leaves any earlier attempt's
		// message to be sent here.
		if(result == null && errorMsg != null){
			sendErrorMsg(code, errorMsg);
		}
		return result;
	}
	
	/**
	 * The cache returns an Object that is cast to byte[], so it must hold byte arrays for these
	 * URLs; callers check localCache for null first.
	 */
	protected synchronized byte[] loadDataFromCache(String url){
		return (byte[]) localCache.get(url);
	}
	
	public void setCache(Cache cache){
		this.localCache = cache;
	}
	
	
	public void setPostData(String postData){
		this.postData = postData;
	}
	
	/**
	 * A cache hit skips the network. The bytes are converted and then written back to the cache
	 * under the same URL, even when they came from it. On failure only a log line is written here;
	 * any error message comes from the transport.
	 */
	@Override
	protected void load() {
		byte[] data = null; 
		if(localCache != null){
			data = loadDataFromCache(task.getUrl());
		}
		
		if(data == null){
			data = loadDataFromUrlByHttpClient(task.getUrl());
		}
		if(data != null){
			// covert is defined by the subclass and may return null; that null is still set on the
			// task and completion is still sent.
			Object obj = covert(data);
			if(localCache != null) localCache.put(task.getUrl(), data);	
			task.setObject(obj);	
			task.coverName=coverName;
			sendCompleteMsg();
			
			ULog.d("BaseNetLoader load", "加载成功:"+",comic_Name:"+coverName);
		}else{
			ULog.d("BaseNetLoader load", "加载失败:"+",comic_Name:"+coverName);
		}
	}
}
