/*
 * Binds each sound of one scene page to a row with a checkbox and a volume seek bar, restores both
 * from SoundSettings by page and row position, and writes user changes back. Checking a row saves
 * the flag. If the activity's binder is connected and the service has a player whose name matches
 * the sound file, checking also starts or stops that player through setPlayWhenReady. Dragging the
 * bar saves each progress step, and releasing it re-applies saved volumes to every player of the
 * scene shown in the activity's view pager. The context must be a MainActivity, because both
 * listeners cast it to one.
 */
package com.CyvaVan.RainyMood.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.CyvaVan.RainyMood.MainActivity;
import com.CyvaVan.RainyMood.audio.AudioPlayer;
import com.CyvaVan.RainyMood.audio.AudioService;
import com.CyvaVan.RainyMood.cache.PlaylistStore;
import com.CyvaVan.RainyMood.cache.SoundSettings;
import com.CyvaVan.RainyMood.model.scene.Sound;
import com.CyvaVan.RainyMoodFree.R;

import java.util.ArrayList;

public final class SoundListAdapter extends ArrayAdapter<Sound> {
    /**
     * Rows read their sound from this separate list by position, so the settings slot
     * [page][position] belongs to the sound at that index.
     */
    private ArrayList<Sound> items;
    private Context context;
    /**
     * Scene page index, used with the row position as the two indexes into SoundSettings'
     * checkBoxes and volumes arrays.
     */
    private int page;

    public SoundListAdapter(Context context, ArrayList<Sound> items, int page) {
        super(context, R.layout.sound_list_item, items);
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.context = context;
        this.page = page;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given. The holder rides in the view's
        // tag so a recycled row finds it again.
        if (view == null) {
            LayoutInflater inflater =
                (LayoutInflater)
                        context
                                .getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.sound_list_item, null);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final Sound sound = this.items.get(position);
        viewHolder.checkBox = view.findViewById(R.id.soundNameCheckBox);
        viewHolder.checkBox.setText(sound.soundName);

        // set the check from the SoundSettings
        boolean checked =
            SoundSettings.load(context)
                .isChecked(page, position);
        // A recycled row still holds the previous row's listener; it is removed before restoring
        // state, so setChecked neither re-saves settings nor reaches the previous row's sound.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(checked);
        viewHolder.checkBox.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                    Log.d(
                        "Checkbox ",
                        "Position "
                            + position
                            + " on page "
                            + page
                            + " is now "
                            + isChecked);
                    SoundSettings settings = SoundSettings.load(context);
                    // checkBounds guards the array write. When it fails, the flag is not saved,
                    // but the matching player below is still started or stopped.
                    if (!settings.checkBounds(page, position)) {
                        Log.d("SoundValues", "checkBoxValues failed bounds check");
                    } else {
                        settings.checkBoxes[page][position] = isChecked;
                        settings.save();
                    }
                    MainActivity activity = (MainActivity) context;
                    AudioService service;
                    // The binder is null until the service connection completes, and a service kept
                    // from an earlier start may hold another scene's players; then only the
                    // setting is saved.
                    if (activity.audioBinder == null) {
                        service = null;
                    } else {
                        service = activity.audioBinder.getService();
                    }
                    // findPlayer compares the player name with the sound's file name, ignoring
                    // case, and returns null when none matches.
                    if (service != null && service.findPlayer(sound.soundFile) != null) {
                        service
                            .findPlayer(sound.soundFile)
                            .setPlayWhenReady(isChecked);
                    }
                }
            });

        viewHolder.volumeBar = view.findViewById(R.id.soundVolume);
        float volume =
                SoundSettings.load(context)
                    .getVolume(page, position);
        viewHolder.volumeBar.setOnSeekBarChangeListener(null);
        // The saved volume is a seek bar progress value, and the cast drops any fraction. Players
        // later receive it divided by 100.
        viewHolder.volumeBar.setProgress((int) volume);
        viewHolder.volumeBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(
                    SeekBar seekBar, int progress, boolean fromUser) {
                    Log.d(
                        "Progess ",
                        "Position "
                            + position
                            + " on page "
                            + page
                            + " is now "
                            + progress);
                    SoundSettings settings = SoundSettings.load(context);
                    if (!settings.checkBounds(page, position)) {
                        Log.d("SoundValues", "setVolumeValue failed bounds check");
                        return;
                    }
                    // Saves on every progress tick, not only when the drag ends.
                    settings.volumes[page][position] = progress;
                    settings.save();
                }

                @Override public final void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override public final void onStopTrackingTouch(SeekBar seekBar) {
                    MainActivity activity = (MainActivity) context;
                    // Until the service connection completes, the volume is only saved.
                    if (activity.audioBinder == null) return;
                    AudioService service =
                        activity
                            .audioBinder.getService();
                    // This local page shadows the adapter's page, so volumes are applied for the
                    // page currently shown, which may differ from this row's page. Sound i of that
                    // scene reads slot [page][i].
                    int page = activity.viewPager.getCurrentItem();
                    ArrayList<Sound> playlist =
                        PlaylistStore.
                            load(activity).scenes
                                .get(page).sounds;
                    for (int i = 0; i < playlist.size(); i++) {
                        Sound sound = playlist.get(i);
                        Log.d(" Sound ", sound.soundFile);
                        AudioPlayer player =
                            service.findPlayer(
                                sound.soundFile);
                        // Sounds with no loaded player are logged and skipped, and the remaining
                        // sounds still get their volume.
                        if (player != null) {
                            float volume =
                                    SoundSettings.load(activity)
                                        .getVolume(page, i);
                            // Float division turns a saved 60 into 0.6f.
                            player.setVolume(volume / 100);
                        } else
                            Log.e(
                                "Sound Error",
                                sound.soundFile + " was not found ");
                    }
                }
            });
        return view;
    }

    private final class ViewHolder {
        CheckBox checkBox;
        SeekBar volumeBar;
    }
}
