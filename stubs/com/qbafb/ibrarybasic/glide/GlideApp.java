// Replacement for the GlideApp class that Glide's annotation processor generates (its output is not visible to Kotlin):
// the entry point, over Glide.with.
package com.qbafb.ibrarybasic.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
