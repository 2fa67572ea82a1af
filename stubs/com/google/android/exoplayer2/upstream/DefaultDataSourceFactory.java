/* Stand-in for ExoPlayer 2, which no registry here serves at a version that still has
 * ExoPlayerFactory and ExtractorMediaSource: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** The data source factory; the player reads assets through its own context. */
public final class DefaultDataSourceFactory {
    /**
     * Drops both arguments, unlike ExoPlayer.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
