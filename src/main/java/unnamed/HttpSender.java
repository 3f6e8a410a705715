/*
 * Process-wide HTTP helper that posts form parameters and returns the response body as UTF-8 text.
 * postData can rewrite the URL host through one of two mapping tables and set a matching Host
 * header. executeForBytes reads the body of a 200 reply, gunzipping it when the entity is
 * gzip-encoded, and execute runs the request on a shared client. The client, its context and the
 * detected network name are static and are first set when getInstance builds the singleton, which
 * must happen before execute can run. A failed request replaces the client unless it was just
 * created.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

public class HttpSender {
	
	private static final String TAG = HttpSender.class.getName();
	private static HttpSender sInstance = null;
	private static Context sContext = null;
	private static HttpClientWrapper sHttpClient = null;
	/**
	 * Last network name found by getProxy; it becomes "unknown" after any exception there.
	 */
	private static String sApn = "cmnet";
	// 0: no host mapping; 1 and 2 select one of the mapping tables below
	private static int sHostMode = 0;

	// set when a client has just been created, so a failing request does not recreate it again
	private static boolean sConnectionFresh = false;
	
	//服务器地址转化(当sHostMode = 2)
	private static String[] sHostMappings = new String[]{
		"mobile.locsvc.example","203.0.113.10:8012","mobile2.test.devsvc.example",
		"mobile2.locsvc.example","203.0.113.10:8012","mobile3.test.devsvc.example",
		
		"p1.test.imgsvc.example","203.0.113.10:8012","p1.test.imgsvc.example",
		"p2.test.imgsvc.example","203.0.113.10:8012","p2.test.imgsvc.example",
		"p3.test.imgsvc.example","203.0.113.10:8012","p3.test.imgsvc.example",
		"p4.test.imgsvc.example","203.0.113.10:8012","p4.test.imgsvc.example",
		
		"g1.test.imgsvc.example","203.0.113.10:8012","g1.test.imgsvc.example",
		"g2.test.imgsvc.example","203.0.113.10:8012","g2.test.imgsvc.example",
	};
	
	//服务器地址转化(当sHostMode = 1)
	private static String[] sHostMappingsTest = new String[]{
		"mobile.locsvc.example","203.0.113.10:8011","mobile3.devsvc.example",
		"mobile2.locsvc.example","203.0.113.10:8011","mobile3.devsvc.example",
		
		"p1.imgsvc.example","203.0.113.10:8011","p1.imgsvc.example",
		"p2.imgsvc.example","203.0.113.10:8011","p2.imgsvc.example",
		"p3.imgsvc.example","203.0.113.10:8011","p3.imgsvc.example",
		"p4.imgsvc.example","203.0.113.10:8011","p4.imgsvc.example",
		
		"g1.imgsvc.example","203.0.113.10:8011","g1.imgsvc.example",
		"g2.imgsvc.example","203.0.113.10:8011","g2.imgsvc.example",
		
		"m.devsvc.example","203.0.113.10:8011","m.devsvc.example",
	};
	
	/**
	 * Only the first caller's context is kept; later contexts are ignored because the singleton
	 * already exists.
	 */
	public static synchronized HttpSender getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpSender(context);
		}
		return sInstance;
	}
	
	/**
	 * The context is stored statically so execute can rebuild the client after a failure.
	 */
	private HttpSender(Context context) {
		sContext = context;
		sHttpClient = createHttpClient(context);
	}
	
	/**
	 * Chooses a port-80 carrier proxy for mobile APN names starting with cmwap, uniwap or 3gwap.
	 * When the extra info starts with "#777", it reads the "user" column of the preferred APN and
	 * may pick a proxy from that. Wi-Fi and other networks get none. Returns null for no proxy,
	 * and any exception resets sApn to "unknown" and returns null.
	 */
	public static HttpHost getProxy(Context context) {
		HttpHost proxy = null;
		try{
			ConnectivityManager connManager = 
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()) {
				String netType = netInfo.getTypeName();
				String extraInfo = netInfo.getExtraInfo();
				if (netType.equalsIgnoreCase("MOBILE")) {
					// sApn first takes the raw extra info, and the preferred-APN branch below may
					// overwrite it with a shorter name.
					if (extraInfo == null) {
						sApn = "unknown";
					} else {
						sApn = extraInfo;
					}
					if (extraInfo != null) {
						if (extraInfo.toLowerCase().startsWith("cmwap") 
								|| extraInfo.toLowerCase().startsWith("uniwap") 
								|| extraInfo.toLowerCase().startsWith("3gwap")) {
							proxy = new HttpHost("10.0.0.172", 80);
						} else if (extraInfo.startsWith("#777")) {
							Uri uri = Uri.parse("content://telephony/carriers/preferapn");
							Cursor c = context.getContentResolver().query(uri, null, null, null, null);
							if (c.getCount() > 0) {
								c.moveToFirst();
								extraInfo = c.getString(c.getColumnIndex("user"));
								if(extraInfo!=null&&!extraInfo.equals("")){
									if (extraInfo.startsWith("ctwap")) {
										proxy = new HttpHost("10.0.0.200", 80);
										sApn = "ctwap";
									} else if (extraInfo.toLowerCase().startsWith("wap")) {
										proxy = new HttpHost("10.0.0.200", 80);
										sApn = "1x_wap";
									} else if (extraInfo.startsWith("ctnet")) {
										sApn = "ctnet";
									} else if (extraInfo.toLowerCase().startsWith("card")) {
										sApn = "1x_net";
									}
								}
							}
							c.close();
						}
					}
				} else if (netType.equalsIgnoreCase("WIFI")
						|| netType.equalsIgnoreCase("WI FI")) {
					sApn = "wifi";
				}
			}
		}catch(Exception ex){
			sApn = "unknown";
			proxy = null;
		}
		
		return proxy;
	}
	/**
	 * Every new client sets sConnectionFresh, which execute uses to decide whether a failure
	 * should trigger another rebuild. The proxy is looked up only here, so a network change is
	 * picked up only when the client is rebuilt.
	 */
	private static final HttpClientWrapper createHttpClient(Context context) {
		HttpClientWrapper httpCli = HttpClientWrapper.create("Mozilla/5.0 AppleWebKit/530.17(KHTML," +
				"like Gecko) Version/4.0 Mobile Safari/530.17");

		sConnectionFresh = true;

		HttpHost proxy = getProxy(context);
		if (proxy != null) {
			httpCli.getParams().setParameter("http.route.default-proxy", proxy);	
		} 
		return httpCli;
	}

	/**
	 * The mapping tables are flat triples: a host to find in the URL, a replacement host:port, and
	 * a Host header value. Only the first triple whose host occurs in the URL is used, and
	 * String.replace swaps every occurrence of it. For example, a mode-1 URL containing the first
	 * triple's host gets the second field in its place and the third field (hostIdx 2) as its Host
	 * header. Returns "" when no body was read, including for non-200 replies.
	 */
	public String postData(String url, List params, boolean gzip) throws IOException {
		int hostIdx = -1;
		if(sHostMode==1){
			for(int i=0;i<sHostMappingsTest.length/3;i++){
				if(url.contains(sHostMappingsTest[i*3])){
					url = url.replace(sHostMappingsTest[i*3], sHostMappingsTest[i*3+1]);
					hostIdx = i*3+2;
					break;
				}
			}
		}else if(sHostMode==2){
			for(int i=0;i<sHostMappings.length/3;i++){
				if(url.contains(sHostMappings[i*3])){
					url = url.replace(sHostMappings[i*3], sHostMappings[i*3+1]);
					hostIdx = i*3+2;
					break;
				}
			}
		}
		HttpPost httpPost = new HttpPost(url);
		// hostIdx is at least 2 after a match, so the > 0 test only tells matched from unmatched.
		if(sHostMode==1&&hostIdx>0)
			httpPost.addHeader("Host", sHostMappingsTest[hostIdx]);
		else if(sHostMode==2&&hostIdx>0)
			httpPost.addHeader("Host", sHostMappings[hostIdx]);
		if(gzip)
			httpPost.addHeader("Accept-Encoding", "gzip");
		byte[] result = null;
		String response = "";
		if (params != null && params.size() > 0) {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
		}
		// A null result covers both non-200 replies and an execute that swallowed a
		// NullPointerException.
		result = executeForBytes(httpPost);
		if  (result != null && result.length > 0) {
			response = new String(result, "UTF-8");
		} else {
			response = "";
			String.format("requestPostData return null. requestURL=%s", url);
		}

		return response;
	}

	/**
	 * Closes expired pooled connections before each request. On IOException it aborts the request,
	 * rebuilds the client unless it was created since the last success, then rethrows. A
	 * NullPointerException gets the same handling but is swallowed, and null is returned.
	 */
	public HttpResponse execute(HttpRequestBase request) throws IOException {
		HttpResponse response = null;
		try {
			sHttpClient.getConnectionManager().closeExpiredConnections();

			response = sHttpClient.execute(request);
			// A success clears the freshness flag, so the next failure is allowed to rebuild the
			// client.
			sConnectionFresh = false;
		} catch (IOException e) {
			request.abort();
			// The lock serializes rebuilds: a second failing thread sees the flag set by the first
			// rebuild and only clears it instead of replacing the client again.
			synchronized (this) {
				if (!sConnectionFresh) {
					sHttpClient.shutdown();
					sHttpClient = createHttpClient(sContext);
				} else {
					sConnectionFresh = false;
				}
			}
			throw e;
		} catch (NullPointerException e) {
			request.abort();
			synchronized (this) {
				if (!sConnectionFresh) {
					sHttpClient.shutdown();
					sHttpClient = createHttpClient(sContext);
				} else {
					sConnectionFresh = false;
				}
			}
		}
		return response;
	}
	
	/**
	 * Only a 200 reply yields bytes. Every other status has its entity read out and discarded so
	 * the connection can be released, and null is returned; a null response from execute also
	 * gives null.
	 */
	public byte[] executeForBytes(HttpRequestBase request) throws IOException {
		byte[] result = null;
		HttpResponse response = execute(request);
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				byte[] data = new byte[4096];
				HttpEntity entity = response.getEntity();
				InputStream in = entity.getContent();
				// Gzip decoding depends on the entity's Content-Encoding header, not on whether
				// gzip was requested.
				if (in != null) {
					Header header = entity.getContentEncoding();
					if (header != null) {
						String encoding = header.getValue();
						if (encoding != null && encoding.contains("gzip")) {
							in = new GZIPInputStream(in);
						}
					}
				}
				ByteArrayOutputStream bos = null;
				if (in instanceof GZIPInputStream) {
					GZIPInputStream gZipIn = (GZIPInputStream) in;
					bos = new ByteArrayOutputStream();
					int size = 0;
					try {
						// Reads in 4096-byte chunks until end of stream; both streams are closed
						// even if a read fails.
						while((size = gZipIn.read(data, 0, data.length))!=-1){
							bos.write(data,0,size);
						}
						result = bos.toByteArray();
					} finally {
						bos.close();
						gZipIn.close();
					}
				} else {
					DataInputStream dis = new DataInputStream(in);
					bos = new ByteArrayOutputStream();
					int size = 0;
					try {
						while((size = dis.read(data))!=-1){
							bos.write(data,0,size);
						}
						result = bos.toByteArray();
					} finally {
						bos.close();
						dis.close();
					}
				}
				break;
			case HttpStatus.SC_BAD_REQUEST:
				// reads the error body, which also consumes the entity
				EntityUtils.toString(response.getEntity());
				break;
			case HttpStatus.SC_UNAUTHORIZED:
				response.getEntity().consumeContent();
				break;
			case HttpStatus.SC_NOT_FOUND:
				response.getEntity().consumeContent();
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				response.getEntity().consumeContent();
				break;
			default:
				response.getEntity().consumeContent();
				break;
			}
		}
		return result;
	}
}
