/*
 * Models one scene read from JSON: its menu label and image, page title, view name, logo, main
 * sound and a list of Sound entries. parse fills every field from one JSON object and uses
 * JsonUtils, so a missing key becomes null instead of an exception.
 */
package com.CyvaVan.RainyMood.model.scene;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.CyvaVan.RainyMood.util.JsonUtils;

public final class Scene
{
    public String menuLabel;
    public String menuImage;
    public String mainPageTitle;
    public String mainSceneSound;
    public String mainPageView;
    public String logoImage;
    public ArrayList<Sound> sounds;

    public final void parse(JSONObject jScene)
    {
        // Each text field becomes null when its key is absent or its value cannot be read as a
        // string.
        menuLabel = JsonUtils.getStringOrNull(jScene, "leftMenuLabel");
        menuImage = JsonUtils.getStringOrNull(jScene, "leftMenuImage");
        mainPageTitle = JsonUtils.getStringOrNull(jScene, "mainPageTitle");
        mainSceneSound = JsonUtils.getStringOrNull(jScene, "mainSceneSound");
        mainPageView = JsonUtils.getStringOrNull(jScene, "mainPageView");
        logoImage = JsonUtils.getStringOrNull(jScene, "logoImage");
        // sounds is always replaced with a fresh list, so after parse it is never null, even when
        // soundList is missing.
        sounds = new ArrayList<>();
        JSONArray jSounds = JsonUtils.getArrayOrNull(jScene, "soundList");
        if (jSounds != null)
        {
            for (int j = 0, c = jSounds.length(); j < c; ++j) {
                Sound sound = new Sound();
                try
                {
                    JSONObject jSound = jSounds.getJSONObject(j);
                    sound.soundName = JsonUtils.getStringOrNull(jSound, "soundName");
                    sound.soundFile = JsonUtils.getStringOrNull(jSound, "soundFile");
                    // An entry that is not an object is skipped, but one that lacks soundName or
                    // soundFile is still added, with null in that field.
                    sounds.add(sound);
                }
                catch (Exception e)
                {
                    // skip malformed sound entries
                }
            }
        }
    }
}
