/* Stand-in for ExoPlayer 2, which no registry here serves at a version that still has
 * ExoPlayerFactory and ExtractorMediaSource: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** The player factory. */
public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        // Ignores the track selector and load control, unlike ExoPlayer.
        return new SimpleExoPlayer(renderersFactory.context);
    }
}
