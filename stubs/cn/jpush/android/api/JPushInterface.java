// Stand-in for the JPush push service: it cannot reach the real service, so it only keeps the
// alias and tags the app registers, and names the broadcast actions and extras the app's receiver
// reads. It delivers no push by itself.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The push's custom key-value pairs, as a JSON object text. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static String alias;
    private static Set<String> tags;

    public static void resumePush(Context context) {
    }

    public static void setTags(Context context, int sequence, Set<String> tagSet) {
        tags = tagSet;
    }

    /**
     * Alias and tags are only kept in memory here, whereas JPush sends them to its server and
     * reports the result asynchronously.
     */
    public static void setAlias(Context context, int sequence, String aliasName) {
        alias = aliasName;
    }

    public static String getAlias() { return alias; }

    public static Set<String> getTags() { return tags; }
}
