/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/** The player: one android.media.MediaPlayer playing an asset:/// source. */
public final class w {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    w(Context context) {
        this.context = context;
    }

    /** Repeat mode: 0 plays once, any other mode loops. */
    public void a(int repeatMode) {
        mediaPlayer.setLooping(repeatMode != 0);
    }

    /** Opens the source's asset and prepares it. */
    public void a(com.google.android.exoplayer2.g.c mediaSource) {
        try (AssetFileDescriptor fd = context.getAssets().openFd(mediaSource.uri.getPath().substring(1))) {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("w", "Cannot open " + mediaSource.uri, e);
        }
    }

    /** Starts when true, pauses when false. */
    public void a(boolean playWhenReady) {
        if (playWhenReady) mediaPlayer.start();
        else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void a(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /** Stops. */
    public void a() {
        mediaPlayer.stop();
    }

    /** Releases. */
    public void b() {
        mediaPlayer.release();
    }
}
