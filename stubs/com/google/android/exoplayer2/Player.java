/* Stand-in for ExoPlayer 2, which no registry here serves at a version that still has
 * ExoPlayerFactory and ExtractorMediaSource: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

/** The player, known here only for its repeat mode and event listener. */
public interface Player {
    int REPEAT_MODE_ALL = 2;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }
}
