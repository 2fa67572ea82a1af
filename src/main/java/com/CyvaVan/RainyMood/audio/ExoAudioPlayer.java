package com.CyvaVan.RainyMood.audio;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.j.j;
import com.google.android.exoplayer2.w;

/**
 * Plays one bundled asset under audio/ named after the sound, as a .m4a file, set to loop.
 */
public final class ExoAudioPlayer implements AudioPlayer, f_2.a {
    private String soundName;
    private AudioService audioService;
    private float volume;
    private boolean playWhenReady = true;
    private w exoPlayer;

    public ExoAudioPlayer(AudioService audioService, String soundName) {
        this.audioService = audioService;
        this.soundName = soundName;
        // Volume starts at 0.75 until the settings are applied from the list.
        this.volume = 0.75f;
        // Build the player and a media source for the bundled asset
        final String agent = "Android-ExoPlayer";
        Uri assetURI = Uri.parse("asset:///audio/" + soundName + ".m4a");
        com.google.android.exoplayer2.i.b trackSelector = new com.google.android.exoplayer2.i.b();
        exoPlayer =
                g_2.a(
                        new d_2(audioService),
                        trackSelector,
                        new c_2());

        j dataSourceFactory =
                new j(audioService, agent);
        com.google.android.exoplayer2.g.c mediaSource =
                new com.google.android.exoplayer2.g.c(
                        assetURI,
                        dataSourceFactory,
                        new com.google.android.exoplayer2.d.c_2());

        // Set the player resource and make sure it loops
        exoPlayer.a(2);
        exoPlayer.a(mediaSource);
    }

    @Override
    public void play() {
        // A sound the user unchecked stays silent when everything resumes.
        if (playWhenReady) exoPlayer.a(true);
    }

    @Override
    public void setVolume(float newVolume) {
        this.volume = newVolume;
        exoPlayer.a(newVolume);
    }

    @Override
    public void pause() {
        exoPlayer.a(false);
    }

    @Override
    public void release() {
        exoPlayer.a();
        exoPlayer.b();
    }

    @Override
    public void setPlayWhenReady(boolean state) {
        // While the service is playing, the change takes effect at once; otherwise it is only
        // saved for the next play().
        if (audioService.playing) {
            if (state) {
                playWhenReady = state;
                play();
                return;
            } else {
                pause();
            }
        }
        playWhenReady = state;
    }

    @Override
    public float getVolume() {
        return this.volume;
    }

    @Override
    public String getName() {
        return this.soundName;
    }

    @Override
    public final void a(boolean playWhenReady, int playbackState) {
        Log.d("AudioPlayerModel", "onPlayerStateChanged: playWhenReady=" + playWhenReady + "playbackState=" + playbackState);
    }

    @Override
    public final void a(e_2 error) {
        Log.e("AudioPlayerModel", "onPlayerError: " + error);
    }
}
