/*
 * Checks the rules beneath the app one class at a time: how Scene parses uneven JSON, how
 * SoundSettings keeps its bounds and treats another stored version, how TimeFormatter words and
 * spaces a duration, and how BlurTransformation samples a bitmap. Each test runs under
 * Robolectric, so preferences and bitmaps work without a device.
 */
package com.CyvaVan.RainyMood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.CyvaVan.RainyMood.cache.SoundSettings;
import com.CyvaVan.RainyMood.model.scene.Scene;
import com.CyvaVan.RainyMood.util.BlurTransformation;
import com.CyvaVan.RainyMood.util.TimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the scenes, the saved settings, the timer's text and the blurred background. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void sceneParseSkipsMalformedSoundsAndKeepsMissingKeysNull() throws Exception {
        Scene scene = new Scene();
        // The bare 5 in soundList is skipped, the sound without soundName is kept with a null
        // name, and the missing mainPageView stays null.
        scene.parse(new JSONObject("{\"mainPageTitle\": \"T\", \"soundList\": [{\"soundName\": \"A\", \"soundFile\": \"a\"}, 5, {\"soundFile\": \"b\"}]}"));
        assertEquals("T", scene.mainPageTitle);
        assertNull(scene.mainPageView);
        assertEquals(2, scene.sounds.size());
        assertEquals("a", scene.sounds.get(0).soundFile);
        assertNull(scene.sounds.get(1).soundName);
        assertEquals("b", scene.sounds.get(1).soundFile);

        // A second parse without soundList leaves no sounds, so parsing replaces the old list
        // rather than adding to it.
        scene.parse(new JSONObject("{\"mainPageTitle\": \"U\"}"));
        assertTrue(scene.sounds.isEmpty());
    }

    @Test
    public void soundSettingsCheckBoundsAndIgnoreAnotherVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Values saved under version 2 are ignored, so the settings fall back to checked and 75.
        context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("version", 2).putBoolean("checkBox00", false).putFloat("volume00", 10).commit();
        // Cleared so load reads the preferences just written.
        MainActivityTest.resetSingletons();
        SoundSettings settings = SoundSettings.load(context);
        assertTrue(settings.isChecked(0, 0));
        assertEquals(75f, settings.getVolume(0, 0), 0);

        // The bounds are two scenes of three sounds each: scene 1 sound 2 is inside, scene 2 or
        // sound 3 is outside, and reads outside give unchecked and 0.
        assertTrue(settings.checkBounds(1, 2));
        assertFalse(settings.checkBounds(2, 0));
        assertFalse(settings.checkBounds(0, 3));
        assertFalse(settings.isChecked(0, 3));
        assertEquals(0f, settings.getVolume(2, 0), 0);
    }

    @Test
    public void timeFormatterNamesEachPartAndLeavesZeroEmpty() {
        // Each nonzero part is named in singular or plural; a zero part adds nothing, but the
        // spaces around it stay, giving the trailing and doubled spaces.
        assertEquals("2 hours 1 minute ", TimeFormatter.formatDuration(2, 1, 0));
        assertEquals("1 hour  2 seconds", TimeFormatter.formatDuration(1, 0, 2));
        assertEquals(" 5 minutes 1 second", TimeFormatter.formatDuration(0, 5, 1));
    }

    @Test
    public void blurShrinksBySamplingAndLeavesSmallBitmapsAlone() {
        BlurTransformation blur = new BlurTransformation(RuntimeEnvironment.getApplication());
        Bitmap source = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // 64 × 48 sampled by 16 gives 4 × 3, and the source is recycled.
        Bitmap blurred = blur.transform(source);
        assertEquals(4, blurred.getWidth());
        assertEquals(3, blurred.getHeight());
        assertTrue(source.isRecycled());

        // A 15-pixel height, below the sample of 16, comes back as the same bitmap, not recycled.
        Bitmap small = Bitmap.createBitmap(64, 15, Bitmap.Config.ARGB_8888);
        assertSame(small, blur.transform(small));
        assertFalse(small.isRecycled());
    }
}
