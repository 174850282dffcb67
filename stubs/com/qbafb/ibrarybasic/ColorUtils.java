// Replacement for the ibrarybasic library's ColorUtils.
package com.qbafb.ibrarybasic;

public class ColorUtils {
    /** color with its alpha set to alpha (0 to 1). */
    public static int getColorWithAlpha(float alpha, int color) {
        int a = Math.min(255, Math.max(0, Math.round(alpha * 255)));
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
