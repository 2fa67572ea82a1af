/*
 * Posted on the EventBus by AudioService whenever playback is paused or stopped.
 */
package com.CyvaVan.RainyMood.audio;

public final class PlaybackStoppedEvent {
    public PlaybackStoppedEvent() {
    }
}
