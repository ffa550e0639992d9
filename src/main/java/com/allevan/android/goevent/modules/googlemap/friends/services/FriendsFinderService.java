/*
 * Background worker for the friends map. Each intent carries an int extra "ff_request_type" that
 * picks one of three requests: fetching friends' locations (0), posting the user's position and
 * getting friends back (1), or deleting the stored position (2). Before any request it makes sure
 * an account exists, and it creates one only when online. Fetch replies are parsed as JSON and
 * handed to the shared FriendsSharingManager. On failure the manager's listeners are refreshed
 * instead and the error is only logged.
 */
package com.allevan.android.goevent.modules.googlemap.friends.services;

import android.content.Intent;
import android.support.v4.content.AppHelper;
import android.util.Log;

import com.allevan.android.goevent.goframework.GOAccountService;
import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.connectivity.ConnectivityUtils;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FriendsFinderService extends GOAccountService {


	private static final String TAG = FriendsFinderService.class.getSimpleName();
	
	public FriendsFinderService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		ConfigManager configurationManager = ConfigManager.getInstance(this);
		// An account id of -1 means none exists yet. When offline, or when createAccount fails,
		// the intent is dropped, so no request runs without an account.
		if (configurationManager.getAccountId() == -1) {
			ConnectivityUtils.refresh();
			if (ConnectivityUtils.isOffline(this) || !createAccount())
				return;
		}

		// A missing or unknown request type, with -1 as the default, matches no case and does
		// nothing.
		switch (intent.getIntExtra("ff_request_type", -1)) {
		case 0:
			getFriends();
			break;
		case 1:
			queryFriends(intent);
			break;
		case 2:
			deleteLocation();
			break;
		}

	}

	/**
	 * deletes location of the user
	 */
	private void deleteLocation() {
		ConfigManager configurationManager = ConfigManager.getInstance(this);
		FriendsSharingManager.getInstance(this);
		final int accountId = configurationManager.getAccountId();

		if (accountId <= 0)
			return;

		try {
			// The URL is formatted with Locale.US so the account id is written in ASCII digits
			// under any device locale. The request is a POST subclass that reports DELETE, which
			// lets it carry the form-encoded account parameters as a body.
			HttpPost deleteConnection = new HttpDeleteRequest(String.format(Locale.US, ServerUrls.locationUrlFormat, accountId));

			// prepare new request entity
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			addAccountParams(nameValuePairs);

			deleteConnection.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = getHttpClient().execute(deleteConnection);

			int status = response.getStatusLine().getStatusCode();

			if (status != HttpStatus.SC_OK) {
				throw new RuntimeException("Http error " + status + " " + response.getStatusLine().getReasonPhrase());
			} else {
				// The response body is read but not used; only the status decides the outcome.
				AppHelper.fromInputStream(response.getEntity().getContent());
			}
		} catch (Exception e) {
			Log.e(TAG, "exception", e);
		}

	}

	/**
	 * post a new location and get the friends locations
	 * @param intent
	 */
	private void queryFriends(final Intent intent) {

		ConfigManager configurationManager = ConfigManager.getInstance(this);
		FriendsSharingManager friendsSharingManager = FriendsSharingManager.getInstance(this);

		final int accountId = configurationManager.getAccountId();

		double latitude = intent.getDoubleExtra("ff_request_user_latitude", 0);
		double longitude = intent.getDoubleExtra("ff_request_user_longitude", 0);

		// Missing coordinate extras default to 0, and either coordinate being exactly 0 cancels
		// the request.
		if (accountId <= 0 || (latitude == 0 || longitude == 0))
			return;

		try {
			String canonicalUrl = ServerUrls.locationUrlFormat;
			// The query string is appended to the pattern before String.format, so it becomes part
			// of the formatted URL and asks for friends in the same reply.
			canonicalUrl += "?return_friends=true";
			HttpPost postConnection = new HttpPost(String.format(Locale.US, canonicalUrl, accountId));

			// prepare new request entity
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(Friend.KEY_LATITUDE, latitude);
			jsonObject.put(Friend.KEY_LONGITUDE, longitude);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			addAccountParams(nameValuePairs);
			
			// The position travels as one form field "data" holding a JSON object with the
			// latitude and longitude keys, next to the account parameters.
			nameValuePairs.add(new BasicNameValuePair("data", jsonObject.toString()));
			postConnection.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = getHttpClient().execute(postConnection);

			// see if we got into error case
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				friendsSharingManager.refreshListeners();
				throw new RuntimeException("Http error " + status + " " + response.getStatusLine().getReasonPhrase());
			} else {
				// The reply must parse as a JSON object; a parse failure lands in the catch, which
				// refreshes listeners instead of updating friends.
				String responseStr = AppHelper.fromInputStream(response.getEntity().getContent());
				// prepare data return by server
				JSONObject friendsInfo = new JSONObject(responseStr);
				
				friendsSharingManager.updateFriends(friendsInfo);
			}
		} catch (Exception e) {
			// refresh listeners on error
			friendsSharingManager.refreshListeners();
			Log.e(TAG, "exception", e);
		}

	}

	/**
	 * get the friends locations
	 */
	private void getFriends() {
		ConfigManager configurationManager = ConfigManager.getInstance(this);
		FriendsSharingManager friendsSharingManager = FriendsSharingManager.getInstance(this);

		final int accountId = configurationManager.getAccountId();

		if (accountId <= 0)
			return;

		try {
			// Unlike queryFriends, this sends only the account parameters, so it fetches friends
			// without posting the user's own position.
			HttpPost postConnection = new HttpPost(String.format(Locale.US, ServerUrls.friendsUrlFormat, accountId));

			// prepare new request entity
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			addAccountParams(nameValuePairs);
			
			postConnection.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			
			HttpResponse response = getHttpClient().execute(postConnection);
			
			// see if we got into error case
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				friendsSharingManager.refreshListeners();
				throw new RuntimeException("Http error " + status + " " + response.getStatusLine().getReasonPhrase());
			} else {
				String responseStr = AppHelper.fromInputStream(response.getEntity().getContent());
				// prepare data return by server
				JSONObject friendsInfo = new JSONObject(responseStr);

				friendsSharingManager.updateFriends(friendsInfo);
			}
		} catch (Exception e) {
			// refresh listeners on error
			friendsSharingManager.refreshListeners();
			Log.e(TAG, "exception", e);
		}
	}
}
