/*
 * Reads the screen's pixel size once from the display metrics, caches it, and reports its short
 * and long sides. It also keeps the logical density and the configured orientation, both read at
 * construction. The side getters run the lazy computation first, so the cached point is filled on
 * first use and reused afterwards. The computation also picks a device dpi by matching the
 * reported densities against standard buckets.
 */
package com.ucweb.union.screen;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.ucweb.union.filequeue.EventBusHolder;
import com.ucweb.union.ads.AdRequest;

public class ScreenSize extends EventBusHolder {

    /**
     * Each bucket is paired by index with the tolerance in densityTolerances, so both arrays must
     * keep the same length and order.
     */
    private static final int[] standardDensities = new int[] { DisplayMetrics.DENSITY_LOW,
            DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH,
            DisplayMetrics.DENSITY_XXHIGH };
    private static final int[] densityTolerances = new int[] { 10, 20, 40,
            40, 60 };
    public final float density;
    public int orientation;
    private final DisplayMetrics displayMetrics;
    private Point screenSize;

    protected ScreenSize() {
        displayMetrics = AdRequest.applicationContext.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        orientation = AdRequest.config().orientation;
    }

    /**
     * Returns true when dpi lies strictly within its tolerance of any bucket; for example, 250 is
     * within 40 of DENSITY_HIGH (240), so it counts as standard.
     */
    private static boolean isStandardDensity(float dpi) {
        for (int i = 0; i < standardDensities.length; i++) {
            if (Math.abs(dpi - standardDensities[i]) < densityTolerances[i])
                return true;
        }
        return false;
    }

    /**
     * True when dpi is below the lowest bucket or above the highest one.
     */
    private static boolean isOutsideStandardRange(float dpi) {
        return dpi < standardDensities[0]
                || dpi > standardDensities[standardDensities.length - 1];
    }

    private void computeScreenSize() {
        // Later calls return at once and keep the first measured size.
        if (screenSize != null) return;

        final Point screenSize = new Point();
        // Fall back to the display metrics when no size is known
        if (screenSize.x <= 0 || screenSize.y <= 0) {
            final DisplayMetrics sizeMetrics = AdRequest.applicationContext.getResources().getDisplayMetrics();
            screenSize.x = sizeMetrics.widthPixels;
            screenSize.y = sizeMetrics.heightPixels;
        }
        this.screenSize = screenSize;

        final DisplayMetrics displayMetrics = AdRequest.applicationContext.getResources().getDisplayMetrics();
        final float densityDpi = displayMetrics.densityDpi;
        final float deviceDensity;
        final float widthDensity = displayMetrics.xdpi;
        final float heightDensity = displayMetrics.ydpi;
        final boolean simpleWidth = isStandardDensity(widthDensity);
        final boolean simpleHeight = isStandardDensity(heightDensity);

        // A standard densityDpi is kept unless xdpi and ydpi agree within 20 and one of them is a
        // non-standard value inside the bucket range, which is then used instead. Otherwise a
        // standard xdpi is preferred, then a standard ydpi, then densityDpi.
        if (isStandardDensity(densityDpi)) {
            if (!(Math.abs(widthDensity - heightDensity) < 20))
                deviceDensity = densityDpi;
            else if (simpleWidth || isOutsideStandardRange(widthDensity))
                if (simpleHeight || isOutsideStandardRange(heightDensity))
                    deviceDensity = densityDpi;
                else
                    deviceDensity = heightDensity;
            else
                deviceDensity = widthDensity;
        } else if (simpleWidth)
            deviceDensity = widthDensity;
        else if (simpleHeight)
            deviceDensity = heightDensity;
        else
            deviceDensity = densityDpi;

        double width = screenSize.x / deviceDensity;
        double height = screenSize.y / deviceDensity;

        Math.sqrt(width * width + height * height);
    }

    /**
     * Both getters rely on computeScreenSize having set screenSize before they read it.
     */
    public final int getShortSide() {
        computeScreenSize();
        return Math.min(screenSize.x, screenSize.y);
    }

    public final int getLongSide() {
        computeScreenSize();
        return Math.max(screenSize.x, screenSize.y);
    }
}
