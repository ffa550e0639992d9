/*
 * Shows the venues of a configured map on a Google Map, either as a whole map with its venue list,
 * as a single venue given by a VenueInfo argument, or as an image map drawn through tile overlays.
 * onCreateView reads the arguments and the analytics name, onActivityCreated adds a hidden
 * MapFragment and asks for the map asynchronously, and configureMap then sets map type, overlays,
 * tag filters and listeners and starts loader 768. onLoadFinished rebuilds the venue markers from
 * the cursor and reveals the map, and onCameraChange does the first camera fit and then keeps
 * image maps inside their zoom range and tile coverage. Marker clicks for venues and friends share
 * one footer, and the two selection fields are kept so that a venue and a friend are not
 * highlighted together. Friend updates arrive through listener callbacks and are applied on the UI
 * thread.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.AppHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.allevan.android.goevent.gcframework.util.DateFormatUtils;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.config.AnalyticsTracker;
import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.config.DrawableResources;
import com.allevan.android.goevent.goframework.config.LanguageManager;
import com.allevan.android.goevent.goframework.config.TagLookup;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.maps.MapChangeListener;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.config.maps.model.MapInfo;
import com.allevan.android.goevent.goframework.config.maps.model.MapVenue;
import com.allevan.android.goevent.goframework.data.VenueLoader;
import com.allevan.android.goevent.goframework.filter.ReloadListener;
import com.allevan.android.goevent.goframework.filter.TagFilterAdapter;
import com.allevan.android.goevent.goframework.filter.TagItem;
import com.allevan.android.goevent.goframework.types.TagType;
import com.allevan.android.goevent.goframework.widget.MapFooterView;
import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.FriendsSharingManager;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.SharingListener;
import com.allevan.android.goevent.modules.googlemap.friends.transform.AvatarTransform;
import com.allevan.android.goevent.modules.googlemap.friends.views.FriendMarker;
import com.allevan.android.goevent.modules.googlemap.friends.views.FriendsFinderListener;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.bime.R;

/**
 * Acts as loader callback, camera and marker listener, map-config listener and friends-finder
 * listener at once, so most state below is read and written from several of these callbacks.
 */
public class GoEventMapFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, MapChangeListener, ReloadListener, FilterBarListener, SharingListener, FriendsFinderListener {

    private static final String TAG = GoEventMapFragment.class.getSimpleName();

    VenueInfo venueInfo;
    /**
     * Keyed by the Google Maps marker id, so onMarkerClick can find the MapPin behind a clicked
     * Marker; onLoadFinished empties it before each reload.
     */
    HashMap<String, MapPin> venueMarkers = new HashMap<String, MapPin>();
    MapInfo mapInfo;
    private TagFilterAdapter filterAdapter;

    /**
     * Set to true before each fitting or corrective camera animation; while it is true,
     * onCameraChange skips its zoom and tile corrections.
     */
    Boolean cameraLocked = false;

    private Boolean isAdvanced;

    /**
     * Computed once, on the first fitVenueBounds, as the zoom that fits the map's radius around
     * its centre; later used when zooming back from below the minimum zoom.
     */
    private Float defaultZoom;

    /**
     * Camera target for setFriendsMode; when it is still null, showing friends does not move the
     * camera.
     */
    LatLngBounds.Builder friendsBounds = null;

    /**
     * Holds the inverse of the last setFriendsMode argument, so false means friend markers were
     * hidden; focusFriend then reveals only the focused marker.
     */
    Boolean friendsEnabled = true;

    private MapPin selectedMarker;
    GoogleMap googleMap;

    private GOMapFilterBarView filterBar;
    MapFooterView footerView;
    private ImageView footerDisclosure;
    FrameLayout footer;
    private StatefulView statefulView;
    private String analyticsName;
    private String rootSelectionFilter;
    private FrameLayout mapContainer;

    private LinearLayout friendsFooter;

    private GoogleMap.CancelableCallback cameraCallback = new MapAnimationCallback(this);
    /**
     * Bounds of the venues in the current load, built row by row in addVenueMarker; null when the
     * last load had no rows, which makes fitVenueBounds centre on the map instead.
     */
    private LatLngBounds.Builder venueBounds = null;
    /**
     * Becomes true on the first camera change after the map is configured; until then
     * onLoadFinished leaves the camera fit to onCameraChange.
     */
    private Boolean initialCameraSet = false;

