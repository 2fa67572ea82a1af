/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

/** A playback error. */
public final class e_2 extends Exception {
}
