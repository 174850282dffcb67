// Stand-in for the ShareSDK sign-in/share service: a platform account of the service. It cannot reach
// WeChat: the system property `wechat.user` names the WeChat account it is signed in with, a JSON object
// of the profile fields the app reads (unionid, openid, nickname, headimgurl, sex, country, province,
// city). When it is set, showUser hands those fields to onComplete and share completes, printing what it
// shared and to which platform; unset, both end in onError. Callbacks come on a worker thread.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void removeAccount(boolean removeCookie) {
        // the stand-in never keeps an account, so there is none to remove
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        String user = System.getProperty("wechat.user");
        if (user == null) fail(ACTION_USER_INFOR);
        else complete(ACTION_USER_INFOR, user);
    }

    public void share(ShareParams params) {
        if (System.getProperty("wechat.user") == null) {
            fail(ACTION_SHARE);
            return;
        }
        System.out.println("分享到 " + name + "：" + params.title + " " + params.url);
        complete(ACTION_SHARE, "{}");
    }

    private void complete(int action, String json) {
        if (listener == null) return;
        PlatformActionListener l = listener;
        new Thread(() -> {
            HashMap<String, Object> res = new HashMap<>();
            try {
                JSONObject o = new JSONObject(json);
                for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    res.put(key, o.get(key));
                }
            } catch (JSONException e) {
                l.onError(this, action, e);
                return;
            }
            l.onComplete(this, action, res);
        }).start();
    }

    private void fail(int action) {
        if (listener == null) return;
        PlatformActionListener l = listener;
        new Thread(() -> l.onError(this, action,
                new IllegalStateException(name + " 服务在此不可用，无法连接微信"))).start();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * These are plain public fields here, whereas ShareSDK's ShareParams is filled through setters
     * such as setTitle and setUrl.
     */
    public static class ShareParams {
        public String title, text, imageUrl, url;
    }
}
