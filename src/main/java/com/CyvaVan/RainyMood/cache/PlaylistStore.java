/*
 * Reads the bundled AppData.json asset once, parses its appScenes array into Scene objects and
 * keeps them in a lazily created singleton. Later calls to load return that same instance without
 * rereading the asset, so scene indices stay stable for callers that size data from this list.
 */
package com.CyvaVan.RainyMood.cache;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.CyvaVan.RainyMood.model.scene.Scene;

public final class PlaylistStore
{
    private static PlaylistStore m_instance;

    public ArrayList<Scene> scenes;

    private PlaylistStore()
    {
        scenes = new ArrayList<Scene>();
    }

    public static PlaylistStore load(Context context)
    {
        if (m_instance == null)
        {
            // The instance is stored before any reading, so a missing or malformed asset still
            // yields an instance with an empty list, and no later call retries.
            m_instance = new PlaylistStore();

            String soundPlanFileContents = null;
            try
            {
                InputStream is = context.getAssets().open("AppData.json");
                // The buffer is sized from available() and filled by a single read, so the text
                // holds whatever those two calls report for the asset.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                soundPlanFileContents = new String(buffer, "UTF-8");
            }
            catch (IOException ex)
            {
            }

            if (soundPlanFileContents != null)
            {
                try
                {
                    JSONObject jObject = new JSONObject(soundPlanFileContents);
                    JSONArray jScenes = jObject.getJSONArray("appScenes");

                    // If parsing fails part-way, the scenes added so far stay in the list, because
                    // the exception is only logged.
                    m_instance.scenes = new ArrayList<>();

                    for (int i = 0; i < jScenes.length(); i++)
                    {
                        JSONObject jScene = jScenes.getJSONObject(i);

                        Scene sc = new Scene();
                        sc.parse(jScene);

                        m_instance.scenes.add(sc);
                    }
                }
                catch (Exception ex)
                {
                    Log.d("AppDataParser", ex.toString());
                }
            }
        }

        return m_instance;
    }
}
