// Stand-in for opening a WeChat mini program through the WeChat SDK (not available): it cannot reach WeChat,
// so it logs the request and tells the user which mini program would open.
package com.qbafb.ibrarybasic.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class SmallProgramUtils {
    public static void openWtchat(Context context, String appId, String path) {
        Log.i("SmallProgramUtils", "open mini program " + appId + " at '" + path + "'");
        Toast.makeText(context, "打开小程序 " + appId + path, Toast.LENGTH_SHORT).show();
    }
}
