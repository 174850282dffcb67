/*
 * start passes only url, so the title extra is null and page titles fill the bar.
 */
package com.fenrelin.shop;

import android.content.Context;
import android.content.Intent;

/** A web page with the title bar showing the page's title. */
public class WebActivity extends NormalWebActivity {

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url));
    }
}
