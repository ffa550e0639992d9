package com.allevan.android.goevent.goframework.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import com.allevan.android.goevent.gcframework.util.FavoritesChange;
import com.allevan.android.goevent.gcframework.util.FavoritesNotifier;

/**
 * Manage the favorite items by type in the shared preferences.
 */
public final class FavoritesEditor {
	private FavoritesSource source;
	private Set<String> performances;
	private Set<String> originalPerformances;
	private Set<String> shows;
	private Set<String> originalShows;
	private Set<String> artists;
	private Set<String> originalArtists;
	private Set<String> events;
	private Set<String> originalEvents;
	
	/**
	 * Instantiate the editor. Only the types flagged in the source are edited
	 * (1 performances, 2 shows, 4 artists, 8 events).
	 */
	/* package */ FavoritesEditor(FavoritesSource source) {
		this.source = source;
		
		// Bits of favoriteTypes: 1 performances, 2 shows, 4 artists, 8 events. The sets for types
		// that are not flagged stay null, so adding or removing those types only notifies and
		// updates the source.
		if ((this.source.favoriteTypes & 1) != 0) {
			// The working set and the original are separate copies, so save can detect a change by
			// comparing them.
			performances = new HashSet<String>(this.source.getPerformances());
			originalPerformances = new HashSet<String>(this.source.getPerformances());
		}
		
		if ((this.source.favoriteTypes & 2) != 0) {
			shows = new HashSet<String>(this.source.getShows());
			originalShows = new HashSet<String>(this.source.getShows());
		}
		
		if ((this.source.favoriteTypes & 4) != 0) {
			artists = new HashSet<String>(this.source.getArtists());
			originalArtists = new HashSet<String>(this.source.getArtists());
		}
		
		if ((this.source.favoriteTypes & 8) != 0) {
			events = new HashSet<String>(this.source.getEvents());
			originalEvents = new HashSet<String>(this.source.getEvents());
		}
	}
	
	/**
	 * Add a favorite ID. Types: 0 events, 1 shows, 2 artists, 3 performances.
	 */
	public FavoritesEditor addFavorite(String title, int type, int favoriteId){
		// These type codes differ from the bit flags. Type 3 maps to bit 1, type 1 to bit 2, type
		// 2 to bit 4, and type 0 to bit 8.
		switch (type) {
			case 3:
				
				// The notification is posted before the set and the source are updated. An unknown
				// type does nothing.
				notifyFavoritesChanged(true);
				
				if (performances != null) {
					performances.add(Integer.toString(favoriteId));
				}
				
				source.updateFavorite(title, favoriteId, 3, true);
				
				break;
			case 1:
				addShow(title, favoriteId);
				break;
			case 2:
				
				notifyFavoritesChanged(true);
				
				if (artists != null) {
					artists.add(Integer.toString(favoriteId));
				}
				
				source.updateFavorite(title, favoriteId, 2, true);
				
				break;
			case 0:
				
				notifyFavoritesChanged(true);
				
				if (events != null) {
					events.add(Integer.toString(favoriteId));
				}
				
				source.updateFavorite(title, favoriteId, 0, true);
				
				break;
		}
		
		return this;
	}
	
	/**
	 * Changes only the working set: nothing is posted, the source is not updated, and an unknown
	 * type is ignored.
	 */
	public void addToSet(int type, int favoriteId) {
		Set<String> set = null;
		
		switch (type) {
			case 3:
				set = performances;
				break;
			case 1:
				set = shows;
				break;
			case 2:
				set = artists;
				break;
			case 0:
				set = events;
				break;
		}
		
		if (set != null) {
			set.add(Integer.toString(favoriteId));
		}
	}
	
	/**
	 * Remove a favorite ID. Types: 0 events, 1 shows, 2 artists, 3 performances.
	 */
	public FavoritesEditor removeFavorite(String title, int type, int favoriteId){
		switch (type) {
			case 3:
				
				notifyFavoritesChanged(false);
				
				if (performances != null) {
					performances.remove(Integer.toString(favoriteId));
				}
				
				source.updateFavorite(title, favoriteId, 3, false);
				
				break;
			case 1:
				removeShow(title, favoriteId);
				break;
			case 2:
				
				notifyFavoritesChanged(false);
				
				if (artists != null) {
					artists.remove(Integer.toString(favoriteId));
				}
				
				source.updateFavorite(title, favoriteId, 2, false);
				
				break;
			case 0:
				
				notifyFavoritesChanged(false);
				
				if (events != null) {
					events.remove(Integer.toString(favoriteId));
				}
				
				source.updateFavorite(title, favoriteId, 0, false);
				
				break;
		}
		
		return this;
	}
	
