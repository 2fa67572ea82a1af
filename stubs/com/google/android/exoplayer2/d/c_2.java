/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2.d;

/** The extractors factory; MediaPlayer reads the container itself. */
public final class c_2 {
}
