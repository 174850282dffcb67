package com.fenrelin.util;

import android.content.Context;

import com.fenrelin.start.entity.UserInfoBean;
import com.qbafb.ibrarybasic.SpfUtils;

public class UserInfoUtils {

    /** Stores the logged-in user; BaseActivity reads wx_user_id back. */
    public static void onSaveUserInfo(Context context, UserInfoBean user) {
        SpfUtils.put(context, "wx_user_id", user.getWx_user_id());
        SpfUtils.put(context, "nickname", user.getNickname());
        SpfUtils.put(context, "avatar", user.getAvatar());
        SpfUtils.put(context, "mobile", user.getMobile());
    }
}
