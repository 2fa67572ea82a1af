/*
 * Keeps an enabled flag and a volume for every sound of every scene, shaped to match the
 * PlaylistStore scene list and backed by the MyPrefsFile shared preferences. load builds the
 * singleton once and reads stored values only when the saved version matches; save writes every
 * entry back along with that version. isChecked and getVolume go through checkBounds, so indices
 * past the end log a message and return false or 0 instead of throwing.
 */
package com.CyvaVan.RainyMood.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class SoundSettings
{
    private static SoundSettings _instance;

    private Context context;
    /**
     * Written together with the values; on load, preferences stored under any other version number
     * are ignored and replaced by defaults.
     */
    private int version = 1;

    /**
     * Both arrays are indexed [scene][sound], and each row's length equals that scene's sound
     * count at load time.
     */
    public boolean[][] checkBoxes;
    public float[][] volumes;

    public static SoundSettings load(Context context)
    {
        if (_instance == null)
        {
            _instance = new SoundSettings();
            // The context from the first call is kept and reused by save.
            _instance.context = context;

            SoundSettings ss = _instance;
            PlaylistStore plStore = PlaylistStore.load(context);

            int scenesCount = plStore.scenes.size();
            ss.checkBoxes = new boolean[scenesCount][];
            ss.volumes = new float[scenesCount][];

            for (int i = 0; i < scenesCount; i++)
            {
                int soundCount = plStore.scenes.get(i).sounds.size();
                ss.checkBoxes[i] = new boolean[soundCount];
                ss.volumes[i] = new float[soundCount];

                for (int j = 0; j < soundCount; j++)
                {
                    //Storage
                    SharedPreferences settings = ss.context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    // A missing version key reads as 0, so on first run, or whenever the stored
                    // version differs, every entry gets the defaults below.
                    if(settings.getInt("version",0) == ss.version) {
                        // Keys join the two indices as text, so scene 0 sound 3 reads checkBox03
                        // and volume03; missing keys fall back to enabled and 75.
                        ss.checkBoxes[i][j] = settings.getBoolean("checkBox" + i + "" + j, true);
                        ss.volumes[i][j] = settings.getFloat("volume" + i + "" + j, 75);
                    }else{
                        ss.checkBoxes[i][j] = true;
                        ss.volumes[i][j] = 75;
                    }
                }
            }
        }

        return _instance;
    }

    public final void save()
    {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (settings != null)
        {
            // The loop bounds come from the scene list, which matches the arrays built in load
            // because both singletons are built once from the same list.
            PlaylistStore plStore = PlaylistStore.load(context);

            int scenesCount = plStore.scenes.size();
            SharedPreferences.Editor editor = settings.edit();

            for (int i = 0; i < scenesCount; i++)
            {
                int soundCount = plStore.scenes.get(i).sounds.size();

                for (int j = 0; j < soundCount; j++)
                {
                    //Storage
                    editor.putBoolean("checkBox" + i + "" + j, checkBoxes[i][j]);
                    editor.putFloat("volume" + i + "" + j, volumes[i][j]);
                }
            }


            // Writing the version is what lets the next load trust these keys instead of using
            // defaults.
            editor.putInt("version",version);
            // apply writes to disk asynchronously, so save returns before the data is persisted.
            editor.apply();
        }
    }

    public final boolean isChecked(int sceneIndex, int soundRowIndex)
    {
        if (checkBounds(sceneIndex, soundRowIndex) == false)
        {
            Log.d("SoundValues", "getCheckBoxValue failed bounds check");
            return false;
        }

        return checkBoxes[sceneIndex][soundRowIndex];
    }

    public final float getVolume(int sceneIndex, int soundRowIndex)
    {
        if (checkBounds(sceneIndex, soundRowIndex) == false)
        {
            Log.d("SoundValues", "getVolumeValue failed bounds check");
            return 0;
        }

        return volumes[sceneIndex][soundRowIndex];
    }

    /**
     * Checks only the upper bounds of checkBoxes and relies on volumes having the same shape, as
     * built in load.
     */
    public final boolean checkBounds(int sceneIndex, int soundRowIndex)
    {
        // For example, with 3 scenes a sceneIndex of 3 fails here and is logged with a max value
        // of 3.
        if (sceneIndex >= checkBoxes.length)
        {
            Log.d("SoundValues", "checkBounds failed for sceneIndex " + sceneIndex + ".  Max value is " + checkBoxes.length);
            return false;
        }
        if (soundRowIndex >= checkBoxes[sceneIndex].length)
        {
            Log.d("SoundValues", "checkBounds failed for checkBoxIndex " + soundRowIndex + ".  Max value is " + checkBoxes[sceneIndex].length);
            return false;
        }

        return true;
    }
}
