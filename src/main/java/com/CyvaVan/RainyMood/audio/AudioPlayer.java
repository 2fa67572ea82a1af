/*
 * Contract for one named sound player that the service finds by name and drives.
 */
package com.CyvaVan.RainyMood.audio;

public interface AudioPlayer {
    void play();

    void setPlayWhenReady(boolean playWhenReady);

    void setVolume(float volume);

    void pause();

    void release();

    float getVolume();

    String getName();
}
