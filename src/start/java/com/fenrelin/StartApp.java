package com.fenrelin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenrelin.start.StartActivity;
import com.qbafb.ibrarybasic.SpfUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend replacement on 127.0.0.1, points the app at it,
 * launches StartActivity under Robolectric and follows the screens it opens, printing each one's
 * visible texts. -Dstart.user=ID stores a logged-in user first; -Dbackend.port=N picks the port (0 = any);
 * with -Dwechat.user=JSON (the WeChat stand-in's account) the login screen signs in with WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
        System.setProperty("fenrelin.host", backend.baseUrl());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("backend replacement at " + backend.baseUrl());
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.out.println("FAILURE: " + failure.getTrace());
        backend.stop();
        // Robolectric's main thread is not a daemon: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void walk() throws Exception {
        String user = System.getProperty("start.user");
        if (user != null) SpfUtils.put(RuntimeEnvironment.getApplication(), "wx_user_id", user);
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int screen = 0; screen < 8; screen++) {
            run(3000);
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!dialog.isShowing()) continue;
                System.out.println("-- dialog");
                print(dialog.getWindow().getDecorView());
                View agree = dialog.findViewById(R.id.tv_agree);
                if (agree != null) {
                    agree.performClick();
                    run(2000);
                }
            }
            Intent next = nextScreen();
            if (next == null) next = goOn(activity);
            if (next == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** The guide goes on from its last page; the ad goes on by itself once its time has run. */
    private Intent goOn(Activity activity) throws InterruptedException {
        View wx = activity.findViewById(R.id.rel_wxlogin);
        if (wx != null && System.getProperty("wechat.user") != null) {
            ((CheckBox) activity.findViewById(R.id.checkbox_agree)).setChecked(true);
            wx.performClick();
            run(3000);
            return nextScreen();
        }
        ViewPager guide = activity.findViewById(R.id.vp_guide);
        if (guide == null || guide.getAdapter() == null) return null;
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        activity.findViewById(R.id.tv_enter).performClick();
        return nextScreen();
    }

    /** The next screen of the app that was started; system screens (no component) are only named. */
    private static Intent nextScreen() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next.getComponent() == null) {
            System.out.println("-> system screen " + next.getAction());
        }
        return next;
    }

    /** Runs the main looper for about that much real time, so replies and timers arrive. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
