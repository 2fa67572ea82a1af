/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

/** The player factory. */
public final class g_2 {
    public static w a(d_2 renderersFactory, com.google.android.exoplayer2.i.b trackSelector, c_2 loadControl) {
        return new w(renderersFactory.context);
    }
}
