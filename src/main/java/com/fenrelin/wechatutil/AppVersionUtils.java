package com.fenrelin.wechatutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppVersionUtils {
    private static final String WECHAT = "com.tencent.mm";

    /** type 1: WeChat. The installed app's PackageInfo, or an empty list when it isn't installed. */
    public static List<PackageInfo> getAppInfo(Context context, int type) {
        List<PackageInfo> list = new ArrayList<>();
        if (type == 1) {
            try {
                list.add(context.getPackageManager().getPackageInfo(WECHAT, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return list;
    }
}
