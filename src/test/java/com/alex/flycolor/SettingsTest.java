/*
 * Tests the Settings activity. Each test builds it through setup, reads the six seek bars and the
 * colour label, moves bars or clicks a button, then checks the statics, the stored mysettings
 * values and that the activity finishes. The interstitial ad comes from the stub, which loads at
 * once and closes as soon as it is shown, so the whole ad flow ends inside the click.
 */
package com.alex.flycolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The Settings screen: six bars, the colour label, Save, Reset and the interstitial ad. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * In Arg1 to Arg6 order; bars and stored both read by position in it.
     */
    private static final int[] BARS = {R.id.seekBar1, R.id.seekBar2, R.id.seekBar3, R.id.seekBar4, R.id.seekBar5, R.id.seekBar6};

    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("mysettings", Context.MODE_PRIVATE);

    private List<Integer> bars(Settings settings) {
        Integer[] progress = new Integer[6];
        for (int i = 0; i < 6; i++) {
            progress[i] = ((SeekBar) settings.findViewById(BARS[i])).getProgress();
        }
        return Arrays.asList(progress);
    }

    private List<Integer> stored() {
        Integer[] values = new Integer[6];
        for (int i = 0; i < 6; i++) {
            // -1 marks a key that was never written.
            values[i] = preferences.getInt("arg" + (i + 1), -1);
        }
        return Arrays.asList(values);
    }

    private static String label(Settings settings) {
        return ((TextView) settings.findViewById(R.id.textView4)).getText().toString();
    }

    @Test
    public void barsShowDefaultsAndSaveStoresTheMovedValues() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(Arrays.asList(1, 9, 17, 0, 14, 5), bars(settings));
        // The label is Arg4 plus one: 0 gives Color 1, 6 gives Color 7 and 11 gives Color 12.
        assertEquals("Color 1", label(settings));
        assertTrue(settings.mInterstitialAd.isLoaded());

        ((SeekBar) settings.findViewById(R.id.seekBar4)).setProgress(6);
        ((SeekBar) settings.findViewById(R.id.seekBar6)).setProgress(12);
        // Moving a bar updates the static at once, before anything is saved.
        assertEquals(6, Settings.Arg4);
        assertEquals(12, Settings.Arg6);
        assertEquals("Color 7", label(settings));

        settings.findViewById(R.id.button1).performClick();
        // Save writes all six keys, not only the two bars that moved.
        assertEquals(Arrays.asList(1, 9, 17, 6, 14, 12), stored());
        // Save ends the activity.
        assertTrue(settings.isFinishing());
        // The ad was shown and closed, and the next one is loaded.
        assertTrue(settings.mInterstitialAd.isLoaded());
    }

    @Test
    public void barsShowStoredValuesAndResetStoresTheDefaults() {
        preferences.edit().putInt("arg1", 5).putInt("arg2", 2).putInt("arg3", 40)
                .putInt("arg4", 11).putInt("arg5", 3).putInt("arg6", 20).commit();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(Arrays.asList(5, 2, 40, 11, 3, 20), bars(settings));
        assertEquals("Color 12", label(settings));

        settings.findViewById(R.id.button2).performClick();
        // Reset writes the defaults over every stored value and static, whatever was stored
        // before.
        assertEquals(Arrays.asList(1, 9, 17, 0, 14, 5), stored());
        assertEquals(Arrays.asList(1, 9, 17, 0, 14, 5), Arrays.asList(Settings.Arg1, Settings.Arg2,
                Settings.Arg3, Settings.Arg4, Settings.Arg5, Settings.Arg6));
        assertTrue(settings.isFinishing());
    }
}
