/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2.i;

/** The track selector; a source here has one track. */
public final class b {
}
