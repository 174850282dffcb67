// Stand-in for the JPush push service: it cannot reach the real service, so it only keeps the
// alias and tags the app registers.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags;

    public static void resumePush(Context context) {
    }

    public static void setTags(Context context, int sequence, Set<String> tagSet) {
        tags = tagSet;
    }

    public static void setAlias(Context context, int sequence, String aliasName) {
        alias = aliasName;
    }

    public static String getAlias() { return alias; }

    public static Set<String> getTags() { return tags; }
}
