// Stand-in for the Mob SDK core of the ShareSDK sign-in/share service: keeps the context and the
// user's answer to the privacy policy; it reaches no service.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
