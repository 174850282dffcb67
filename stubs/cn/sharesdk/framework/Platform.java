// Stand-in for the ShareSDK sign-in/share service: a platform account of the service. It cannot reach
// WeChat, so every sign-in or share ends in the listener's onError, called back on a worker thread.
package cn.sharesdk.framework;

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
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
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

    public static class ShareParams {
        public String title, text, imageUrl, url;
    }
}
