/*
 * The three ways the audio player can play its URL.
 */
package com.allevan.android.goevent.goframework.audio;

/**
 * How the audio player plays its URL.
 */
public enum AudioType {
	AudioTypeSoundcloud, AudioTypeDeezerLive, AudioTypeDeezerPlaylist
}
