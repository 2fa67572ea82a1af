/*
 * Shows the scenes loaded from PlaylistStore as swipeable pages of sound rows, with a blurred
 * scene image behind them, and drives the AudioService that it both starts and binds. When the
 * service connects, it gets one player per sound of the current page unless it already has
 * players. A dot click moves the pager, swaps the title and background, and replaces the service's
 * players with the new scene's. The play and timer buttons change the service's playing and sleep
 * timer state, and Otto bus events bring the button texts back in line with it.
 */
package com.CyvaVan.RainyMood;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.CyvaVan.RainyMood.adapter.SoundListAdapter;
import com.CyvaVan.RainyMood.audio.AudioService;
import com.CyvaVan.RainyMood.audio.ExoAudioPlayer;
import com.CyvaVan.RainyMood.audio.FadeFinishedEvent;
import com.CyvaVan.RainyMood.audio.PlaybackStoppedEvent;
import com.CyvaVan.RainyMood.cache.EventBus;
import com.CyvaVan.RainyMood.cache.PlaylistStore;
import com.CyvaVan.RainyMood.cache.SoundSettings;
import com.CyvaVan.RainyMood.model.scene.Scene;
import com.CyvaVan.RainyMood.model.scene.Sound;
import com.CyvaVan.RainyMood.util.BlurTransformation;
import com.CyvaVan.RainyMood.util.TimeFormatter;
import com.CyvaVan.RainyMood.views.DotIndicator;
import com.CyvaVan.RainyMoodFree.R;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page of sounds per scene, a dot row that moves to the next scene, and the play and sleep
 * timer buttons, all run by the bound AudioService.
 */
public class MainActivity extends Activity implements ServiceConnection, DotIndicator.OnDotClickedListener {
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every use in this class
     * checks for null first.
     */
    public AudioService.AudioBinder audioBinder;
    /**
     * Its current item picks the scene that loadPlayers reads.
     */
    public ViewPager viewPager;

    /**
     * Loaded once in onCreate; pages, dots and players all index into this list by scene position.
     */
    private ArrayList<Scene> scenes;
    private ImageView background;
    private Button playButton;
    private Button timerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        scenes = PlaylistStore.load(this).scenes;
        background = findViewById(R.id.background);
        playButton = findViewById(R.id.playButton);
        timerButton = findViewById(R.id.timerButton);

