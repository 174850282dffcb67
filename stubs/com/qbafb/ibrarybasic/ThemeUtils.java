// Replacement for the ibrarybasic library's ThemeUtils: colours views with the stored theme colour ("theme_color").
package com.qbafb.ibrarybasic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ThemeUtils {
    private static final String DEFAULT_COLOR = "#3F7CF4";
    private static final int DEFAULT_RADIUS_DP = 50;

    public static int getThemeColor(Context context) {
        return parse((String) SpfUtils.get(context, "theme_color", DEFAULT_COLOR), Color.parseColor(DEFAULT_COLOR));
    }

    private static int parse(String color, int fallback) {
        return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
    }

    public static void setThemeColor(Context context, ImageView view) {
        view.setColorFilter(getThemeColor(context));
    }

    /** Tints with color when it is given, else with the theme colour. */
    public static void setThemeColor(Context context, ImageView view, String color) {
        view.setColorFilter(parse(color, getThemeColor(context)));
    }

    public static void setThemeColor(Context context, TextView view) {
        view.setTextColor(getThemeColor(context));
    }

    public static void setThemeColor(Context context, TextView view, String color) {
        view.setTextColor(parse(color, getThemeColor(context)));
    }

    /** A rounded background in the theme colour. */
    public static void setThemeColorWithShape(Context context, View view) {
        setThemeColorWithShape(context, view, DEFAULT_RADIUS_DP);
    }

    public static void setThemeColorWithShape(Context context, View view, int radiusDp) {
        setThemeColorWithShape(context, view, radiusDp, getThemeColor(context));
    }

    public static void setThemeColorWithShape(Context context, View view, int radiusDp, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(DensityUtil.dip2px(context, radiusDp));
        view.setBackground(shape);
    }

    /** A rounded, unfilled background with a theme-coloured border. */
    public static void setThemeColorWithStroke(Context context, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        shape.setStroke(DensityUtil.dip2px(context, 1), getThemeColor(context));
        shape.setCornerRadius(DensityUtil.dip2px(context, DEFAULT_RADIUS_DP));
        view.setBackground(shape);
    }

    /** A theme-coloured background rounded on its left side. */
    public static void setThemeColorLeftCorner(Context context, View view) {
        float r = DensityUtil.dip2px(context, 10);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getThemeColor(context));
        shape.setCornerRadii(new float[]{r, r, 0, 0, 0, 0, r, r});
        view.setBackground(shape);
    }
}
