/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

/** The load control; the stand-in's player buffers nothing itself. */
public final class c_2 {
}