	/**
	 * Add a favorite show ID.
	 */
	public FavoritesEditor addShow(String title, int favoriteId) {
		notifyFavoritesChanged(true);
		
		if (shows != null) {
			shows.add(Integer.toString(favoriteId));
		}
		
		source.updateFavorite(title, favoriteId, 1, true);
		
		return this;
	}
	
	/**
	 * Remove a favorite show ID.
	 */
	public FavoritesEditor removeShow(String title, int favoriteId) {
		notifyFavoritesChanged(false);
		
		if (shows != null) {
			shows.remove(Integer.toString(favoriteId));
		}
		
		source.updateFavorite(title, favoriteId, 1, false);
		
		return this;
	}
	
	/**
	 * Send notification for favorites in or out
	 */
	private void notifyFavoritesChanged(boolean added) {
		FavoritesNotifier.post(
				source.context,
				added ? FavoritesChange.FavoritesIn : FavoritesChange.FavoritesOut
		);
	}
	
	/**
	 * Reset the favorite list.
	 */
	public void clearAll() {
		// The sets of unflagged types are null and stay so.
		if (performances != null) performances.clear();
		if (shows != null) shows.clear();
		if (artists != null) artists.clear();
		if (events != null) events.clear();
	}
	
	/**
	 * Save the changed favorite sets in the shared preferences.
	 */
	public void save(){
		int changes = 0;
		
		// The changes bits use the same values as favoriteTypes.
		if (performances != null && !performances.equals(originalPerformances)) {
			changes = 1;
		}
		
		if (shows != null && !shows.equals(originalShows)) {
			changes |= 2;
		}
		
		if (artists != null && !artists.equals(originalArtists)) {
			changes |= 4;
		}
		
		if (events != null && !events.equals(originalEvents)) {
			changes |= 8;
		}
		
		if (changes != 0) {
			SharedPreferences.Editor editor = source.preferences.edit();
			
			if ((changes & 1) != 0) {
				// Only changed types are written, as comma-joined ids; for example, {"12","7"} may
				// be stored as "12,7" or "7,12", since HashSet order is not fixed.
				editor.putString("performances", TextUtils.join(",", performances));
			}
			
			if ((changes & 2) != 0) {
				editor.putString("shows", TextUtils.join(",", shows));
			}
			
			if ((changes & 4) != 0) {
				editor.putString("artists", TextUtils.join(",", artists));
			}
			
			if ((changes & 8) != 0) {
				editor.putString("events", TextUtils.join(",", events));
			}
			
			SyncLock syncLock = SyncLock.getInstance(source.context);
			
			// The commit and the replacement of the source's id sets happen under SyncLock, so
			// other lock holders see the preferences and the sets together.
			syncLock.lock();
			boolean added;
			try {
				editor.commit();
				
				// This must be computed before the source sets are replaced. It is true when the total
				// count grew; for example, 3 before and 4 after gives true. Unflagged types count
				// for nothing, since their sets are null and the source's are unchanged.
				added = sizeChange(performances, source.performanceIds) + sizeChange(shows, source.showIds)
						+ sizeChange(artists, source.artistIds) + sizeChange(events, source.eventIds) > 0;
				
				if ((changes & 1) != 0) {
					// The source now holds this working set itself, not a copy.
					source.performanceIds = performances;
				}
				
				if ((changes & 2) != 0) {
					source.showIds = shows;
				}
				
				if ((changes & 4) != 0) {
					source.artistIds = artists;
				}
				
				if ((changes & 8) != 0) {
					source.eventIds = events;
				}
			} finally {
				syncLock.unlock();
			}
			
			// Called after the lock is released.
			source.onFavoritesChanged(added);
		}
	}
	
	/** How many ids a working set gained over the source's set; 0 for an unflagged (null) set. */
	private static int sizeChange(Set<String> set, Set<String> sourceSet) {
		return set == null ? 0 : set.size() - sourceSet.size();
	}
}
