/*
 * A bound service that owns the list of sound players and drives them together. playAll puts the
 * service in the foreground with a notification and starts each player. pausePlayback leaves the
 * foreground, cancels the sleep timer, pauses each player and posts PlaybackStoppedEvent.
 * Audio-focus and call-state changes are ignored unless playing is true; otherwise they pause or
 * resume all players. The sleep timer fades each player toward silence in 300 ms steps on a
 * main-looper handler, then pauses it and restores its earlier volume. The handler exists only
 * after onCreate.
 */
package com.CyvaVan.RainyMood.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.CyvaVan.RainyMood.MainActivity;
import com.CyvaVan.RainyMood.cache.EventBus;
import com.CyvaVan.RainyMoodFree.R;

import java.util.ArrayList;
import java.util.List;

public class AudioService extends Service implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public String toString() {
        return "AudioService{"
                + "mAudioManager="
                + audioManager
                + ", mAudioPlayerModelList="
                + playerList
                + ", mBinder="
                + binder
                + ", mHandler="
                + handler
                + ", mPlaying="
                + playing
                + "} "
                + super.toString();
    }

    private AudioManager audioManager;
    /**
     * Filled from outside the service. releasePlayers releases each entry and empties it, after
     * which findPlayer returns null for every name.
     */
    public List<AudioPlayer> playerList = new ArrayList<>();
    private AudioBinder binder = new AudioBinder();
    /**
     * Created in onCreate and null before it, so cancelSleepTimer, fadeVolume and the timer depend
     * on onCreate having run.
     */
    public Handler handler;
    /**
     * Holds the last focus change received while playing and starts as a loss.
     */
    public int focusState = AudioManager.AUDIOFOCUS_LOSS;
    /**
     * Gates the focus and call callbacks and ExoAudioPlayer.setPlayWhenReady. stopAll,
     * releasePlayers and the sleep timer clear it.
     */
    public boolean playing = false;
    public boolean sleepTimerActive = false;
    public boolean allowPlayingWithOthers = false;
    /**
     * Clears playing first so the focus and call callbacks stop resuming playback. It then starts
     * a separate fade for each player, passing that player's current volume as the value to
     * restore. From 0.75, multiplying by 0.98 per step falls to 0.01 or below after 214 steps,
     * about 64 seconds.
     */
    public Runnable sleepTimerRunnable =
            new Runnable() {
                @Override
                public final void run() {
                    playing = false;
                    for (final AudioPlayer player : playerList) {
                        fadeVolume(player, player.getVolume(), 0.98, 0.01);
                    }
                }
            };

    public final class AudioBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    private PhoneStateListener
            phoneStateListener =
            new PhoneStateListener() {
                // Acts only while playing. Ringing or off-hook pauses playback without clearing
                // playing, so the later idle state resumes every player.
                public final void onCallStateChanged(int state, String incomingNumber) {
                    if (!playing) return;
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            playAll();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            pausePlayback();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            pausePlayback();
                            break;
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };

    private void updateNotification(final boolean startService) {
        // The fixed ID makes each startForeground call reuse the same notification.
        int notificationID = 1337;

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        CharSequence text = getString(R.string.started_text);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Configure the notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nc =
                    new NotificationChannel(
                            "default",
                            "default",
                            NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(nc);
        }
        // create our notification
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "default")
                        .setChannelId("default");

        builder.setContentTitle(getText(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(R.drawable.play)
                .setContentIntent(pendingIntent);

        // true shows the notification and makes the service foreground. false removes it and
        // cancels all of this app's notifications.
        if (startService) {
            startForeground(
                    notificationID,
                    builder.build());
        } else {
            stopForeground(true);
            mNotificationManager.cancelAll();
        }
    }

    /**
     * Does not clear playing, so a later focus gain or idle call state resumes playback.
     */
    private void pausePlayback() {
        updateNotification(false);

        if (sleepTimerActive) {
            cancelSleepTimer();
        }

        // Pause the player(s)
        for (final AudioPlayer player : playerList) {
            player.pause();
        }

        // Notify listeners that playback stopped
        EventBus.getInstance().post(new PlaybackStoppedEvent());
    }

    /**
     * Linear scan that returns the first player whose name matches ignoring case, or null.
     */
    public final AudioPlayer findPlayer(String soundName) {
        for (final AudioPlayer player : playerList) {
            if (player.getName().equalsIgnoreCase(soundName)) return player;
        }
        return null;
    }

    public final void playAll() {
        updateNotification(true);
        for (final AudioPlayer player : playerList) {
            player.play();
        }
    }

    /**
     * Each step multiplies the player's current volume by gain, for example 0.5 × 0.98 = 0.49, and
     * reposts itself after 300 ms while the volume stays above minGain. Once it is at or below
     * minGain, the player is paused and set back to resetting, sleepTimerActive is cleared and
     * both events are posted. Fades of several players interleave on the one handler, and each
     * posts its own events.
     */
    final void fadeVolume(final AudioPlayer player, final float resetting, final double gain, final double minGain) {
        double newGain = player.getVolume() * gain;
        Log.v("AudioService", "doVolumeFade: " + newGain);
        player.setVolume((float) newGain);
        if (player.getVolume() > minGain) {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public final void run() {
                            fadeVolume(player, resetting, gain, minGain);
                        }
                    },
                    300);
        } else {
            Log.v("AudioService", "doVolumeFade:" + player.getName() + " finished. Volume restored.");
            player.pause();
            player.setVolume(resetting);
            sleepTimerActive = false;
            EventBus.getInstance().post(new FadeFinishedEvent());
            EventBus.getInstance().post(new PlaybackStoppedEvent());
        }
    }

    /**
     * Unlike pausePlayback alone, this also clears playing, so focus and call callbacks no longer
     * resume playback.
     */
    public final void stopAll() {
        Log.v("AudioService", "stopAll");
        pausePlayback();
        playing = false;
        EventBus.getInstance().post(new PlaybackStoppedEvent());
    }

    public final void cancelSleepTimer() {
        Log.v("AudioService", "cancelSleepTimer");
        handler.removeCallbacks(sleepTimerRunnable);
        sleepTimerActive = false;
    }

    public final void releasePlayers() {
        Log.v("AudioService", "clearAllAudioPlayers");
        for (final AudioPlayer player : playerList) {
            player.release();
        }
        playing = false;
        playerList.clear();
    }

    /**
     * Keeps the manager so onDestroy and focus loss can abandon focus. The result goes only to the
     * caller, and onCreate does not use it.
     */
    public final int requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Request audio focus for playback
        int result =
                audioManager.requestAudioFocus(
                        this,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);

        Log.v("AudioService",
                result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                        ? "AUDIOFOCUS_REQUEST_GRANTED"
                        : "AUDIOFOCUS_REQUEST_FAILED");
        return result;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // While not playing, focus changes are dropped without updating focusState.
        if (!playing) return;
        focusState = focusChange;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.v("AudioService", "onAudioFocusChange: AUDIOFOCUS_LOSS");
                Log.v("AudioService",
                        (allowPlayingWithOthers)
                                ? "ALLOW_PLAYING_WITH_OTHERS = true"
                                : "ALLOW_PLAYING_WITH_OTHERS = false");
                // With allowPlayingWithOthers true, as onCreate sets it, a permanent focus loss
                // leaves the players running.
                if (!allowPlayingWithOthers) {

                    // Stop playing
                    audioManager.abandonAudioFocus(this);
                    stopAll();
                    EventBus.getInstance().post(new PlaybackStoppedEvent());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.v("AudioService", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                // Playing stays true, so a later AUDIOFOCUS_GAIN resumes everything through
                // playAll.
                pausePlayback(); // Pause playback
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.v("AudioService", "onAudioFocusChange: AUDIOFOCUS_GAIN");
                playAll();
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        Log.v("AudioService", "AudioService created.");
        // Set before focus is requested, so a permanent focus loss is ignored unless a caller
        // changes this field.
        allowPlayingWithOthers = true;
        requestAudioFocus();
        // Posting to the main looper runs fade steps and the sleep timer on the UI thread, the
        // same thread as the adapter callbacks.
        handler = new Handler(getMainLooper());
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onDestroy() {
        // Drop pending fade steps and the sleep timer before their players are released.
        handler.removeCallbacksAndMessages(null);
        releasePlayers();
        // audioManager was set by requestAudioFocus during onCreate.
        audioManager.abandonAudioFocus(this);
        // Remove the listener from the TelephonyManager
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        Log.v("AudioService", "AudioService destroyed.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tells the system not to recreate the service after killing it.
        return START_NOT_STICKY;
    }
}
