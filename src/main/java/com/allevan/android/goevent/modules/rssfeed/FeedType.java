/*
 * Two feed kinds, told apart only by constant; there are no fields or behaviour.
 */
package com.allevan.android.goevent.modules.rssfeed;

/**
 * The kind of feed the feed screen shows.
 */
public enum FeedType {
	RSS_2, GO_MANAGER_NEWS
}
