/*
 * Base of the app's background services that talk to the account server. onCreate loads the server
 * URLs before any intent is handled. Each request gets its own HTTP client with timeouts.
 * createAccount posts to the account URL and keeps the returned id in ConfigManager, which
 * addAccountParams later sends with every request.
 */
package com.allevan.android.goevent.goframework;

import android.app.IntentService;
import android.support.v4.content.AppHelper;
import android.util.Log;

import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A service that talks to the Friends Finder server under the app's account.
 */
public abstract class GOAccountService extends IntentService {

	private static final String TAG = GOAccountService.class.getSimpleName();

	public GOAccountService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before onHandleIntent, so ServerUrls is loaded before any subclass request
		// is made.
		ServerUrls.load(this);
	}

	/**
	 * A new client for one request, with timeouts so that a dead server does not block the queue.
	 * Plain http only: httpclient's SSL set-up needs hostname verifiers newer than Android's own.
	 */
	protected HttpClient getHttpClient() {
		// 15 s to connect, 30 s between bytes on the socket and 15 s to get a pooled connection; a
		// slower server makes execute throw.
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(30000).setConnectionRequestTimeout(15000).build();
		// Only the "http" scheme is registered, so an https URL finds no socket factory and the
		// request fails.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		// BasicHttpClientConnectionManager holds one connection, which fits a single request on a
		// client made per call.
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(registry)).setDefaultRequestConfig(requestConfig).build();
	}

	protected void addAccountParams(List<NameValuePair> params) {
		// Sends the id last kept by createAccount, through ConfigManager.
		params.add(new BasicNameValuePair("account_id", String.valueOf(ConfigManager.getInstance(this).getAccountId())));
	}

	/**
	 * Create the account on the server and keep its id.
	 * @return <code>true</code> once the account exists
	 */
	protected boolean createAccount() {
		try {
			HttpPost post = new HttpPost(ServerUrls.accountUrl);
			HttpResponse response = getHttpClient().execute(post);
			// The body is read before the status check; reading to the end also closes the
			// entity's stream.
			String body = AppHelper.fromInputStream(response.getEntity().getContent());
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e(TAG, "account creation failed: " + response.getStatusLine());
				return false;
			}
			// The id must be an int under "id" in a JSON object body; anything else throws and
			// lands in the catch.
			ConfigManager.getInstance(this).setAccountId(new JSONObject(body).getInt("id"));
			return true;
		} catch (Exception e) {
			Log.e(TAG, "account creation failed", e);
			return false;
		}
	}
}
