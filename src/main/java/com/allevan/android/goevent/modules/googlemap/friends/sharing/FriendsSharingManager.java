package com.allevan.android.goevent.modules.googlemap.friends.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.allevan.android.goevent.deeplink.FriendFinderPhase;
import com.allevan.android.goevent.goframework.connectivity.ConnectivityUtils;
import com.allevan.android.goevent.goframework.connectivity.SessionListener;
import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.config.AnalyticsTracker;
import com.allevan.android.goevent.goframework.config.Resettable;
import com.allevan.android.goevent.goframework.config.friendsfinder.FriendsFinderConfig;
import com.allevan.android.goevent.goframework.config.friendsfinder.model.FriendsFinderRegion;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.services.FriendsFinderService;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsSharingManager implements GoogleApiClient.ConnectionCallbacks, SessionListener, Resettable {
	
	static final String TAG = FriendsSharingManager.class.getSimpleName();
	private static FriendsSharingManager instance;
	
	// 0: unknown, 1: disabled, 2: error, 3: waiting for the friends permission, 4: enabled
	int sharingState;
	
	static String FRIENDS_PERMISSION = "user_friends";
	GoogleApiClient apiClient;
	Context context;
	private LocationManager locationManager;
	
	private List<TrackedRegion> regions;
	private int maxVisibleFriends;
	
	private List<Friend> friends = new ArrayList<Friend>();

	List<SharingListener> listeners = new ArrayList<SharingListener>();
	
	private ScheduledExecutorService scheduler;
	Handler handler = new Handler(Looper.myLooper());
	// 1: disabled, 2: coarse monitoring, 3: fine monitoring
	int locationMode = 1;
	
	private ProvidersChangedReceiver providersReceiver;
	
	/** fine locations received after each 5 minute delay, 5 updates per round */
	List<Location> fineLocations = new ArrayList<Location>(5);
	
	
	/**
	 * Constructor
	 * @param c application context
	 */
	private FriendsSharingManager(Context c) {
		// The connection result arrives later through onConnected, which is what starts monitoring
		// once the client is ready.
		connectGoogleApi(c);
		this.context = c;
		locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		providersReceiver = new ProvidersChangedReceiver(this);
		c.registerReceiver(providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
		ConnectivityUtils.getInstance().addResettable(c, this);
		
		// The stored maximum is reloaded so that setMaxVisibleFriends only records a new high
		// across launches, not just within one run.
		maxVisibleFriends = c.getSharedPreferences("goevent", Context.MODE_PRIVATE).getInt(PreferenceKeys.friendsFinderMaxFriendsKey(), 0);
	}
	
	
	/** Get the unique instance of FriendsSharing Manager. */
	public static FriendsSharingManager getInstance(Context c) {
		// The first caller's context is the one kept, so pass the application context as the
		// constructor expects.
		if (instance == null)
			instance = new FriendsSharingManager(c);
		return instance;
	}
	
	/** Register a listener which will get notified of changes in friend sharing state. */
	public final void addListener(SharingListener listener) {
		listeners.add(listener);
	}
	/** Unregister a listener which was previously registered through addListener() */
	public final void removeListener(SharingListener listener) {
		listeners.remove(listener);
	}
	
	
	/**
	 * Fine monitoring starts only when all five conditions hold; sharingState 4 means the friends
	 * permission is granted.
	 */
	public final void maybeStartMonitoring() {
		if (FriendsFinderConfig.getInstance(context).isFriendsFinderEnabled())
			if (isWithinSharingDates() && (sharingState == 4) && isLocationEnabled() && isPositionSharingEnabled())
				startFineMonitoring();
	}
	
	
	
	// FINE LOCATION MONITORING
	
	/**
	 * Activate fine location monitoring.
	 */
	final void startFineMonitoring() {
		locationMode = 3;
		Log.d(TAG, "startMonitorFineLocation");
		// A loop started before ends here, so only one five-minute loop runs.
		if (scheduler != null)
			scheduler.shutdownNow();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduleFineLocationUpdate();
	}
	
	/** Schedule the next fine location update 5 minutes later. */
	final void scheduleFineLocationUpdate() {
		// 300000 ms is 5 minutes. The task only posts back to the handler, so the location request
		// runs on the handler's thread, not the scheduler's.
		scheduler.schedule(new FineLocationDelayTask(this), 300000 /*(ms)*/, TimeUnit.MILLISECONDS);
	}
	
	/** Request 5 high accuracy location updates. */
	void updateFineLocations() {
		Log.d(TAG, "updateFineLocations");
		fineLocations.clear();
		LocationRequest req = new LocationRequest();
		// The request ends by itself after 5 fixes; an interval of 0 asks for them back to back.
		req.setNumUpdates(5);
		req.setInterval(0);
		req.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, req, fineListener);
	}
	
	void handleFineLocation(Location location) {
		// Fixes arriving in any other mode, for example after sharing was turned off, are dropped.
		if (locationMode == 3) {
			fineLocations.add(location);
			// Nothing is decided until the fifth fix of the round, so one round gives exactly one
			// decision.
			if (fineLocations.size() == 5) {
				Collections.sort(fineLocations, new AccuracyComparator());
				
				// choose the first element: most precise location
				Location bestLoc = fineLocations.get(0);
				// No next round is scheduled here, so the five-minute loop ends.
				if (!isWithinSharingDates()) {
					LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, fineListener);
					Log.d(TAG, "outside dates, stop monitoring fine location");
				} else if (isInsideTrackedRegion(bestLoc)) { // fine location is inside a tracked region, update location
					Log.d(TAG, "inside region, posting location");
					sendUserLocation(bestLoc);
					scheduleFineLocationUpdate(); // schedule loop for further fine locations listening
				} else { // not in a tracked region: activating coarse monitoring
					Log.d(TAG, "outside region, switching to coarse location");
					LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, fineListener);
					
					// The mode is set to 2 before the request so that handleCoarseLocation accepts
					// the first coarse fix.
					locationMode = 2;
					LocationRequest req = new LocationRequest();
					// 2400000 ms is 40 minutes and 1200000 ms is 20 minutes; updates also need 50
					// m of movement.
					req.setInterval(2400000);
					req.setFastestInterval(1200000);
					req.setSmallestDisplacement(50.f);
					req.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
					LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, req, coarseListener);
					// delete the user location on the server
					deleteUserLocation();
				}
			}
		}	
	}
	
	
	
	/**
	 *  @return <code>true</code> if the given location is contained in a tracked region
	 */
	private boolean isInsideTrackedRegion(Location location) {
		// Regions are built once from the enabled config regions and cached until reset() clears
		// them.
		if (regions == null) {
			regions = new ArrayList<TrackedRegion>();
			for (FriendsFinderRegion r : FriendsFinderConfig.getInstance(context).getRegions())
				if (r.isEnabled())
					regions.add(new TrackedRegion(r.getLatitude(), r.getLongitude(), r.getRadius()));
		}
		for (TrackedRegion r : regions) {
			float[] results = new float[1];
			Location.distanceBetween(r.center.latitude, r.center.longitude, location.getLatitude(), location.getLongitude(), results);
			// The distance is in metres and the test is strict, so a point exactly on the radius
			// counts as outside.
			if (results[0] < r.radius)
				return true;
		}
		return false;
	}
	
	
	
	FineLocationListener fineListener = new FineLocationListener(this);
	
	
	
	// COARSE LOCATION MONITORING
	
	CoarseLocationListener coarseListener = new CoarseLocationListener(this);
	
	void handleCoarseLocation(Location location) {
		if (locationMode == 2) {
			if (!isWithinSharingDates()) {
				Log.d(TAG, "outside dates, stop monitoring coarse location");
				stopCoarseLocation();
				locationMode = 1;   // don't activate fine monitoring
			} else if (isInsideTrackedRegion(location)) {
				Log.d(TAG, "coarse location arrived in a tracked region");
				stopCoarseLocation();
				startFineMonitoring();
				sendUserLocation(location); // send the coarse location right away
			} else {
				requestFriendsFinder();
				Log.d(TAG, "coarse location still outside tracked regions");
			}
		}
	}

	
	final void stopCoarseLocation() {
		locationMode = 1;
		LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, coarseListener);
	}
	
	
	// Google API client
	
	private synchronized void connectGoogleApi(Context c) {
		apiClient = new GoogleApiClient.Builder(c).addConnectionCallbacks(this).addApi(LocationServices.API).build();
		apiClient.connect();
	}
	
	
	public final Boolean isLocationEnabled() {
		return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
				locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}
	
	
	public final int getSharingState() {
		return sharingState;
	}
	
	/** google client API callback: connected */
	@Override
	public void onConnected(Bundle connectionHint) {
		maybeStartMonitoring();
	}
	
	/** google client API callback: connection suspended */
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "Connection to google api suspended");
	}
	
	/** user asks for triggering new permissions */
	public final void requestFacebookLogin(final Activity activity) {
		/** if Sharing is in waiting mode, just ask for new permissions instead of calling connectivityUtils#requestLogin() */
		if (sharingState == 3) {
			Session s = Session.getActiveSession();
			Session.NewPermissionsRequest npr = new Session.NewPermissionsRequest(activity, Arrays.asList(FRIENDS_PERMISSION));
			try {
				s.requestNewReadPermissions(npr);
			} catch (Exception e) {
				// No session to ask, or the request failed: the listeners are told of the error.
				Log.e(TAG, "friends permission request failed", e);
				onSessionError(activity);
			}
		} else {
			// otherwise request a normal login
			ConnectivityUtils utils = ConnectivityUtils.getInstance();
			utils.requestLogin(activity, new SessionLoginCallback(this, utils, new WeakReference<Activity>(activity)));
		}
	}
	
	/** Update the sharing state from the permissions of the given session. */
	void updateSharingState(Session s) {
		// A null session is treated as waiting for the permission (3), not as disabled.
		if (s != null && s.isPermissionGranted(FRIENDS_PERMISSION))
			sharingState = 4;
		else
			sharingState = 3;
		notifyStateChanged();
	}


	@Override
	public final void onSessionCreate(Context c, Bundle savedInstanceState) {
		Session s = Session.getActiveSession();
		if (s == null) {
			// This session is only used to read its permissions for the state.
			s = new Session.Builder(c).setApplicationId("YOUR_FACEBOOK_APP_ID").build();
		}
		updateSharingState(s);
	}

	@Override
	public final void onSessionError(Context c) {
		sharingState = 2;
		notifyStateChanged();
	}

	@Override
	public final void onSessionClosed() {
		sharingState = 1;
		notifyStateChanged();
	}

	final void notifyStateChanged() {
		for (SharingListener l: new ArrayList<SharingListener>(listeners))
			l.onSharingStateChanged(sharingState);
	}
	
	public final List<Friend> getFriends() {
		return friends;
	}
	
	private void notifyFriendsChanged() {
		for (SharingListener l: new ArrayList<SharingListener>(listeners))
			l.onFriendsChanged(friends);
	}
	
	
	/**
	 * Check whether friend sharing feature is active (valid to use).
	 */
	public final Boolean isWithinSharingDates() {
		/* feature is active only while the phase is During;
		 * an unknown phase is treated as Before
		 */
		if (ConfigManager.getInstance(context).getFriendFinderPhase() == FriendFinderPhase.Unknown) {
			// An unknown phase therefore always yields false.
			return FriendFinderPhase.Before == FriendFinderPhase.During;
		} else
			return ConfigManager.getInstance(context).getFriendFinderPhase() == FriendFinderPhase.During;
	}

	
	/**
	 * Check whether user sharing is enabled (stored in preferences).
	 */
	public final Boolean isPositionSharingEnabled() {
		return context.getSharedPreferences("goevent", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.friendsFinderSharingKey(), false);
	}
	
	
	/**
	 * Toggle user sharing.
	 * @discussion
	 * 	handles all transitions from previous sharing state.
	 * 		- feature can be enabled or disabled
	 * 		-> it doesn't check onboarding step or notify listeners, higher level components are supposed to do it.
	 */
	public final void setPositionSharingEnabled(Boolean enabled) {
		// commit() writes synchronously, so maybeStartMonitoring below already reads the new
		// value.
		context.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putBoolean(PreferenceKeys.friendsFinderSharingKey(), enabled).commit();
		if (!enabled) {
			Log.d(TAG, "position sharing disabled");
			deleteUserLocation();
			if (locationMode == 2)
				stopCoarseLocation();
			// Mode 1 makes both location handlers ignore any fix that still arrives.
			locationMode = 1;
		} else {
			requestFriendsFinder();
			maybeStartMonitoring();
		}
	}
	
	
	// friends listing

	/**
	 * Request current friends position update to the server (request type 0).
	 */
	final void requestFriendsFinder() {
		// Outside the sharing dates this does nothing.
		if (isWithinSharingDates()) {
			Intent i = new Intent(context, FriendsFinderService.class);
			i.putExtra("ff_request_type", 0);
			context.startService(i);
		}
	}
	
	/**
	 * Send the user location back to the server (request type 1)
	 * @param location the location to be sent
	 */
	private void sendUserLocation(Location location) {
		Intent i = new Intent(context, FriendsFinderService.class);
		i.putExtra("ff_request_user_latitude", location.getLatitude());
		i.putExtra("ff_request_user_longitude", location.getLongitude());
		i.putExtra("ff_request_type", 1);
		context.startService(i);
	}
	
	
	/** Delete the user location on the server (request type 2) */
	final void deleteUserLocation() {
		Intent i = new Intent(context, FriendsFinderService.class);
		i.putExtra("ff_request_type", 2);
		context.startService(i);
		Log.d(TAG, "deleting user location");
	}
	
	
	
	/**
	 * Update friend list after a {@link #requestFriendsFinder()} request.
	 * @param friendsInfo	JSON formatted server reply.
	 */
	public final void updateFriends(JSONObject friendsInfo) throws JSONException {
		// The previous list is replaced, not merged.
		friends.clear();
		int i = 0;
		Iterator<String> it = friendsInfo.keys();
		AnalyticsTracker.getInstance(context).trackEvent("feature_friends_finder", "update_friends_infos", String.valueOf(friendsInfo.length()));
		while (it.hasNext()) {
			final String key = it.next();
			final JSONObject friendJson = friendsInfo.getJSONObject(key);
			
			LatLng pos = new LatLng(friendJson.getDouble(Friend.KEY_LATITUDE), friendJson.getDouble(Friend.KEY_LONGITUDE));
			
			/* parse the last update date in GMT.
			 * Locale is forced to en_US_POSIX.
			 */
			SimpleDateFormat dateParser = new SimpleDateFormat(Friend.DATE_FORMAT, new Locale("en_US_POSIX"));
			dateParser.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date lastUpdate;
			try {
				lastUpdate = dateParser.parse(friendJson.getString(Friend.KEY_LAST_LOCATION_UPDATE));
				friends.add(new Friend(key, friendJson.getString(Friend.KEY_NAME), pos, friendJson.getString(Friend.KEY_PICTURE), lastUpdate));
			} catch (ParseException e) {
				// A friend whose date cannot be parsed is skipped but still counts toward the
				// limit below.
				e.printStackTrace();
			}
			// The check runs after i is compared and before it is incremented, so at most 152
			// entries are read. For example, the 152nd entry is seen with i = 151 and ends the
			// loop.
			if (i > 150)
				break;
			i++;
		}
		notifyFriendsChanged();
	}
	
	
	/**
	 * Set the maximum simultaneously visible friends
	 */
	public final void setMaxVisibleFriends(int count) {
		// Only a new maximum is stored and tracked; smaller or equal values are ignored.
		if (count > maxVisibleFriends) {
			maxVisibleFriends = count;
			context.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(PreferenceKeys.friendsFinderMaxFriendsKey(), count).commit();
			// tracking
			AnalyticsTracker.getInstance(context).trackEvent("max_friends_visible", String.valueOf(count));
		}
	}
	
	
	/**
	 * Force all listeners to refresh.
	 */
	public final void refreshListeners() {
		for (SharingListener l: new ArrayList<SharingListener>(listeners))
			l.onRefresh();
	}
	
	
	// resettable interface
	
	@Override
	public final void reset(Context c) {
		regions = null;
	}
}
