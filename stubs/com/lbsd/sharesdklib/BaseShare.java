// Stand-in for the share library over the ShareSDK stand-in: shares a web page to WeChat (friends or
// moments); the outcome the service reports (see Platform's `wechat.user`) is shown as a toast.
package com.lbsd.sharesdklib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class BaseShare implements PlatformActionListener {
    private final Context context;
    private final Platform.ShareParams params = new Platform.ShareParams();

    public BaseShare(Context context) {
        this.context = context;
    }

    public void setImageUrl(String imageUrl) {
        params.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        params.title = title;
    }

    public void setIntroduce(String introduce) {
        params.text = introduce;
    }

    public void setShareUrl(String url) {
        params.url = url;
    }

    public void share2WX() {
        share(Wechat.NAME);
    }

    public void share2WXFriend() {
        share("WechatMoments");
    }

    private void share(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    private void toast(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        toast("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        toast("分享失败：" + t.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        toast("取消分享");
    }
}
