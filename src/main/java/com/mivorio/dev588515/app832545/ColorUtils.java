/*
 * Colour helpers: state arrays for building selectors, a CIEDE2000 distance between two L*a*b*
 * colours, an HSV-based darkening, and a brightness test for darkness.
 */
package com.mivorio.dev588515.app832545;

import android.graphics.Color;

public final class ColorUtils {
	/**
	 * A negative attribute id means the state must be absent, so STATE_DISABLED matches when
	 * state_enabled is not set; STATE_EMPTY matches any state.
	 */
	static final int[]
		STATE_DISABLED = { -android.R.attr.state_enabled },
		STATE_FOCUSED = { android.R.attr.state_focused },
		STATE_ACTIVATED = { android.R.attr.state_activated },
		STATE_PRESSED = { android.R.attr.state_pressed },
		STATE_CHECKED = { android.R.attr.state_checked },
		STATE_SELECTED = { android.R.attr.state_selected },
		STATE_UNPRESSED_UNFOCUSED = {
				-android.R.attr.state_pressed, -android.R.attr.state_focused },
		STATE_EMPTY = { },

	STATE_PRESSED_ENABLED
			= { android.R.attr.state_pressed, android.R.attr.state_enabled },
		STATE_FOCUSED_ENABLED
				= { android.R.attr.state_focused, android.R.attr.state_enabled },
		STATE_CHECKED_ENABLED
				= { android.R.attr.state_checked, android.R.attr.state_enabled },
		STATE_SELECTED_ENABLED
				= { android.R.attr.state_selected, android.R.attr.state_enabled };

	/**
	 * Each array holds L, a and b at indexes 0 to 2, and all hue angles are in radians; equal
	 * inputs give 0.
	 */
	public static double ciede2000Distance(double[] lab1, double[] lab2) {
		double l1 = lab1[0], a1 = lab1[1], b1 = lab1[2];
		double l2 = lab2[0], a2 = lab2[1], b2 = lab2[2];

		// Mean lightness
		double L_mean = (l1 + l2) / 2.0d;

		// Chroma
		double C1 = Math.sqrt(a1 * a1 + b1 * b1);
		double C2 = Math.sqrt(a2 * a2 + b2 * b2);

		// Mean Chroma
		double C_mean = (C1 + C2) / 2.0d;

		// a* correction
		double G = 0.5d * (1 - Math.sqrt(
				Math.pow(C_mean, 7) / (Math.pow(C_mean, 7) + Math.pow(25, 7))));
		double a1_prime = a1 * (1 + G);
		double a2_prime = a2 * (1 + G);

		// New Chroma
		double C1_prime = Math.sqrt(a1_prime * a1_prime + b1 * b1);
		double C2_prime = Math.sqrt(a2_prime * a2_prime + b2 * b2);

		// Mean new Chroma
		double C_mean_prime = (C1_prime + C2_prime) / 2.0d;

		// Hue correction
		double h1_prime =
				Math.atan2(b1, a1_prime) + (Math.atan2(b1, a1_prime) < 0 ? 1 : 0) * 2 * Math.PI;
		double h2_prime =
				Math.atan2(b2, a2_prime) + (Math.atan2(b2, a2_prime) < 0 ? 1 : 0) * 2 * Math.PI;
		double absHP = Math.abs(h1_prime - h2_prime);
		double h_mean_prime;
		// Handles hues on either side of the wrap point: 350° and 10° differ by 340°, so the mean
		// becomes (350+10+360)/2 = 360°.
		if (absHP > Math.PI) {
			h_mean_prime = (h1_prime + h2_prime + 2 * Math.PI) / 2.0d;
		} else {
			h_mean_prime = (h1_prime + h2_prime) / 2.0d;
		}

		// T correction
		double T = 1 -
				0.17d * Math.cos(h_mean_prime - Math.PI / 6) +
				0.24d * Math.cos(2 * h_mean_prime) +
				0.32d * Math.cos(3 * h_mean_prime + Math.PI / 30) -
				0.2d * Math.cos(4 * h_mean_prime - 63 * Math.PI / 180);

		double h_diff_prime;
		// Takes the shorter way round the circle: with h1 at 350° and h2 at 10°, h2 ≤ h1, so the
		// difference is 10 − 350 + 360 = 20°.
		if (absHP <= Math.PI) {
			h_diff_prime = h2_prime - h1_prime;
		} else if (h2_prime <= h1_prime) {
			h_diff_prime = h2_prime - h1_prime + 2 * Math.PI;
		} else {
			h_diff_prime = h2_prime - h1_prime - 2 * Math.PI;
		}

		double delta_L_prime = l2 - l1;
		double delta_C_prime = C2_prime - C1_prime;
		double delta_H_prime =
				2 * Math.sqrt(C1_prime * C2_prime) * Math.sin(h_diff_prime / 2);

		// Calculate SL, SC, SH
		double SL = 1 + (0.015 * (L_mean - 50) * (L_mean - 50)) / (
				Math.sqrt(20 + (L_mean - 50) * (L_mean - 50)));
		double SC = 1 + 0.045 * C_mean_prime;
		double SH = 1 + 0.015 * C_mean_prime * T;

		// Calculate RT
		double RC = 2 * Math.sqrt(
				Math.pow(C_mean_prime, 7) / (Math.pow(C_mean_prime, 7) + Math.pow(25, 7)));
		// The rotation peaks at π/6 when the mean hue is 275° and falls off with a width of 25°.
		double DT = Math.PI / 6 * Math.exp(
				-Math.pow((180 / Math.PI * h_mean_prime - 275) / 25.0, 2));
		double RT = -RC * Math.sin(2 * DT);

		// Constants
		double KL = 1.0d;
		double KC = 1.0d;
		double KH = 1.0d;

		// Final computation
		return Math.sqrt(
				Math.pow(delta_L_prime / (KL * SL), 2) +
						Math.pow(delta_C_prime / (KC * SC), 2) +
						Math.pow(delta_H_prime / (KH * SH), 2) +
						RT * (delta_C_prime / (KC * SC)) * (delta_H_prime / (KH * SH)));
	}

	public static int darken(int colour) {
		float[] hsvColour = new float[3];

		Color.colorToHSV(colour, hsvColour);
		// Scales the value channel to 80%, so a value of 1.0 becomes 0.8; HSVToColor without an
		// alpha argument returns an opaque colour.
		hsvColour[2] *= 0.8f;

		return Color.HSVToColor(hsvColour);
	}

	public static boolean isDark(int colour) {
		int red = Color.red(colour);
		int green = Color.green(colour);
		int blue = Color.blue(colour);
		// Squared perceived brightness, compared against 130 squared
		int brightness = (int) (
				red * red * 0.241
						+ green * green * 0.691
						+ blue * blue * 0.068);

		// Example: white gives 65025 × (0.241 + 0.691 + 0.068) = 65025, which is not dark; pure
		// red gives 65025 × 0.241 ≈ 15671, which is below 16900 and counts as dark.
		return brightness < 16900;
	}
}
