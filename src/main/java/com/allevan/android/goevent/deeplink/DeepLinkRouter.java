/*
 * Maps deep-link strings of the form "type" or "type/param" to the screen they open, and also
 * keeps a group of scrolling views in step. resolveDeepLink turns a link into a Destination (a
 * fragment class plus arguments, or a tab set from TabsFactory), reading app configuration,
 * translations and shared preferences where the choice depends on them. getDeepLinkIntent handles
 * the link types that need a ready Intent instead: audio players, augmented reality, the
 * timetable, external URLs and ticketing. Both return null for a type they do not handle, so a
 * caller can try one and then the other. All fragment intents go through buildModalIntent, which
 * packs the fragment class and its arguments as extras. The instance side holds registered
 * ScrollListeners and forwards a scroll from one of them to all the others.
 */
package com.allevan.android.goevent.deeplink;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.AppHelper;
import android.text.TextUtils;
import android.view.View;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.util.ScrollListener;
import com.allevan.android.goevent.goframework.GOBlurModalOneFragmentActivity;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.HomeFragment;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.config.ConfigManager;
import com.allevan.android.goevent.goframework.config.FilterTag;
import com.allevan.android.goevent.goframework.config.Translations;
import com.allevan.android.goevent.goframework.config.maps.MapManager;
import com.allevan.android.goevent.goframework.config.maps.model.MapInfo;
import com.allevan.android.goevent.goframework.util.AudioUrlClassifier;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TabsFactory;
import com.allevan.android.goevent.modules.ar.AugmentedRealityFragment;
import com.allevan.android.goevent.modules.base.audio.player.AudioPlayerFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerStreamUtils;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.youtube.YouTubeFragment;
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;
import com.allevan.android.goevent.modules.base.mapselection.MapSelectionFragment;
import com.allevan.android.goevent.modules.base.schedule.artists.ArtistListFragment;
import com.allevan.android.goevent.modules.base.schedule.events.EventListFragment;
import com.allevan.android.goevent.modules.base.schedule.shows.ShowsFragment;
import com.allevan.android.goevent.modules.base.schedule.venues.VenueListFragment;
import com.allevan.android.goevent.modules.base.social.facebook.FacebookFragment;
import com.allevan.android.goevent.modules.base.social.instagram.InstagramFragment;
import com.allevan.android.goevent.modules.base.social.twitter.TwitterFragment;
import com.allevan.android.goevent.modules.form.FormFragment;
import com.allevan.android.goevent.modules.googlemap.GoEventMapFragment;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.SharingStep;
import com.allevan.android.goevent.modules.googlemap.friends.sharing.TrackedRegion;
import com.allevan.android.goevent.modules.googlemap.friends.views.FriendsFinderFragment;
import com.allevan.android.goevent.modules.html.HtmlFragment;
import com.allevan.android.goevent.modules.html.HtmlListFragment;
import com.allevan.android.goevent.modules.musicquiz.AudioQuizFragment;
import com.allevan.android.goevent.modules.photobooth.PhotoFrameFragment;
import com.allevan.android.goevent.modules.photos.AlbumsFragment;
import com.allevan.android.goevent.modules.puzzle.TaquinFragment;
import com.allevan.android.goevent.modules.qrcode.QrCodeFragment;
import com.allevan.android.goevent.modules.recommender.MusicRecommenderFragment;
import com.allevan.android.goevent.modules.recommender.MusicRecommenderResultsFragment;
import com.allevan.android.goevent.modules.rssfeed.FeedType;
import com.allevan.android.goevent.modules.rssfeed.RssFeedFragment;
import com.allevan.android.goevent.modules.timeline.TimelineActivity;
import com.allevan.android.goevent.modules.timeline.TimelineFragment;
import com.allevan.android.goevent.modules.videos.VideosFragment;
import com.allevan.android.goevent.root.mobile.FavoritesFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeepLinkRouter {
    
    /**
     * Registered scroll peers, notified in the order they were added; the capacity of 4 is only an
     * initial size. Adding the same listener twice makes it receive each forwarded scroll twice.
     */
    private ArrayList<ScrollListener> listeners = new ArrayList<ScrollListener>(4);
    /**
     * Set for the duration of a dispatch, so a scroll caused by syncScrollTo that reports back
     * here is ignored instead of bouncing between views.
     */
    private volatile boolean dispatching = false;

    /**
     * Registers the listener and hands it this router, so its own scroll callbacks can call
     * syncScrollPosition.
     */
    public final void addListener(ScrollListener listener) {
        listeners.add(listener);
        listener.setScrollSynchronizer(this);
    }

    /**
     * Forwards a scroll of view to every other registered listener; for example a move from y 100
     * to 120 is sent as syncScrollTo(120, x) to each peer.
     */
    public final void syncScrollPosition(View view, int scrollY, int scrollX, int oldScrollY, int oldScrollX) {
        // A nested call made while the loop below is running does nothing, which stops peers from
        // echoing the same scroll back and forth.
        if (!dispatching) {
            dispatching = true;
            // A callback with unchanged coordinates in both axes sends nothing.
            if (scrollY != oldScrollY || scrollX != oldScrollX) {
                for (ScrollListener listener : listeners) {
                    // Reference comparison: the listener that is the source view is skipped, as it
                    // is already at the new position.
                    if (listener != view) {
                        listener.syncScrollTo(scrollY, scrollX);
                    }
                }
            }
            // Cleared only after every peer has been moved, reopening the router for the next user
            // scroll.
            dispatching = false;
        }
    }

    /**
     * Returns the intent for a Fragment of this current App.
     *
     * @param context           The context to be used.
     * @param fragmentClass     A Class&lt; ? extends Fragment &gt;
     *
     * @return                  The Intent
     */
    public static Intent getFragmentIntent(Context context, Class<? extends Fragment> fragmentClass) {
        // Bundle.EMPTY keeps the arguments extra non-null when the caller has none.
        return getFragmentIntentWithArgs(context, fragmentClass, Bundle.EMPTY);
    }

    public static Intent getFragmentIntentWithArgs(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        // Hosts the fragment in GOOneFragmentActivity; use getFragmentIntentInActivity to choose
        // another host activity.
        return buildModalIntent(context, GOOneFragmentActivity.class, fragmentClass, args);
    }

    public static Intent getFragmentIntentInActivity(Context context, Class<? extends GCOneFragmentActivity> activityClass, Class<? extends Fragment> fragmentClass,
                                                     Bundle fragmentArgs) {
        return buildModalIntent(context, activityClass, fragmentClass, fragmentArgs);
    }

    /**
     * Builds an explicit intent for activityClass carrying three extras: the modal flag set to
     * true, the fragment class (sent as a Serializable Class) and its argument bundle. Callers may
     * add more extras to the returned intent, as getDeepLinkIntent does for the blurred
     * background.
     */
    private static Intent buildModalIntent(Context packageContext, Class<? extends GCOneFragmentActivity> activityClass, Class<? extends Fragment> fragmentClass, Bundle fragmentArgs) {
        Intent intent = new Intent(packageContext, activityClass);
        intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        intent.putExtra("com.allevan.android.goevent.activity.EXTRA_CLASS", fragmentClass);
        intent.putExtra("com.allevan.android.goevent.activity.EXTRA_ARGS", fragmentArgs);
        return intent;
    }

    /**
     * Resolves a link to a Destination by matching its type case-insensitively; returns null for a
     * null link, an unknown type, or a branch below that finds nothing to open.
     */
    public static Destination resolveDeepLink(Context context, String link) {
        if (link != null) {
            String type = link;
            String param = null;

            // The limit of 2 splits only at the first slash: "shows/F:12|E:7" gives type "shows"
            // and param "F:12|E:7", while "discover" stays whole with a null param. "shows/" gives
            // an empty param, which adds no filters.
            String[] split = link.split("/", 2);
            if (split.length > 1) {
                type = split[0];
                param = split[1];
            }

            // Only the network and medias branches use the translations, for their tab titles.
            final Translations translations = Translations.getInstance(context);

            if ("discover".equalsIgnoreCase(type)) {
                return new Destination(DiscoverFragment.class);
            } else if ("shows".equalsIgnoreCase(type)) {
                Bundle args = new Bundle();
                // Without a param the list opens unfiltered with an empty bundle.
                if (param != null) {
                    addTagFilters(context, args, param);
                }
                return new Destination(ShowsFragment.class, args);
            } else if ("venues".equalsIgnoreCase(type)) {
                Bundle args = new Bundle();
                if (param != null) {
                    addTagFilters(context, args, param);
                }
                return new Destination(VenueListFragment.class, args);
            } else if ("events".equalsIgnoreCase(type)) {
                Bundle args = new Bundle();
                if (param != null) {
                    addTagFilters(context, args, param);
                }
                return new Destination(EventListFragment.class, args);
            } else if ("artists".equalsIgnoreCase(type)) {
                Bundle args = new Bundle();
                if (param != null) {
                    addTagFilters(context, args, param);
                }
                return new Destination(ArtistListFragment.class, args);
            } else if ("rss".equalsIgnoreCase(type)) {
                Bundle args = new Bundle();
                args.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", FeedType.RSS_2);
                return new Destination(RssFeedFragment.class, args);
            } else if ("news".equalsIgnoreCase(type)) {
                Bundle args = new Bundle();
                args.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", FeedType.GO_MANAGER_NEWS);
                return new Destination(RssFeedFragment.class, args);
            } else if ("html".equalsIgnoreCase(type)) {
                // The param must be a number: "html/12" opens id 12, while "html" alone or
                // "html/abc" throws NumberFormatException.
                int id = Integer.parseInt(param);
                Bundle args = new Bundle();
                args.putInt("com.allevan.android.goevent.extra.ID", id);
                return new Destination(HtmlFragment.class, args);
            } else if ("htmllist".equalsIgnoreCase(type) || "infos".equalsIgnoreCase(type)) {
                final Bundle args = new Bundle();
                // "infos" always opens list 1 and ignores any param; "htmllist/5" opens list 5 and
                // needs a numeric param.
                final int listId = "infos".equalsIgnoreCase(type) ? 1 : Integer.parseInt(param);
                args.putInt("com.allevan.android.goevent.extra.LIST_ID", listId);
                return new Destination(HtmlListFragment.class, args);
            } else if ("videos".equalsIgnoreCase(type)) {
                return new Destination(VideosFragment.class);
            } else if ("albums".equalsIgnoreCase(type)) {
                return new Destination(AlbumsFragment.class);
            } else if ("twitter".equalsIgnoreCase(type)) {
                return new Destination(TwitterFragment.class);
            } else if ("facebook".equalsIgnoreCase(type)) {
                return new Destination(FacebookFragment.class);
            } else if ("instagram".equalsIgnoreCase(type)) {
                return new Destination(InstagramFragment.class);
            } else if ("qrcode".equalsIgnoreCase(type)) {
                return new Destination(QrCodeFragment.class);
            } else if ("form".equalsIgnoreCase(type)) {
                return new Destination(FormFragment.class);
            } else if ("quizaudio".equalsIgnoreCase(type)) {
                Bundle args = new Bundle();
                // The quiz opens only when music_quiz_url is configured and is not a Deezer live
                // URL; otherwise this branch returns nothing and the method ends with null.
                String url = ConfigManager.getInstance(context).get("music_quiz_url");
                if (url != null && !DeezerStreamUtils.isLiveUrl(url)) {
                    args.putString("com.allevan.android.goevent.quizaudio.engine.URL", url);
                    return new Destination(AudioQuizFragment.class, args);
                }
            } else if ("taquin".equalsIgnoreCase(type)) {
                return new Destination(TaquinFragment.class, Bundle.EMPTY);
            } else if ("musicrecommender".equalsIgnoreCase(type)) {
                // A stored boolean flag in the "goevent" preferences picks the results screen over
                // the start screen, defaulting to the start screen when the key is absent.
                final SharedPreferences sharedPreferences = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
                if (sharedPreferences.getBoolean(PreferenceKeys.musicRecommenderResultsKey(), false)) {
                    return new Destination(MusicRecommenderResultsFragment.class);
                } else {
                    return new Destination(MusicRecommenderFragment.class);
                }
            } else if("photoframe".equalsIgnoreCase(type)){
                return new Destination(PhotoFrameFragment.class);
            }
            else if ("maps".equalsIgnoreCase(type)) {
                // Map links are resolved by resolveMapScreen, which never returns null.
                return resolveMapScreen(context, param);
            } else if ("network".equalsIgnoreCase(type)) {
                final boolean hasInstagram;
                final boolean hasFacebook;
                final boolean hasTwitter;
                int nbCategory;

                // Each social service counts as configured when its config value is non-empty, and
                // nbCategory ends as the number of configured services, from 0 to 3.
                hasInstagram = !TextUtils.isEmpty(ConfigManager.getInstance(context).get("instagram_url"));
                nbCategory = (hasInstagram) ? 1 : 0;

                hasFacebook = !TextUtils.isEmpty(ConfigManager.getInstance(context).get("facebook_url"));
                nbCategory += (hasFacebook) ? 1 : 0;

                // Twitter counts if either a user id or a search is configured.
                hasTwitter = (!TextUtils.isEmpty(ConfigManager.getInstance(context).get("twitter_user_id")) ||
                                 !TextUtils.isEmpty(ConfigManager.getInstance(context).get("twitter_search")));
                nbCategory += (hasTwitter) ? 1 : 0;

                // With two or more services a tab set is built, always in the order Twitter,
                // Facebook, Instagram; for example Instagram and Twitter give two tabs, Twitter
                // first.
                if (nbCategory > 1) {
                    final String[] titles = new String[nbCategory];
                    final Class<? extends Fragment>[] classes = new Class[nbCategory];
                    int index = 0;

                    if (hasTwitter) {
                        titles[index] = translations.getString(133);
                        classes[index] = TwitterFragment.class;
                        index++;
                    }
                    if (hasFacebook) {
                        titles[index] = translations.getString(132);
                        classes[index] = FacebookFragment.class;
                        index++;
                    }
                    if (hasInstagram) {
                        titles[index] = translations.getString(134);
                        // No index increment is needed because Instagram is always the last tab.
                        classes[index] = InstagramFragment.class;
                    }

                    return TabsFactory.create(titles, classes);
                } else if (nbCategory == 1) {
                    if (hasInstagram) {
                        return new Destination(InstagramFragment.class);
                    } else if (hasFacebook) {
                        return new Destination(FacebookFragment.class);
                    } else if (hasTwitter) {
                        return new Destination(TwitterFragment.class);
                    }
                }
                // With no service configured the link falls back to the home screen.
                return new Destination(HomeFragment.class);
            } else if ("medias".equalsIgnoreCase(type)) {
                // Always two tabs, albums then videos, whatever is configured.
                return TabsFactory.create(new String[]{translations.getString(102000),
                                                       translations.getString(102001)},
                                          new Class[]{AlbumsFragment.class, VideosFragment.class});
            } else if ("myfestival".equalsIgnoreCase(type)) {
                return new Destination(FavoritesFragment.class);
            }
            else if ("myfestival".equalsIgnoreCase(type)) {
                return new Destination(FavoritesFragment.class);
            }
        }
        // Reached for a null link, an unmatched type, or a quiz link whose URL does not qualify.
        return null;
    }

    /**
     * Builds the Intent for link types that open an activity or an outside app, using the same
     * "type/param" split as resolveDeepLink. Returns null for any other type and when a handled
     * type cannot be resolved.
     */
    public static Intent getDeepLinkIntent(Context context, String link) {
        if (link != null) {
            Translations.getInstance(context);
            String type = link;

            // Only the type part is used here; the url branch splits the link again itself.
            String[] split = link.split("/", 2);
            if (split.length > 1) {
                type = split[0];
            }

            // The audio URL comes from config, not from the link; a missing key leaves it null and
            // the classifier receives null.
            if ("playlist".equalsIgnoreCase(type) || "radio".equalsIgnoreCase(type)) {
                String audioUrl = null;
                if ("playlist".equalsIgnoreCase(type)) {
                    audioUrl = ConfigManager.getInstance(context).get("playlist_url");
                } else if ("radio".equalsIgnoreCase(type)) {
                    audioUrl = ConfigManager.getInstance(context).get("radio_url");
                }

                Bundle args = new Bundle();
                // The player starts not playing.
                args.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                args.putString("com.allevan.android.goevent.args.AUDIO_URL", audioUrl);

                // The classifier returns a 1-based audio type, mapped to the cases below
                int audioUrlType = new AudioUrlClassifier().classify(audioUrl);
                // The lookup table turns the classifier's type into the case numbers below: 1
                // SoundCloud, 2 Deezer, 3 Spotify, 4 YouTube. Any other value reaches default and
                // the method returns null.
                switch (AudioUrlTypeSwitch.CASE_BY_TYPE[audioUrlType - 1]) {
                    case 1:
                        args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSoundcloud);
                        // putExtra returns the same intent, so the blur flag is added to the modal
                        // intent in one expression.
                        return buildModalIntent(context, GOBlurModalOneFragmentActivity.class, AudioPlayerFragment.class, args)
                                .putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    case 2:
                        // Deezer is the one service where the player type depends on whether the
                        // URL is a live stream or a playlist.
                        if (DeezerStreamUtils.isLiveUrl(audioUrl)) {
                            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerLive);
                        } else {
                            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerPlaylist);
                        }
                        return buildModalIntent(context, GOBlurModalOneFragmentActivity.class, AudioPlayerFragment.class, args)
                                .putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    case 3:
                        return buildModalIntent(context, GOBlurModalOneFragmentActivity.class, SpotifyFragment.class, args)
                                .putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    case 4:
                        return buildModalIntent(context, GOBlurModalOneFragmentActivity.class, YouTubeFragment.class, args)
                                .putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    default:
                        break;
                }
            } else if ("augmentedreality".equalsIgnoreCase(type)) {
                // Hosted in the default GOOneFragmentActivity as a modal.
                return getFragmentIntent(context, AugmentedRealityFragment.class);
            } else if ("timetable".equalsIgnoreCase(type)) {
                // The timetable uses its own host activity, with no arguments.
                return buildModalIntent(context, TimelineActivity.class, TimelineFragment.class, Bundle.EMPTY);
            } else if ("url".equalsIgnoreCase(type)) {
                // The limit of 2 keeps the slashes of the address: "url/https://host/a" gives "https://host/a".
                String url = link.split("/", 2)[1];
                // A bare "url" with no slash makes the index 1 lookup throw
                // ArrayIndexOutOfBoundsException.
                return AppHelper.getUrlIntent(context, url);
            } else if ("tickets".equalsIgnoreCase(type)) {
                // The ticketing config is a JSON object whose "url" string is opened; an absent or
                // empty value leads to null.
                String serializedTicketingProvider = ConfigManager.getInstance(context).get("ticketing_provider_info");
                if (serializedTicketingProvider != null && !serializedTicketingProvider.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(serializedTicketingProvider);
                        return AppHelper.getUrlIntent(context, jsonObject.getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parses filter params of the form "KEY:resId|KEY:resId" into int arrays in args. Each resId
     * names a translation string holding comma-separated tag ids. For example "F:500", with
     * translation 500 being "3,7", stores [3, 7] under the filter key.
     */
    private static void addTagFilters(Context context, Bundle args, String params) {
        String tagTypeString;
        String tagIdsString;
        int resId;
        String[] keyAndResId;
        // The pipe is escaped because split takes a regular expression.
        String[] tags = params.split("\\|");
        int paramsNumber = tags.length;
        for (int i = 0; i < paramsNumber; i++) {
            keyAndResId = tags[i].split(":");
            // Entries without exactly one colon, such as "F" or "F:1:2", are skipped.
            if (keyAndResId.length == 2) {
                tagTypeString = null;
                // Keys are matched case-sensitively against the FilterTag names: E to the exclude
                // key, F to the filter key, R to the restricted key. An unknown key is skipped.
                if (keyAndResId[0].equals(FilterTag.E.name())) {
                    tagTypeString = "com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS";
                } else if (keyAndResId[0].equals(FilterTag.F.name())) {
                    tagTypeString = "com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS";
                } else if (keyAndResId[0].equals(FilterTag.R.name())) {
                    tagTypeString = "com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS";
                }
                if (tagTypeString != null) {
                    // A non-numeric resId throws NumberFormatException and stops the parse,
                    // leaving keys already stored in args.
                    resId = Integer.parseInt(keyAndResId[1]);
                    tagIdsString = Translations.getInstance(context).getString(resId);
                    // An empty or missing translation stores nothing for that entry.
                    if (!TextUtils.isEmpty(tagIdsString)) {
                        // A translation of only commas such as "," splits into an empty array,
                        // which the length check below keeps out of the bundle; any non-numeric id
                        // throws.
                        String[] ids = tagIdsString.split(",");
                        int[] tagIds = new int[ids.length];

                        for (int j = 0; j < ids.length; j++) {
                            tagIds[j] = Integer.parseInt(ids[j]);
                        }
                        if (tagIds.length > 0) {
                            // Repeating a key, as in "F:1|F:2", lets the later entry replace the
                            // earlier array.
                            args.putIntArray(tagTypeString, tagIds);
                        }
                    }
                }
            }
        }
    }

    /**
     * Falls back to HomeFragment when no maps are configured. param, when given, is an index into
     * getAllMaps(), not a map id: "maps/0" opens the first map. A non-numeric or out-of-range value
     * throws.
     */
    public static Destination resolveMapScreen(Context context, String param) {
        // Stays the result when no maps are configured.
        Destination destination = new Destination(HomeFragment.class);

        final MapManager mapConfigManager = MapManager.getInstance(context);
        // The map count comes from getMaps(), while the chosen map is taken from getAllMaps().
        if (mapConfigManager.getMaps().size() > 0) {
            final Bundle args = new Bundle();
            MapInfo map = null;
            // Without a param, several maps open the selection screen with empty arguments, and a
            // single map opens directly.
            if (param == null) {
                if (MapManager.getInstance(context).getMaps().size() > 1) {
                    // More than one map, go to Map Selection
                    destination = new Destination(MapSelectionFragment.class, args);
                } else {
                    // else go directly to it
                    map = mapConfigManager.getAllMaps().get(0);

                    // check it it is sharing location feature
                    SharingStep sharingStep = TrackedRegion.getCurrentStep(context);

                    // When the map has the friends finder and location sharing has not reached
                    // COMPLETED, the finder opens first; for example a map with id 42 opens
                    // FriendsFinderFragment with map id 42, and once sharing is completed the same
                    // link opens the map with id 42.
                    if (map.hasFriendsFinder() && sharingStep != SharingStep.COMPLETED) {
                        args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", map.getId());
                        destination = new Destination(FriendsFinderFragment.class, args);
                        // Clearing map stops the final block from replacing the friends-finder
                        // destination with the plain map screen.
                        map = null;
                    }
                }
            } else {
                // The param is a position in getAllMaps(), so "maps/1" opens the second map
                // whatever its id.
                map = mapConfigManager.getAllMaps().get(Integer.parseInt(param));

                // check it it is sharing location feature
                SharingStep sharingStep = TrackedRegion.getCurrentStep(context);

                if (map.hasFriendsFinder() && sharingStep != SharingStep.COMPLETED) {
                    args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", map.getId());
                    destination = new Destination(FriendsFinderFragment.class, args);
                    map = null;
                }
            }

            // Reached only when a map was chosen and not diverted to the friends finder; the map
            // screen gets that map's id.
            if (map != null) {
                args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", map.getId());
                destination = new Destination(GoEventMapFragment.class, args);
            }
        }

        return destination;
    }
}
