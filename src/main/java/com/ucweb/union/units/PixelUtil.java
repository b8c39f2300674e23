package com.ucweb.union.units;

import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.screen.ScreenSize;

public final class PixelUtil {

	/**
	 * Read once when the class loads.
	 */
	private static float density = ServiceLocator.get(ScreenSize.class).density;

	/**
	 * For example, 10 dp at density 1.5 gives 15 px.
	 */
	public static int dpToPx(float dip) {
		return Math.round(dip * density);
	}

	/**
	 * scale $input by $factor, then round it to nearest integer. extreme values
	 * would be saturated to max( also min ) integer.
	 */
	public static int scaleToInt(float input, float factor) {
		// Math.round on a float saturates to the int limits.
		return Math.round(Math.min(
				Math.max(input * factor, Float.NEGATIVE_INFINITY),
				Float.POSITIVE_INFINITY));
	}
}
