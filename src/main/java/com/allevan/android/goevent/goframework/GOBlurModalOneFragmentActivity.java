package com.allevan.android.goevent.goframework;

/**
 * The activity of the audio players, opened as a modal over a blurred background.
 */
public class GOBlurModalOneFragmentActivity extends GOOneFragmentActivity {
}
