/*
 * An Apache DefaultHttpClient whose user agent is set once in create. shutdown closes its
 * connection manager, and after that the client cannot send requests.
 */
package unnamed;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * An HTTP client with a fixed user agent.
 */
public class HttpClientWrapper extends DefaultHttpClient {

	public static HttpClientWrapper create(String userAgent) {
		HttpClientWrapper client = new HttpClientWrapper();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}

	public void shutdown() {
		getConnectionManager().shutdown();
	}
}
