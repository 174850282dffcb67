package com.fenrelin.wechatutil;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

/** Hands the text and image links to the installed WeChat with a plain send intent. */
public class OneKeyShareHelper {
    private final Context context;

    public OneKeyShareHelper(Context context) {
        this.context = context;
    }

    public void startOneKeyShare(int scene, List<String> images, String text, String wechatVersion) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage("com.tencent.mm")
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, images.isEmpty() ? text : text + "\n" + TextUtils.join("\n", images))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
