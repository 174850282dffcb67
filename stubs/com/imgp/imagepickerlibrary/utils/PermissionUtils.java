// Replacement for the image picker library's permission helper.
package com.imgp.imagepickerlibrary.utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {
    /** True when the user turned the permission down but may still be asked again. */
    public static boolean isRejected(Context context, String permission) {
        return context instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }
}
