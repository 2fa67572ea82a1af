/*
 * Wraps one SimpleExoPlayer that loops a bundled asset named after the sound and is prepared when
 * constructed. playWhenReady records whether this sound is enabled. play starts only enabled
 * players, and setPlayWhenReady starts or pauses at once only while the owning service is playing;
 * otherwise it just records the choice. getVolume returns the last value passed to setVolume,
 * starting at 0.75, without asking the player.
 */
package com.CyvaVan.RainyMood.audio;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExoAudioPlayer implements AudioPlayer, Player.EventListener {
    private String soundName;
    private AudioService audioService;
    private float volume;
    /**
     * Starts true, so a new player joins the next playAll until it is disabled.
     */
    private boolean playWhenReady = true;
    private SimpleExoPlayer exoPlayer;

    public ExoAudioPlayer(AudioService audioService, String soundName) {
        this.audioService = audioService;
        this.soundName = soundName;
        this.volume = 0.75f;
        // Build the player and a media source for the bundled asset
        final String agent = "Android-ExoPlayer";
        Uri assetURI = Uri.parse("asset:///audio/" + soundName + ".m4a");
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        exoPlayer =
                ExoPlayerFactory.newSimpleInstance(
                        new DefaultRenderersFactory(audioService),
                        trackSelector,
                        new DefaultLoadControl());

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(audioService, agent);
        ExtractorMediaSource mediaSource =
                new ExtractorMediaSource(
                        assetURI,
                        dataSourceFactory,
                        new DefaultExtractorsFactory());

        // Set the player resource and make sure it loops
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        exoPlayer.prepare(mediaSource);
    }

    @Override
    public void play() {
        // A disabled sound stays silent even when the service calls playAll.
        if (playWhenReady) exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void setVolume(float newVolume) {
        this.volume = newVolume;
        exoPlayer.setVolume(newVolume);
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        exoPlayer.stop();
        exoPlayer.release();
    }

    @Override
    public void setPlayWhenReady(boolean state) {
        // When the service is not playing, only the flag changes, and the next play call honours
        // it.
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
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("AudioPlayerModel", "onPlayerStateChanged: playWhenReady=" + playWhenReady + "playbackState=" + playbackState);
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        Log.e("AudioPlayerModel", "onPlayerError: " + error);
    }
}
