/* Stand-in for ExoPlayer 2, which no registry here serves at a version that still has
 * ExoPlayerFactory and ExtractorMediaSource: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

import android.content.Context;

/** The renderers factory; it hands the app's context to the player. */
public final class DefaultRenderersFactory {
    /**
     * Only holds the context, unlike ExoPlayer's, which builds renderers.
     */
    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
