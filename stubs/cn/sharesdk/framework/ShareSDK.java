// Stand-in for the ShareSDK sign-in/share service: hands out platforms that cannot reach the real service.
package cn.sharesdk.framework;

public class ShareSDK {
    private static boolean enableAuthTag;

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void setEnableAuthTag(boolean enable) {
        enableAuthTag = enable;
    }
}
