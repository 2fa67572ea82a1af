/* Stand-in for ExoPlayer 2, which no registry here serves at a version that still has
 * ExoPlayerFactory and ExtractorMediaSource: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;

/** The player: one android.media.MediaPlayer playing an asset:/// source. */
public final class SimpleExoPlayer {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /** Repeat mode: 0 plays once, any other mode loops. */
    public void setRepeatMode(int repeatMode) {
        mediaPlayer.setLooping(repeatMode != 0);
    }

    /** Opens the source's asset and prepares it. */
    public void prepare(ExtractorMediaSource mediaSource) {
        // Prepares at once and only logs a failure. ExoPlayer prepares in the background and
        // reports errors to listeners.
        try (AssetFileDescriptor fd = context.getAssets().openFd(mediaSource.uri.getPath().substring(1))) {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("SimpleExoPlayer", "Cannot open " + mediaSource.uri, e);
        }
    }

    /** Starts when true, pauses when false. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) mediaPlayer.start();
        else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public void release() {
        mediaPlayer.release();
    }
}
