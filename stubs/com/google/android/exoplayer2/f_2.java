/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

/** The player, known here only for its event listener. */
public interface f_2 {
    interface a {
        void a(boolean playWhenReady, int playbackState);

        void a(e_2 error);
    }
}
