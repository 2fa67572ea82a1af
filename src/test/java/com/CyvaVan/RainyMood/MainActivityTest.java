/*
 * Drives MainActivity under Robolectric against one AudioService made by the test and handed to
 * bindService, then checks what a user sees and hears: title, rows, dot row, button texts, saved
 * preferences and each sound's MediaPlayer state. setUp clears the singletons and gives every
 * MediaPlayer an hour-long source before the activity starts, so each test begins from a fresh
 * store, settings and bus. Helpers read rows of the current page through its adapter, click a view
 * and then run the main looper, and reach each player's MediaPlayer by reflection to read its
 * shadow state. Timers and fades run as idle moves the main looper's clock on.
 */
package com.CyvaVan.RainyMood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;


import com.CyvaVan.RainyMood.audio.AudioPlayer;
import com.CyvaVan.RainyMood.audio.AudioService;
import com.CyvaVan.RainyMood.cache.EventBus;
import com.CyvaVan.RainyMood.cache.PlaylistStore;
import com.CyvaVan.RainyMood.cache.SoundSettings;
import com.CyvaVan.RainyMood.util.TimeFormatter;
import com.CyvaVan.RainyMood.views.DotIndicator;
import com.CyvaVan.RainyMoodFree.R;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** What a user does in the app, driven through MainActivity and the AudioService it binds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /**
     * The one service instance that every activity binds to, so players survive an activity's
     * destroy and restart.
     */
    private AudioService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared before the service and activity exist, so both load from a clean state.
        resetSingletons();
        // An hour long: the host's MediaPlayer loops a short sound without end inside one idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // bindService from the activity now connects to this very service through its binder
        // instead of making a new one.
        service = Robolectric.setupService(AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
        start();
    }

    /** The singletons outlive a test under Robolectric. */
    static void resetSingletons() throws Exception {
        // Each pair names a class in the cache package and its static instance field, set to null
        // so the next load reads SharedPreferences again.
        for (String[] singleton : new String[][] {{"PlaylistStore", "m_instance"}, {"SoundSettings", "_instance"}}) {
            Field field = Class.forName("com.CyvaVan.RainyMood.cache." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // A new bus drops subscribers left by an earlier test's activity; MAIN enforcement expects
        // posts on the main thread.
        EventBus.getInstance().bus = new Bus(ThreadEnforcer.MAIN);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs queued main-thread work, such as delivering the service connection.
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        // Runs every main-looper task due within the duration and moves the looper's clock on by
        // it; ZERO runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private View row(int index) {
        return row(index, null);
    }

    /** A row bound into a recycled one, as a scrolling list does. */
    private View row(int index, View recycled) {
        // The pager adds its pages in order, and keeps both of the two scenes.
        ListView page = (ListView) activity.viewPager.getChildAt(activity.viewPager.getCurrentItem());
        // Rows come from the adapter's getView, so each call makes or rebinds a row instead of
        // reading one on screen.
        return page.getAdapter().getView(index, recycled, page);
    }

    private CheckBox box(int index) {
        return row(index).findViewById(R.id.soundNameCheckBox);
    }

    private SeekBar volumeBar(int index) {
        return row(index).findViewById(R.id.soundVolume);
    }

    private String text(int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Click handlers post work and events, so the looper runs before the test checks anything.
        idle(Duration.ZERO);
    }

    private static MediaPlayer mediaPlayer(AudioPlayer player) throws Exception {
        // The path is the AudioPlayer's exoPlayer field, then that object's mediaPlayer field;
        // renaming either breaks every state check.
        Field exoPlayer = player.getClass().getDeclaredField("exoPlayer");
        exoPlayer.setAccessible(true);
        Object simpleExoPlayer = exoPlayer.get(player);
        Field mediaPlayer = simpleExoPlayer.getClass().getDeclaredField("mediaPlayer");
        mediaPlayer.setAccessible(true);
        return (MediaPlayer) mediaPlayer.get(simpleExoPlayer);
    }

    private State state(int index) throws Exception {
        // Reads the Robolectric shadow state, such as PREPARED, STARTED, PAUSED or END.
        return shadowOf(mediaPlayer(service.playerList.get(index))).getState();
    }

    private void assertStates(State... states) throws Exception {
        // Checks only as many sounds as states are given, and names the failing index in the
        // message.
        for (int i = 0; i < states.length; i++) assertEquals("sound " + i, states[i], state(i));
    }

    private SharedPreferences prefs() {
        // The file SoundSettings writes: a key is checkBox or volume followed by scene then sound
        // index, as checkBox01 for the second sound of the first scene.
        return app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsFirstScene() throws Exception {
        // The first scene in the playlist; its three sounds give three rows and three players.
        assertEquals("Rainy Night", activity.getTitle().toString());
        assertEquals(3, ((ListView) activity.viewPager.getChildAt(0)).getAdapter().getCount());
        assertEquals("Rain", box(0).getText().toString());
        DotIndicator dots = activity.findViewById(R.id.dotIndicator);
        assertEquals(2, dots.getChildCount());
        // The selected dot marks scene 0 and the other dot is unselected.
        assertEquals(R.drawable.dot_selected, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot_unselected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(3, service.playerList.size());
        assertEquals("rain", service.playerList.get(0).getName());
        // The default saved volume of 75 divided by 100.
        assertEquals(0.75f, service.playerList.get(0).getVolume(), 0.0001);
    }

    @Test
    public void dotRowChangesSceneAndWrapsToFirst() throws Exception {
        // Playing first shows that a scene change stops playback and puts the button back to Play.
        click(R.id.playButton);
        AudioPlayer oldPlayer = service.playerList.get(0);
        // Clicking the row moves to the next scene.
        click(R.id.dotIndicator);
        assertEquals("Forest Morning", activity.getTitle().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Birds", box(0).getText().toString());
        // The old scene's player was released, which leaves its MediaPlayer in END.
        assertEquals(State.END, shadowOf(mediaPlayer(oldPlayer)).getState());
        assertEquals("birds", service.playerList.get(0).getName());
        assertEquals(3, service.playerList.size());
        assertFalse(service.playing);
        assertEquals("Play", text(R.id.playButton));

        // From the last of the two scenes the next click wraps to the first.
        click(R.id.dotIndicator);
        assertEquals("Rainy Night", activity.getTitle().toString());
        assertEquals("rain", service.playerList.get(0).getName());
    }

    @Test
    public void boxIsSavedAndActsAtOnceWhilePlaying() throws Exception {
        // Unchecked before playing, so Play leaves the first sound prepared but not started.
        box(0).performClick();
        assertFalse(prefs().getBoolean("checkBox00", true));
        click(R.id.playButton);
        assertStates(State.PREPARED, State.STARTED, State.STARTED);

        // While playing, checking starts a sound and unchecking pauses it at once, and each click
        // is saved.
        box(0).performClick();
        box(1).performClick();
        assertStates(State.STARTED, State.PAUSED, State.STARTED);
        assertTrue(prefs().getBoolean("checkBox00", false));
        assertFalse(prefs().getBoolean("checkBox01", true));

        // Rebinding sound 1 into sound 0's row must not fire sound 0's listener: its saved check
        // and the players stay as they were.
        row(1, row(0));
        assertTrue(prefs().getBoolean("checkBox00", false));
        assertStates(State.STARTED, State.PAUSED, State.STARTED);

        // A service kept from an earlier start holds the second scene's players.
        click(R.id.dotIndicator);
        // After destroy the service still has players, so the new activity loads none; a box click
        // is still saved, here turning checkBox00 from true to false.
        controller.destroy();
        start();
        box(0).performClick();
        assertFalse(prefs().getBoolean("checkBox00", true));
    }

    @Test
    public void volumeIsSavedAndAppliedWhenDragEnds() throws Exception {
        SeekBar bar = volumeBar(1);
        // setProgress saves at once, but the player keeps 0.75 until the drag ends.
        bar.setProgress(40);
        assertEquals(40f, prefs().getFloat("volume01", 0), 0);
        assertEquals(0.75f, service.playerList.get(1).getVolume(), 0.0001);

        // Ending the drag sets 40 / 100 = 0.40 on that player and its MediaPlayer, leaving the
        // other sounds alone.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0.40f, service.playerList.get(1).getVolume(), 0.0001);
        assertEquals(0.40f, shadowOf(mediaPlayer(service.playerList.get(1))).getLeftVolume(), 0.0001);
        assertEquals(0.75f, service.playerList.get(0).getVolume(), 0.0001);

        // Rebinding must not write sound 1's 40 over sound 0's saved 75.
        row(1, row(0));
        assertEquals(75f, prefs().getFloat("volume00", 0), 0);

        // Until the service connects, the drag is only saved.
        controller.destroy();
        // The new activity cannot bind, so its audioBinder stays null.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bar = volumeBar(1);
        bar.setProgress(30);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(30f, prefs().getFloat("volume01", 0), 0);
    }

    @Test
    public void settingsComeBackAtNextStart() throws Exception {
        // Defaults before anything is saved: checked, at 75.
        assertTrue(box(2).isChecked());
        assertEquals(75, volumeBar(2).getProgress());
        box(2).performClick();
        volumeBar(2).setProgress(20);

        controller.destroy();
        // Cleared so the next start reads the saved values instead of the settings still held in
        // memory.
        resetSingletons();
        start();
        assertFalse(box(2).isChecked());
        assertEquals(20, volumeBar(2).getProgress());
        // An untouched sound keeps its default.
        assertTrue(box(1).isChecked());
    }

    @Test
    public void playStartsCheckedSoundsAndStopPausesThem() throws Exception {
        click(R.id.playButton);
        // Every sound is checked by default, so all three start, each set to loop.
        assertStates(State.STARTED, State.STARTED, State.STARTED);
        assertTrue(mediaPlayer(service.playerList.get(0)).isLooping());
        // While playing, the service runs in the foreground with the started text and the play
        // icon.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(activity.getString(R.string.started_text), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.play, notification.getSmallIcon().getResId());
        assertEquals("Stop", text(R.id.playButton));

        click(R.id.playButton);
        // Stop pauses rather than releases, leaves the foreground and leaves no notification.
        assertStates(State.PAUSED, State.PAUSED, State.PAUSED);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals("Play", text(R.id.playButton));
    }

    private void setTimer(int hours, int minutes) {
        click(R.id.timerButton);
        // The dialog opened by the timer click; updateTime and then the positive button run
        // onTimeSet as a user's choice would.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hours, minutes);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
    }

    @Test
    public void sleepTimerFadesOutAndCancelStopsIt() throws Exception {
        click(R.id.playButton);
        setTimer(0, 1);
        // While the timer runs, the button shows the chosen duration.
        assertEquals(TimeFormatter.formatDuration(0, 1, 0), text(R.id.timerButton));
        // A second click cancels; three idle minutes later nothing has stopped.
        click(R.id.timerButton);
        assertEquals("Timer", text(R.id.timerButton));
        idle(Duration.ofMinutes(3));
        assertStates(State.STARTED, State.STARTED, State.STARTED);

        setTimer(0, 1);
        // At 59 seconds the one-minute timer has not fired, so the volume is untouched.
        idle(Duration.ofSeconds(59));
        assertEquals(0.75f, service.playerList.get(0).getVolume(), 0.0001);
        // Two more minutes cover the timer and its fade: all sounds pause, the volume is back at
        // 0.75 for the next play, and both buttons reset.
        idle(Duration.ofMinutes(2));
        assertStates(State.PAUSED, State.PAUSED, State.PAUSED);
        assertEquals(0.75f, service.playerList.get(0).getVolume(), 0.0001);
        assertEquals("Play", text(R.id.playButton));
        assertEquals("Timer", text(R.id.timerButton));
    }

    @Test
    public void callsAndFocusLossPauseOnlyWhilePlaying() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        click(R.id.playButton);
        // A ringing call pauses every sound and an idle call state resumes them.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertStates(State.PAUSED, State.PAUSED, State.PAUSED);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertStates(State.STARTED, State.STARTED, State.STARTED);

        // A transient focus loss pauses and a gain resumes, as with a call.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertStates(State.PAUSED, State.PAUSED, State.PAUSED);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertStates(State.STARTED, State.STARTED, State.STARTED);

        // After Stop, neither a call ending nor a focus gain restarts anything.
        click(R.id.playButton);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertStates(State.PAUSED, State.PAUSED, State.PAUSED);
    }

    private Bitmap background() throws InterruptedException {
        ImageView background = activity.findViewById(R.id.background);
        // Picasso decodes on its own threads, so this polls up to 100 rounds of 50 ms looper time
        // plus 20 ms real sleep, about two seconds of sleep at most, before reading the bitmap.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            idle(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return ((BitmapDrawable) background.getDrawable()).getBitmap();
    }

    @Test
    public void backgroundShowsSceneImageBlurred() throws Exception {
        // scene_rain.png is 64 x 32 and scene_forest.png 32 x 64; the blur samples by 16.
        Bitmap bitmap = background();
        // 64 / 16 = 4 wide and 32 / 16 = 2 high.
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        click(R.id.dotIndicator);
        bitmap = background();
        // After the scene change the forest image gives 32 / 16 = 2 by 64 / 16 = 4.
        assertEquals(2, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
    }
}
