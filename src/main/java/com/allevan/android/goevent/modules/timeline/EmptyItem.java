package com.allevan.android.goevent.modules.timeline;

/**
 * A header item showing no text.
 */
public class EmptyItem {
}
