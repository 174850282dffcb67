/*
 * Stateless static helpers; each method stands on its own.
 */
package com.fenrelin.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qbafb.ibrarybasic.DensityUtil;

import org.json.JSONObject;

import java.util.Map;

public class CommonUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Opens this app's settings screen, where the user can grant permissions. */
    public static void intentPermissionActivity(Activity activity) {
        // The package: uri addresses this app's own entry in system settings.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static String hashMapToJson(Map<String, String> map) {
        // Example: a map of key a to "1" gives {"a":"1"}; values stay strings.
        return new JSONObject(map).toString();
    }

    /** Draws the text cursor in the given colour. */
    public static void setEdittextCursorDrawable(EditText editText, int color) {
        // setTextCursorDrawable exists only from API 29, so older devices keep their default
        // cursor.
        if (Build.VERSION.SDK_INT < 29) return;
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(color);
        // The width is 2 dp converted to pixels.
        cursor.setSize(DensityUtil.dip2px(editText.getContext(), 2), 0);
        editText.setTextCursorDrawable(cursor);
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isMobile(String mobile) {
        // Example: "13812345678" passes; "12812345678", a ten-digit number or null fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static void showInput(View view) {
        // Focus comes first, since the input method only opens for a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is the clip's label; the clip content is plain text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The text cut to length characters, with "..." when it was longer. */
    public static String subString(String text, int length) {
        // Example: ("abcdef", 3) gives "abc..."; ("abc", 3) and null come back unchanged; a
        // negative length throws for any non-null text.
        return text == null || text.length() <= length ? text : text.substring(0, length) + "...";
    }
}
