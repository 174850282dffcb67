/*
 * Turns the push service's broadcasts into app events. The extras JSON is parsed once, falling
 * back to an empty object, so later lookups never fail. A received message becomes an
 * ObserverUpdate posted on the default EventBus. An opened notification sets a preference flag and
 * starts the main activity with either the url or the raw extras.
 */
package com.fenrelin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.fenrelin.MainActivity;
import com.qbafb.ibrarybasic.SpfUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's broadcasts: a custom message is posted to the main screen as an
 * ObserverUpdate of its extras' type; an opened notification opens the main screen with its url or,
 * without one, its data.
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        JSONObject extra;
        try {
            // A missing extras string is read as an empty object.
            extra = new JSONObject(data == null ? "{}" : data);
        } catch (JSONException e) {
            // Malformed extras fall back to an empty object, so the type below reads as 0.
            extra = new JSONObject();
        }
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // optInt gives 0 when the type key is absent or not a number.
            EventBus.getDefault().post(new ObserverUpdate(extra.optInt("type"), System.currentTimeMillis()));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // isActMsg keeps the main screen from clearing the notifications on this launch.
            SpfUtils.put(context, "isActMsg", true);
            // NEW_TASK is needed because a receiver's context is not an activity.
            Intent main = new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("isFromNotification", true);
            if (extra.has("url")) main.putExtra("url", extra.optString("url"));
            else main.putExtra("data", data);
            context.startActivity(main);
        }
    }
}