    /**
     * Two providers over the same fragment, differing only in the boolean flag; mapTileProvider
     * also supplies the emptyTile that onCameraChange compares against.
     */
    MapTileProvider mapTileProvider = new MapTileProvider(this, false);
    MapTileProvider overlayTileProvider = new MapTileProvider(this, true);

    /**
     * Only the overlay of mapTileProvider is kept; the lower overlay added for non-geolocated maps
     * is not stored.
     */
    TileOverlay tileOverlay;

    /**
     * Friends Finder stuff
     */

    HashMap<String, FriendMarker> friendMarkers;

    FriendMarker selectedFriendMarker;
    /**
     * Set in onAttach and cleared in onDetach; used for runOnUiThread and as the Picasso context.
     */
    Activity activity;

    /**
     * Requires mapInfo and venueBounds to be non-null. The position comes from the map
     * configuration's venue entry for venueId, not from the cursor's Latitude and Longitude
     * columns, while titles, image suffix, detail type and landmark flag come from the current
     * cursor row.
     */
    private void addVenueMarker(int venueId, Cursor cursor) {

        MapVenue mapVenue = mapInfo.getVenues().get(venueId);

        LatLng venueLatLng = new LatLng(mapVenue.getLatitude(), mapVenue.getLongitude());

        venueBounds.include(venueLatLng);
        MapPin newMarker = MapPin.create(googleMap, venueLatLng);

        newMarker.setVenueId(venueId);
        newMarker.setTitle(AppHelper.getString(cursor, "Title"));
        newMarker.setSnippet(AppHelper.getString(cursor, "Subtitle"));
        newMarker.setDescription(AppHelper.getString(cursor, "PhotoSuffix"));
        newMarker.setType(AppHelper.getInt(cursor, "DetailViewType"));
        // Landmark is the can_associate_shows column, so only a value of exactly 1 makes the
        // marker flat.
        newMarker.setFlat(AppHelper.getInt(cursor, "Landmark") == 1);

        newMarker.setTag(filterAdapter.getTag(getActivity().getApplicationContext(), cursor));

        newMarker.setVisible(true);

        // New markers start with the unselected icon; onMarkerClick switches icons when one is
        // picked.
        newMarker.refreshIcon(getActivity().getApplicationContext(), false);

        venueMarkers.put(newMarker.getId(), newMarker);
    }

    /**
     * Starts navigation from the user's location to the venue, falling back to
     * Google Maps directions in a browser when no navigation app is available.
     */
    void openItinerary() {

        Location myLocation;

        // getMyLocation is only read when the my-location layer is on; otherwise the method
        // reports failure without starting anything.
        if (googleMap.isMyLocationEnabled()) {
            myLocation = googleMap.getMyLocation();
        } else {
            myLocation = null;
        }

        boolean failed;

        if (myLocation != null) {

            double latitude;
            double longitude;

            // Without a map only the VenueInfo coordinates exist. With a map the first value in
            // venueMarkers is used; in single-venue mode onLoadFinished keeps only the matching
            // venue, so that is the one chosen.
            if (mapInfo == null) {

                latitude = venueInfo.getLatitude();
                longitude = venueInfo.getLongitude();

            } else {

                Marker marker = venueMarkers.values().iterator().next().getMarker();
                latitude = marker.getPosition().latitude;
                longitude = marker.getPosition().longitude;

            }

            // Locale.US keeps a dot as decimal separator, as a URL needs; for example a latitude
            // of 48.8566 is written as 48.856600 by %f, while some locales would write a comma.
            String webUrl = String.format(Locale.US,
                    "http://maps.google.com/maps?f=d&source=s_d&saddr=%f,%f&daddr=%f,%f&hl=%s&mra=ltm&ttype=dep&noexp=0&noal=0&sort=def&ie=UTF8",
                    myLocation.getLatitude(), myLocation.getLongitude(),
                    latitude, longitude,
                    LanguageManager.getInstance(getActivity().getApplicationContext()).getLanguageId());
            String navigationUrl = String.format(Locale.US, "google.navigation:q=%f,%f&mode=d", latitude, longitude);

            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigationUrl));