        viewPager = findViewById(R.id.viewPager);
        // Each page is a fresh ListView over one scene's sounds; the adapter also gets that
        // scene's position.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return scenes.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                // The page object is the view itself, so identity decides.
                return view == page;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ListView page = new ListView(MainActivity.this);
                page.setAdapter(new SoundListAdapter(MainActivity.this, scenes.get(position).sounds, position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                // Pages are not cached: a page the pager drops is built again by instantiateItem.
                container.removeView((View) page);
            }
        });
        // Only this call and onDotClicked set the title and background.
        showScene(0);

        DotIndicator dotIndicator = findViewById(R.id.dotIndicator);
        dotIndicator.setCount(scenes.size());
        dotIndicator.setPosition(0);
        // With next-on-click set, a click on the row reports the following position and wraps from
        // the last scene to the first, as MainActivityTest checks.
        dotIndicator.setNextOnClicked(true);
        dotIndicator.setOnDotClickedListener(this);

        // Until onDestroy, onPlaybackStopped and onFadeFinished receive the bus's events.
        EventBus.getInstance().bus.register(this);
        Intent intent = new Intent(this, AudioService.class);
        // Started as well as bound, so the service keeps running after the unbind in onDestroy and
        // keeps its players for the next activity, which onServiceConnected relies on.
        startService(intent);
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().bus.unregister(this);
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        audioBinder = (AudioService.AudioBinder) binder;
        AudioService service = audioBinder.getService();
        // A service still running from an earlier start keeps its players, and the buttons show
        // what it does.
        if (service.playerList.isEmpty()) loadPlayers(service);
        // Called with a null event only to set both button texts from the service's state; the
        // method never reads the event.
        onPlaybackStopped(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audioBinder = null;
    }

    @Override
    public void onDotClicked(int position) {
        // The pager, title and background change even with no service; the players change only
        // once bound.
        viewPager.setCurrentItem(position);
        showScene(position);
        if (audioBinder != null) {
            AudioService service = audioBinder.getService();
            // Stopped, then released, and only then are the new scene's players added, so
            // playerList ends up holding just the current scene's players.
            service.stopAll();
            service.releasePlayers();
            loadPlayers(service);
        }
    }

    private void showScene(int position) {
        Scene scene = scenes.get(position);
        setTitle(scene.mainPageTitle);
        Picasso.with(this)
                .load("file:///android_asset/" + scene.mainPageView)
                .transform(new BlurTransformation(this))
                .into(background);
    }

    /** One player per sound of the current scene, named by its file, with its saved settings. */
    private void loadPlayers(AudioService service) {
        // The pager's current item, not a parameter, picks the scene, so onDotClicked moves the
        // pager before calling this.
        int page = viewPager.getCurrentItem();
        SoundSettings settings = SoundSettings.load(this);
        ArrayList<Sound> sounds = scenes.get(page).sounds;
        for (int i = 0; i < sounds.size(); i++) {
            ExoAudioPlayer player = new ExoAudioPlayer(service, sounds.get(i).soundFile);
            // Saved volumes run from 0 to 100 and the player takes 0 to 1: a saved 75 becomes
            // 0.75.
            player.setVolume(settings.getVolume(page, i) / 100);
            // An unchecked sound is prepared but, as MainActivityTest shows, not started when Play
            // is pressed.
            player.setPlayWhenReady(settings.isChecked(page, i));
            service.playerList.add(player);
        }
    }

    public void onPlayClicked(View view) {
        if (audioBinder == null) return;
        AudioService service = audioBinder.getService();
        // Only the start branch sets a text here; onPlaybackStopped is the one method in this
        // class that sets the Play text.
        if (service.playing) {
            service.stopAll();
        } else {
            service.playing = true;
            service.playAll();
            playButton.setText(R.string.stop);
        }
    }

    public void onTimerClicked(View view) {
        if (audioBinder == null) return;
        final AudioService service = audioBinder.getService();
        // A second click cancels a running timer instead of opening the picker.
        if (service.sleepTimerActive) {
            service.cancelSleepTimer();
            timerButton.setText(R.string.timer);
            return;
        }
        // The picker opens at 0:00 in 24-hour mode, and the chosen time is read as a duration, not
        // a clock time.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hours, int minutes) {
                // The delay is whole minutes in milliseconds, worked in long: 1 hour 30 minutes
                // gives (60 + 30) × 60000 = 5,400,000 ms.
                service.handler.postDelayed(service.sleepTimerRunnable, (hours * 60L + minutes) * 60000);
                service.sleepTimerActive = true;
                timerButton.setText(TimeFormatter.formatDuration(hours, minutes, 0));
            }
        }, 0, 0, true).show();
    }

    /** Shows what the service does now: a stop also ends a sleep timer. */
    @Subscribe
    public void onPlaybackStopped(PlaybackStoppedEvent event) {
        // Before the connection the binder is null, and both texts fall back to Play and Timer.
        AudioService service = audioBinder == null ? null : audioBinder.getService();
        playButton.setText(service != null && service.playing ? R.string.stop : R.string.play);
        // A running sleep timer keeps its countdown text through a stop; otherwise the text goes
        // back to Timer.
        if (service == null || !service.sleepTimerActive) timerButton.setText(R.string.timer);
    }

    @Subscribe
    public void onFadeFinished(FadeFinishedEvent event) {
        // Only the timer text is reset here; the play button is left to onPlaybackStopped.
        timerButton.setText(R.string.timer);
    }
}
