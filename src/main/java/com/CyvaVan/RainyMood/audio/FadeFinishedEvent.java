/*
 * Posted on the EventBus by AudioService when a player's fade reaches the floor.
 */
package com.CyvaVan.RainyMood.audio;

public final class FadeFinishedEvent {
    public FadeFinishedEvent() {
    }
}