                // The navigation URL is used only when some app resolves it; otherwise the browser
                // URL is opened, and if no activity handles that either, the exception marks the
                // attempt as failed.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
                }

                // Tracked only after one of the two intents was started without an exception.
                AnalyticsTracker.getInstance(getActivity().getApplicationContext()).trackEvent("external_maps", "open", null);
                failed = false;

            } catch (ActivityNotFoundException e) {

                failed = true;

            }

        } else {

            failed = true;

        }

        // Covers both a missing user location and a failed start, showing one translated error
        // toast.
        if (failed) {

            AppHelper.showShortToast(getActivity().getApplicationContext(),
                    Translations.getInstance(getActivity().getApplicationContext()).get(102716), "ERROR_DEFAULT");

        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        Cursor cursor = (Cursor) data;

        /**
         * Clear all the markers before adding the ones from the Loader.
         */
        for (MapPin marker : venueMarkers.values()) {
            // Old markers are hidden rather than removed from the map, then dropped from the
            // lookup so clicks on them no longer resolve to a venue.
            marker.setVisible(false);
        }
        venueMarkers.clear();

        if (cursor != null) {

            // venueBounds is created only for a non-empty cursor, and cleared for an empty one so
            // that fitVenueBounds centres on the map. addVenueMarker runs only inside the row loop,
            // so the builder it uses is never null.
            venueBounds = cursor.getCount() > 0 ? new LatLngBounds.Builder() : null;

            while (cursor.moveToNext()) {

                int venueId = AppHelper.getInt(cursor, "Id");

                // In single-venue mode with a venue id only the row with that id gets a marker and
                // the loop stops there; otherwise every row gets one.
                if (venueInfo != null && venueInfo.getVenueId() != null) {

                    if (venueId == venueInfo.getVenueId().intValue()) {

                        addVenueMarker(venueId, cursor);

                        break;

                    }

                } else {

                    addVenueMarker(venueId, cursor);

                }
            }

            // The cursor is closed here once the rows are read.
            cursor.close();
        }

        // Before the first camera change the fit is done by onCameraChange; after it, each reload
        // refits to the new venues.
        if (initialCameraSet) {
            fitVenueBounds();
        }

        // A single venue is selected at once so its details fill the footer without a click; in
        // other cases the footer waits for a marker click.
        if (venueInfo != null && venueInfo.getVenueId() != null) {

            footer.setVisibility(View.VISIBLE);
            onMarkerClick(venueMarkers.values().iterator().next().getMarker());

        } else {
            footer.setVisibility(View.GONE);

        }

        // The MapFragment was added hidden in onActivityCreated and is shown once the first venue
        // load has finished.
        if (getFragmentManager().findFragmentByTag("com.allevan.android.goevent.fragment.MAP_FRAGMENT_TAG_ID").isHidden()) {

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.show(getFragmentManager().findFragmentByTag("com.allevan.android.goevent.fragment.MAP_FRAGMENT_TAG_ID"));

            transaction.commitAllowingStateLoss();

        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.map_layout, container, false);

        filterBar = (GOMapFilterBarView) view.findViewById(R.id.filter_view);
        statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
        mapContainer = (FrameLayout) view.findViewById(R.id.map_container);

        // Mode is chosen by arguments: a VenueInfo means single-venue mode, and the map id chooses
        // the MapInfo.
        venueInfo = (VenueInfo) getArguments().getSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS");
        // onCreateOptionsMenu adds the itinerary action in single-venue mode.
        setHasOptionsMenu(venueInfo != null);

        if (venueInfo != null) {

            if (venueInfo.getVenueId() != null) {
                // For example a venue id of 12 gives "/map/geoloc/venue/12"; a VenueInfo without
                // an id counts as a custom location.
                analyticsName = String.format("/map/geoloc/venue/%d", venueInfo.getVenueId());
            } else {
                analyticsName = "/map/geoloc/custom";
            }
        }

        // -1 is the default for a missing map id; when a map is found its analytics name overrides
        // any name set above from the VenueInfo.
        if (getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", -1) != -1) {

            mapInfo = MapManager.getInstance(getActivity().getApplicationContext()).getMaps().get(getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID"));

            if (mapInfo != null) {

                // The name reflects the map kind: a plain image map, a geolocated map with an
                // image overlay, or a plain geolocated map, each followed by the map id.
                if (!mapInfo.isGeolocated()) {

                    analyticsName = String.format("/map/image/%d", mapInfo.getId());

                } else if (mapInfo.hasImageOverlay()) {

                    analyticsName = String.format("/map/geoloc/image/%d", mapInfo.getId());

                } else {

                    analyticsName = String.format("/map/geoloc/%d", mapInfo.getId());

                }

            } else {

                Log.e(TAG, "Map with id " + getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID") + " doesn't exist");

            }
        }

        footer = (FrameLayout) view.findViewById(R.id.map_footer);
        footerDisclosure = (ImageView) view.findViewById(R.id.is_clickable);
        footerView = new MapFooterView(getActivity().getApplicationContext());
        footer.addView(footerView, 0);
        // The footer click goes to VenueTagClickListener; onMarkerClick enables it only for venues
        // with a detail view.
        footer.setOnClickListener(new VenueTagClickListener(this));
        footer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        AppHelper.setBackground(getActivity());

        // The map fragment is added hidden so the map is not shown before venues are loaded or the
        // single venue is placed.
        MapFragment mapFragment = new MapFragment();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.map_container, mapFragment, "com.allevan.android.goevent.fragment.MAP_FRAGMENT_TAG_ID");

        transaction.hide(mapFragment);
        transaction.commitAllowingStateLoss();

        mapFragment.getMapAsync(new MapReadyListener(this));

    }

    /**
     * Needs googleMap to be set, so it can only run after the asynchronous map request has
     * delivered a map.
     */
    public final void configureMap() {

        // My-location is switched on for every map here and switched off again below for maps that
        // are not geolocated.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        if (mapInfo != null) {

            // The friends finder is set up only for a full map, never in single-venue mode; this
            // is the only place friendMarkers is created.
            if (mapInfo.hasFriendsFinder() && venueInfo == null) {

                // FRIENDS FINDER STUFF

                friendsFooter = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.friends_finder_right_footer_view, null);

                footerView.setRightView(friendsFooter);
                friendsFooter.setVisibility(View.GONE);

                filterBar.setShowFriends(true);

                filterBar.addFriendsPicker();
                filterBar.updateFriends(this);

                FriendsSharingManager.getInstance(getActivity().getApplicationContext()).addListener(this);

                friendMarkers = new HashMap<String, FriendMarker>();

            }

            googleMap.setOnMarkerClickListener(this);

            // Advanced mode decides whether the tag picker is shown and whether an image overlay
            // is drawn over the base map or over no base map.
            isAdvanced = ConfigManager.getInstance(getActivity().getApplicationContext()).getBoolean("map_is_advanced");

            if (mapInfo.isGeolocated()) {

                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);

            } else {

                // A non-geolocated map has no base tiles and no location controls; only the tile
                // overlays below draw its content.
                googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.setMyLocationEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);

            }
            MapManager.getInstance(getActivity().getApplicationContext()).addListener(this);

            // The id filter limits every venue query to this map's venues; it is placed in the
            // loader SQL in onCreateLoader.
            rootSelectionFilter = MapManager.buildVenueIdFilter(mapInfo);

            int[] tagTypes = getArguments().getIntArray("com.allevan.android.goevent.fragment.ARGS_FILTER_TAG_IDS");

            // Explicit tag ids in the arguments restrict the filter to those tag types, with some
            // of them kept out of the list.
            if (tagTypes != null) {

                int[] excludedFromListTagTypes = getArguments().getIntArray("com.allevan.android.goevent.fragment.ARGS_EXCLUDED_FROM_LIST_TAG_IDS");

                filterAdapter = new TagFilterAdapter(getActivity().getApplicationContext(), this, tagTypes, excludedFromListTagTypes, rootSelectionFilter, isAdvanced);

            } else {

                filterAdapter = new TagFilterAdapter(getActivity().getApplicationContext(), this, rootSelectionFilter, isAdvanced);

            }

            if (isAdvanced) {

                filterBar.showTagPicker(filterAdapter);
                filterBar.setListener(this);
            } else if (!mapInfo.hasFriendsFinder()) {

                filterBar.setVisibility(View.GONE);
            }

            if (mapInfo.hasImageOverlay()) {

                if (!isAdvanced) {

                    googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);

                }

                // mapTileProvider's overlay sits at z-index 2, above the overlayTileProvider one
                // at z-index 1, which is added only for image maps without geolocation.
                tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(mapTileProvider).zIndex(2));

                if (!mapInfo.isGeolocated()) {

                    googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(overlayTileProvider).zIndex(1));
                }

            }

            statefulView.setContentType(StatefulView.STATE_EMPTY);
            statefulView.setEmptyText(Translations.getInstance(getActivity().getApplicationContext()).get(50700));
            statefulView.setEmptyImage("design_general_empty");

            // A map that has neither an image overlay nor geolocation has nothing to draw, so the
            // empty state replaces the map.
            setEmptyState(!mapInfo.hasImageOverlay() && !mapInfo.isGeolocated());

        } else {

            Log.e(TAG, "Map with id " + getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID") + " doesn't exist");

        }

        if (venueInfo != null) {

            // A VenueInfo without a map is shown without any loader: one marker is created from
            // it, selected, the map fragment is shown and the camera is moved to it at zoom 15.
            if (mapInfo == null) {

                googleMap.setOnMarkerClickListener(new MarkerClickListener(this));

                /**
                 * Create the marker at the venue location
                 */
                MapPin marker = MapPin.createWithInfo(googleMap, venueInfo);

                venueMarkers.put(marker.getId(), marker);

                onMarkerClick(marker.getMarker());

                marker.refreshIcon(getActivity().getApplicationContext(), true);

                selectedMarker = marker;

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.show(getFragmentManager().findFragmentByTag("com.allevan.android.goevent.fragment.MAP_FRAGMENT_TAG_ID"));

                transaction.commitAllowingStateLoss();

                CameraPosition cameraPosition = new CameraPosition.Builder().target((new LatLng(venueInfo.getLatitude(), venueInfo.getLongitude()))).zoom(15F).build();

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }

            // The filter bar is hidden in single-venue mode whether or not a map was found.
            filterBar.setVisibility(View.GONE);

        }

        // To select an item that opens the map
        if (mapInfo != null) {

            int selectedTagId = getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_SELECTED_TAG_ID", -1);

            // indexOf is matched against the adapter's tag list; the loader is restarted here only
            // when no tag was preselected in the arguments.
            if (selectedTagId != -1) {

                int position = filterAdapter.getTags().indexOf(TagLookup.getInstance(getActivity().getApplicationContext()).get(4, selectedTagId));

                filterBar.getTagPicker().selectTag(position);

            } else {

                getLoaderManager().restartLoader(768, null, this);

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // googleMap is still null when the fragment is destroyed before the map was delivered.
        if (googleMap != null) {

            googleMap.clear();
        }

        venueMarkers.clear();

        if (selectedMarker != null) {

            selectedMarker = null;
        }

        AppHelper.getImageCache(getActivity().getApplicationContext()).clear();

        MapManager.getInstance(getActivity().getApplicationContext()).removeListener(this);

        // Listeners are removed under the same condition used to register them, including the one
        // the friends picker registered.
        if (mapInfo != null && mapInfo.hasFriendsFinder()) {

            FriendsSharingManager.getInstance(getActivity().getApplicationContext()).removeListener(this);

            if (filterBar.getFriendsPicker() != null) {
                FriendsSharingManager.getInstance(getActivity().getApplicationContext()).removeListener(filterBar.getFriendsPicker().getListener());
            }
        }
    }

    @Override
    public final String getAnalyticsName() {

        // Screens without a resolved map or venue report a fixed fallback name.
        return analyticsName != null ? analyticsName : "NO_ANALYTICS";

    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        // Venue markers are checked first; any other marker is looked up in friendMarkers, and an
        // unknown marker returns false so the map keeps its default handling.
        if (venueMarkers.get(marker.getId()) != null) {

            MapPin venueMarker = venueMarkers.get(marker.getId());

            // Switching from a friend to a venue clears the friend selection, and switching
            // between venues only resets the old venue's icon.
            if (selectedMarker != null) {

                selectedMarker.refreshIcon(getActivity().getApplicationContext(), false);

            } else if (selectedFriendMarker != null) {

                selectedFriendMarker.setSelected(false);
                selectedFriendMarker = null;

            }
            selectedMarker = venueMarker;
            venueMarker.refreshIcon(getActivity().getApplicationContext(), true);

            if (friendsFooter != null) {
                friendsFooter.setVisibility(View.GONE);
            }

            footer.setVisibility(View.VISIBLE);
            footerView.setTitle(venueMarker.getTitle());
            footerView.setSubtitle(venueMarker.getSnippet());
            footerView.setTag(venueMarker);

            if (!TextUtils.isEmpty(venueMarker.getDescription())) {

                DrawableResources.getInstance(getActivity().getApplicationContext()).loadImage(footerView.getImageView(), 4, venueMarker.getVenueId(), venueMarker.getDescription());

            } else {

                footerView.hideImage();

            }

            // The footer opens a detail only for venues whose type is not TagType.NONE, and
            // never in single-venue mode (venueInfo set).
            footerDisclosure.setVisibility((venueMarker.getType() != TagType.NONE.getValue() && venueInfo == null) ? View.VISIBLE : View.GONE);
            footer.setClickable(venueMarker.getType() != TagType.NONE.getValue() && venueInfo == null);

        } else {

            if (friendMarkers.get(marker.getId()) == null) {
                return false;
            }

            FriendMarker friendMarker = friendMarkers.get(marker.getId());

            // Mirrors the venue branch: a previous friend is deselected, or a previous venue gets
            // its unselected icon and is cleared.
            if (selectedFriendMarker != null) {

                selectedFriendMarker.setSelected(false);

            } else if (selectedMarker != null) {

                selectedMarker.refreshIcon(getActivity().getApplicationContext(), false);
                selectedMarker = null;
            }
            selectedFriendMarker = friendMarker;
            selectedFriendMarker.setSelected(true);

            if (googleMap.getMyLocation() != null) {

                friendsFooter.setVisibility(View.VISIBLE);

                // Distance and walking time to the friend

                float[] distance = new float[1];

                Location.distanceBetween(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude(), friendMarker.getFriend().getLocation().latitude, friendMarker.getFriend().getLocation().longitude, distance);

                // Location.distanceBetween gives metres. Below 25 m a fixed text is shown;
                // otherwise minutes are distance * 60 / 2500, a pace of 2500 m per hour, so 1000 m
                // gives floor(24.0) = 24 minutes.
                if (distance[0] < 25) {

                    String text = Translations.getInstance(getActivity().getApplicationContext()).get(106523);

                    ((TextView) friendsFooter.findViewById(R.id.friends_finder_distance_time_text)).setText(text);

                } else {

                    int walkTime = (int) Math.floor((distance[0] * 60 / 2500));

                    String text = Translations.getInstance(getActivity().getApplicationContext()).get(106530,
                            walkTime, new Object[]{walkTime});

                    ((TextView) friendsFooter.findViewById(R.id.friends_finder_distance_time_text)).setText(text);

                }
            } else {

                friendsFooter.setVisibility(View.GONE);
            }

            footer.setVisibility(View.VISIBLE);
            footerDisclosure.setVisibility(View.GONE);
            footerView.setTitle(friendMarker.getFriend().getName());
            footerView.setSubtitle(DateFormatUtils.formatTimestamp(getActivity().getApplicationContext(), friendMarker.getFriend().getLastLocationUpdate()));
            Picasso.with(activity).load(friendMarker.getFriend().getPicture()).transform(new AvatarTransform()).into(footerView.getImageView());
            footer.setClickable(false);
        }

        // Returning true consumes the click, so the map does not apply its default centring and
        // info window for these markers.
        return true;
    }

    @Override
    public final void reloadVenues() {

        // Restarting loader 768 runs onCreateLoader again, so the query picks up the current
        // filter adapter state.
        getLoaderManager().restartLoader(768, null, this);
    }

    @Override
    public final void onItemClicked(TagItem tagItem) {

    }

    @Override
    public final void onFilterChanged() {

        // The tag picker has already set the filter adapter's new tag, which reloads the venues.
    }

    /**
     * The itinerary action of the options menu (ClickListener).
     */
    static void handleClick(GoEventMapFragment fragment) {

        fragment.openItinerary();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // The format uses only %3$s, the third argument, so the two zeros are not placed in the
        // text. DetailViewType is 0 when the venue has a photo, description or link, else 1 for a
        // landmark and -1 otherwise. The tag filter placeholder is left in the text, and
        // filterAdapter is passed to VenueLoader with it.
        return new VenueLoader(getActivity().getApplicationContext(),
                String.format(
                        Locale.US,
                        "SELECT Venues._id              AS Id, Venues.title            AS Title, Venues.subtitle         AS Subtitle, Venues.photo_suffix     AS PhotoSuffix, Venues.gps_latitude     AS Latitude, Venues.gps_longitude    AS Longitude, 0            AS VenueDistance, Venues.tags AS Tags, Venues.can_associate_shows AS Landmark, CASE WHEN Venues.photo_suffix IS NOT NULL OR Venues.description IS NOT NULL OR Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL THEN 0 ELSE CASE WHEN Venues.can_associate_shows = 1 THEN 1 ELSE -1 END END AS DetailViewType FROM Venues WHERE Venues._id IN (%3$s) ##TAG_FILTER##",
                        0,
                        0,
                        rootSelectionFilter
                ),
                filterAdapter,
                true,
                null
        );
    }

    @Override
    public final void refreshMapInfo() {

        // The map is fetched again by the same argument id; the tile update is posted to the main
        // looper so it runs on the main thread whichever thread delivered this callback.
        mapInfo = MapManager.getInstance(getActivity().getApplicationContext()).getMaps().get(getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID"));

        new Handler(getActivity().getApplicationContext().getMainLooper()).post(new TileOverlayUpdater(this));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The action is added only in single-venue mode, matching setHasOptionsMenu in
        // onCreateView; its clicks reach openItinerary through handleClick.
        if (venueInfo != null) {

            FrameLayout container = new FrameLayout(getActivity().getApplicationContext());
            ViewGroup group = (ViewGroup) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.menubar_item, container, false);
            ImageView imageView = (ImageView) group.findViewById(R.id.image);
            imageView.setImageDrawable(DrawableResources.getInstance(getActivity().getApplicationContext()).getDrawable("ic_action_bar_itinerary"));
            imageView.setId(R.id.action_bar_itinerary);

            group.setContentDescription(Translations.getInstance(getActivity().getApplicationContext()).get(100602));
            group.setOnClickListener(new ClickListener(this));

            menu.add(Menu.NONE, R.id.action_bar_itinerary, Menu.NONE, Translations.getInstance(getActivity().getApplicationContext()).get(100602))
                    .setActionView(group)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
    }

    @Override
    public void onCameraChange(CameraPosition newPosition) {

        if (mapInfo != null) {

            // The first camera change after configuration does the initial fit; later changes only
            // correct maps with an image overlay.
            if (!initialCameraSet) {

                initialCameraSet = true;
                fitVenueBounds();

            } else {

                if (mapInfo != null && mapInfo.hasImageOverlay()) {

                    if (!cameraLocked) {

                        // Zooming past the map's maximum animates back to the maximum over 1000
                        // ms.
                        if (newPosition.zoom > mapInfo.getMaxZoom()) {

                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(mapInfo.getMaxZoom()), 1000, cameraCallback);

                        } else if (!mapInfo.isGeolocated() && mapInfo.hasImageOverlay()) {

                            // The camera target is projected to tile coordinates at the whole zoom
                            // level, for example zoom 14.7 uses level 14, and the tile there is
                            // fetched to see whether the image covers it.
                            Point tileXy = (new MercatorProjection()).project(newPosition.target, (int) newPosition.zoom);

                            Tile tile = mapTileProvider.getTile((int) tileXy.x, (int) tileXy.y, (int) newPosition.zoom);

                            CameraPosition position = null;

                            Boolean underMinimumZoom = false;

                            if (newPosition.zoom < mapInfo.getMinZoom()) {

                                underMinimumZoom = true;

                                position = new CameraPosition.Builder().target(newPosition.target).zoom(defaultZoom).build();

                            }

                            // Looking at the provider's empty tile means the camera left the
                            // image, so it is sent back to the map centre at the current zoom, or
                            // at defaultZoom when also under the minimum.
                            if (tile == mapTileProvider.emptyTile) {

                                cameraLocked = true;

                                if (!underMinimumZoom) {

                                    position = new CameraPosition.Builder().target(new LatLng(mapInfo.getLatitude(), mapInfo.getLongitude())).zoom(newPosition.zoom).build();

                                } else {

                                    position = new CameraPosition.Builder().target(new LatLng(mapInfo.getLatitude(), mapInfo.getLongitude())).zoom(defaultZoom).build();

                                }

                            }

                            // No animation starts when the zoom is within range and the tile is
                            // covered.
                            if (position != null) {

                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), cameraCallback);

                            }

                        }

                    }

                }

            }

        }
    }

    private void fitVenueBounds() {

        cameraLocked = true;

        // The first call moves the camera, without animation, to bounds built from four points
        // around the map centre at the map radius and angles 0, 90, 180 and 270 with no padding,
        // and keeps the resulting zoom as defaultZoom.
        if (defaultZoom == null) {

            LatLng location = new LatLng(mapInfo.getLatitude(), mapInfo.getLongitude());

            double geofence = mapInfo.getRadius();

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(TagItemViewHolder.offsetLatLng(location, geofence, 0));
            builder.include(TagItemViewHolder.offsetLatLng(location, geofence, 90));
            builder.include(TagItemViewHolder.offsetLatLng(location, geofence, 180));
            builder.include(TagItemViewHolder.offsetLatLng(location, geofence, 270));

            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
            defaultZoom = googleMap.getCameraPosition().zoom;
        }

        // Fit the venue bounds, or center on the map when there are none
        if (venueBounds != null) {

            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(venueBounds.build(), 100), cameraCallback);

        } else if (mapInfo.getLatitude() != 0.0 && mapInfo.getLongitude() != 0.0) {

            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapInfo.getLatitude(), mapInfo.getLongitude()), defaultZoom), cameraCallback);

        }
    }

    @Override
    public final void onProvidersChanged() {

    }

    @Override
    public final void onSharingStateChanged(int state) {

    }

    /**
     * Friends Finder Stuff
     */

    @Override
    public final void onFriendsChanged(final List<Friend> friends) {

        AnalyticsTracker.getInstance(getActivity().getApplicationContext()).trackEvent("feature_friends_finder", "update_friends_markers", String.valueOf(friends.size()));

        // Listener callbacks may come off the UI thread, so marker changes are handed to
        // runOnUiThread.
        activity.runOnUiThread(new FriendsMarkerUpdater(this, friends));

    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void setFriendsMode(Boolean shown) {

        // true hides the friend markers and deselects the selected friend along with the footer;
        // false shows them all and fits the camera to friendsBounds with 100 px padding.
        friendsEnabled = !shown;

        if (selectedFriendMarker != null && shown) {

            footer.setVisibility(shown ? View.GONE : View.VISIBLE);
            selectedFriendMarker.setSelected(false);
        }

        for (FriendMarker friendMarker : friendMarkers.values()) {

            friendMarker.getMarker().setVisible(!shown);

        }

        if (!shown && friendsBounds != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(friendsBounds.build(), 100));
        }

    }

    @Override
    public final void focusFriend(Friend friend) {

        // Friends without a marker are ignored; otherwise the marker is revealed if friends were
        // hidden, its info window opened, the footer filled through onMarkerClick, and the camera
        // centred on the friend.
        if (friendMarkers.get(friend.getMarkerId()) != null) {

            if (!friendsEnabled) {
                friendMarkers.get(friend.getMarkerId()).getMarker().setVisible(true);
            }

            friendMarkers.get(friend.getMarkerId()).getMarker().showInfoWindow();

            onMarkerClick(friendMarkers.get(friend.getMarkerId()).getMarker());

            // CENTER MAP
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(friend.getLocation()));
        }
    }

    @Override
    public final void onFriendsSharingChanged(Boolean isSharing) {

        // When sharing stops, friend markers are removed from the map, not just hidden, and
        // forgotten; the footer is hidden in both cases.
        if (!isSharing) {

            for (FriendMarker friendMarker : friendMarkers.values()) {

                friendMarker.getMarker().remove();
            }

            friendMarkers.clear();

        } else {
            AnalyticsTracker.getInstance(getActivity().getApplicationContext()).trackEvent("feature_friends_finder", "activate_sharing", "popup");
        }

        footer.setVisibility(View.GONE);

    }


    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public void onDetach() {

        super.onDetach();
        activity = null;

    }

    /**
     * The footer is hidden in both states; the filter bar returns only when it holds friends or
     * the tag picker.
     */
    final void setEmptyState(Boolean isEmpty) {

        footer.setVisibility(View.GONE);

        if (isEmpty) {
            statefulView.setVisibility(View.VISIBLE);
            filterBar.setVisibility(View.GONE);
            mapContainer.setVisibility(View.GONE);

        } else {
            statefulView.setVisibility(View.GONE);

            if (mapInfo.hasFriendsFinder() || isAdvanced) {

                filterBar.setVisibility(View.VISIBLE);

            }

            mapContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Refreshing on resume lets the friends picker show changes made while the fragment was
        // paused.
        if (mapInfo != null && mapInfo.hasFriendsFinder()) {

            if (filterBar.getFriendsPicker() != null) {
                filterBar.getFriendsPicker().refresh();
            }

        }
    }
}
