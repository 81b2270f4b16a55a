/*
 * Pins three colour and flag helpers to fixed values: ciede2000Distance against reference CIELAB
 * pairs to four decimals, darken and isDark on known colours, and isFlagSet on two small integers.
 */
package com.mivorio.dev588515.app832545;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Each triple is L, a and b; the 1e-4 tolerance matches the four decimals of the expected
     * values.
     */
    private static void assertDistance(double expected, double[] lab1, double[] lab2) {
        assertEquals(expected, ColorUtils.ciede2000Distance(lab1, lab2), 1e-4);
    }

    @Test
    public void ciede2000GivesThePublishedReferenceValues() {
        assertDistance(0, new double[] {50, 2.5, 0}, new double[] {50, 2.5, 0});
        assertDistance(2.0425, new double[] {50, 2.6772, -79.7751}, new double[] {50, 0, -82.7485});
        assertDistance(2.3669, new double[] {50, 0, 0}, new double[] {50, -1, 2});
        // Hues either side of 0/360 degrees.
        assertDistance(7.1792, new double[] {50, 2.49, -0.001}, new double[] {50, -2.49, 0.0009});
        // The two pairs differ only by 0.0002 in the second colour's b, yet their distances
        // differ, so both sides of the hue wrap are covered.
        assertDistance(7.2195, new double[] {50, 2.49, -0.001}, new double[] {50, -2.49, 0.0011});
        assertDistance(27.1492, new double[] {50, 2.5, 0}, new double[] {73, 25, -18});
    }

    @Test
    public void darkenScalesTheValueAndIsDarkWeighsBrightness() {
        // The largest channel is 200, so the HSV value should fall from 200/255 to 0.8 * 200/255,
        // about 0.627; the input alpha of 0x80 must come back as 0xFF.
        int darker = ColorUtils.darken(Color.argb(0x80, 200, 100, 50));
        float[] hsv = new float[3];
        Color.colorToHSV(darker, hsv);
        assertEquals(0.8f * 200 / 255, hsv[2], 0.005f);
        assertEquals(0xFF, Color.alpha(darker));

        // Red and green both have a largest channel of 255, so differing results show the channels
        // are weighted differently.
        assertTrue(ColorUtils.isDark(Color.RED));
        assertFalse(ColorUtils.isDark(Color.GREEN));
    }

    @Test
    public void isFlagSetTestsBit3Alone() {
        // 9 is binary 1001 and 7 is 0111: only 9 has bit 3, value 8, set, while 7 has every lower
        // bit set, so a plain non-zero test would fail here.
        assertTrue(FlagUtils.isFlagSet(9));
        assertFalse(FlagUtils.isFlagSet(7));
    }
}
