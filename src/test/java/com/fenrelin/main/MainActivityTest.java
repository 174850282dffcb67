/*
 * Robolectric tests launch MainActivity against a local Backend and check how the startup settings
 * sync picks the home fragment, the bottom tabs, stored values and push tags. Each test may change
 * the backend's "seed" JSON first, since the activity reads those values during startup. launch()
 * keeps the ActivityController so later steps can deliver new intents. Started activities are read
 * through the application's queue, which the started helpers drain. Pushes, dialogs, permissions
 * and fragment listeners are then exercised by clicks and broadcasts. Fragments are identified by
 * tag: "17" home, "19" materials, "20" mine and "21" messages.
 */
package com.fenrelin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import com.fenrelin.MainActivity;
import com.fenrelin.R;
import com.fenrelin.TestSupport;
import com.fenrelin.dynamic.DynamicDetailActivity;
import com.fenrelin.dynamic.MyCommentActivity;
import com.fenrelin.dynamic.SDFragment;
import com.fenrelin.dynamic.VideoDetailActivity;
import com.fenrelin.home.HomeFragment3;
import com.fenrelin.home.VLayoutHomeFragment;
import com.fenrelin.im.IMActivityRxJava;
import com.fenrelin.jpush.ObserverUpdate;
import com.fenrelin.me.MeScreensTest;
import com.fenrelin.me.MineFragment;
import com.fenrelin.me.adapter.ExpListItem1Adapter;
import com.fenrelin.me.moduleitem.ExpActivity;
import com.fenrelin.me.moduleitem.ExpDetailActivity;
import com.fenrelin.me.moduleitem.MyReferencesActivity;
import com.fenrelin.me.moduleitem.MyShareActivity;
import com.fenrelin.me.moduleitem.SubordinateActivity;
import com.fenrelin.msg.MsgFragment;
import com.fenrelin.shop.ShopActivity2;
import com.fenrelin.shop.ShopFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qbafb.ibrarybasic.SpfUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The live room link the sync stores as live_link; the live tab and the home live button are
     * both expected to open it.
     */
    private static final String LIVE = "https://live.service.example/room/1001";
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * The backend's live seed object; edits here must happen before the activity is built to have
     * any effect.
     */
    private JsonObject seed;
    /**
     * Set by launch() and reused by tests that call newIntent on the running activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        seed = backend.seed("seed");
        TestSupport.storeUser("1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns only once the home fragment (tag "17") exists and is visible, so startup has reached
     * the main screen.
     */
    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        TestSupport.waitUntil("home shown", () -> home(a) != null && home(a).isVisible());
        return a;
    }

    private static Fragment home(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("17");
    }

    /**
     * Passes only when the fragment under the tag is an instance of type and visible, so a hidden
     * or stale fragment under the same tag does not count.
     */
    private static void waitShown(MainActivity a, String tag, Class<?> type) {
        TestSupport.waitUntil(type.getSimpleName() + " shown", () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return type.isInstance(f) && f.isVisible();
        });
    }

    /** Waits for the next started activity that matches, skipping others (e.g. the battery settings screen). */
    private static Intent started(Predicate<Intent> match) {
        // A one-element array lets the lambda hand back the matching intent.
        Intent[] found = {null};
        TestSupport.waitUntil("a matching activity started", () -> {
            // Every intent taken from the queue is consumed, so non-matching ones are dropped for
            // good and a later call cannot find them.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (match.test(i)) return (found[0] = i) != null;
            return false;
        });
        return found[0];
    }

    private static Intent started(Class<?> screen) {
        // Implicit intents have no component, so they are skipped rather than dereferenced.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    private static void assertLauncher() {
        // Any intent with CATEGORY_HOME counts, which is how sending the app to the launcher is
        // detected.
        started(i -> i.hasCategory(Intent.CATEGORY_HOME));
    }

    private static void waitLive(MainActivity a) {
        TestSupport.waitUntil("live tab", () -> a.findViewById(R.id.linear_btm2).getVisibility() == View.VISIBLE);
    }

    /**
     * Only dialogs still showing whose title view has the exact text count; null when none does.
     */
    private static Dialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.tv_dialog_title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) return d;
        }
        return null;
    }

    @Test
    public void startupStoresSyncValuesAndFollowsTheSettings() {
        // Renaming the fourth menu entry is expected to rename the mine tab.
        seed.getAsJsonObject("index_setting").getAsJsonArray("menu_setting").get(3).getAsJsonObject().addProperty("name", "个人中心");
        MainActivity a = launch();
        waitLive(a);
        TestSupport.waitUntil("applets stored", () -> "gh_0a1b2c3d4e5f".equals(SpfUtils.get(app, "applets_appid", "")));
        assertEquals("https://shop.service.example/shop/1001", SpfUtils.get(app, "docking_shop_url", ""));
        assertEquals("https://img.service.example/chat/bg.png", SpfUtils.get(app, "chat_bg", ""));
        assertEquals("https://img.service.example/chat/avatar.png", SpfUtils.get(app, "chat_avatar", ""));
        assertEquals("1001", SpfUtils.get(app, "docking_shop_id", ""));
        assertEquals("https://shop.service.example/custom/1001", SpfUtils.get(app, "docking_url", ""));
        assertEquals(LIVE, SpfUtils.get(app, "live_link", ""));
        assertEquals("0", SpfUtils.get(app, "jump_to_applets", ""));
        assertTrue(home(a) instanceof HomeFragment3);
        assertEquals("个人中心", ((TextView) a.findViewById(R.id.tv_mine)).getText().toString());
        assertEquals("1", JPushInterface.getAlias());
        // Alias is the stored user id; the tags come from the sync, plus "android".
        assertEquals(new HashSet<>(Arrays.asList("vip", "new", "msg_push_enable", "android")), JPushInterface.getTags());
    }

    @Test
    public void templateModelWithTwoEntriesShowsTemplateHomeAndBundledIcons() {
        JsonObject setting = seed.getAsJsonObject("index_setting");
        // Indices 3 and then 2 are removed in that order: removing 2 first would shift the old
        // fourth entry to index 2 and leave no index 3 to remove.
        setting.getAsJsonObject("model").addProperty("type", "vlayout");
        JsonArray menu = setting.getAsJsonArray("menu_setting");
        menu.remove(3);
        menu.remove(2);
        MainActivity a = launch();
        assertTrue(home(a) instanceof VLayoutHomeFragment);
        // getCreatedFromResId shows which bundled mipmap each tab icon was loaded from, with home
        // in its selected form.
        assertEquals(R.mipmap.icon_home_ed, shadowOf(((ImageView) a.findViewById(R.id.img_home)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_mine, shadowOf(((ImageView) a.findViewById(R.id.img_mine)).getDrawable()).getCreatedFromResId());
        assertEquals("我的", ((TextView) a.findViewById(R.id.tv_mine)).getText().toString());
    }

    @Test
    public void lightweightVersionOpensTheShopAndFinishes() {
        // Version "5" sends the app to the shop screen and finishes MainActivity; launch() is not
        // used because the home fragment never appears.
        seed.getAsJsonObject("last_data").addProperty("version", "5");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("finished", a::isFinishing);
        assertEquals("https://shop.service.example/store/1001", started(ShopActivity2.class).getStringExtra("url"));
    }

    @Test
    public void lightweightVersionWithAnUpdatePendingShowsTheShopPage() {
        seed.getAsJsonObject("last_data").addProperty("version", "5");
        // Same version, but with version_code "2" an update is pending, so the shop page is shown
        // inside MainActivity instead, and back finishes the activity.
        seed.getAsJsonObject("app_version").addProperty("version_code", "2");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("shop shown", () -> a.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof ShopFragment);
        WebView page = (WebView) a.getSupportFragmentManager().findFragmentById(R.id.frame_main).getView();
        assertEquals("https://shop.service.example/store/1001", shadowOf(page).getLastLoadedUrl());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void customDefaultHomeOpensItsUrl() {
        // Default home "2" makes startup open the custom shop URL.
        seed.getAsJsonObject("default_home").addProperty("default_home", "2");
        launch();
        assertEquals("https://shop.service.example/custom/1001", started(ShopActivity2.class).getStringExtra("url"));
    }

    @Test
    public void dailyTaskFromTheExperienceScreenEndsOnTheMaterialsTab() {
        MainActivity a = launch();
        a.findViewById(R.id.linear_mine).performClick();
        waitShown(a, "20", MineFragment.class);
        a.getSupportFragmentManager().findFragmentByTag("20").getView().findViewById(R.id.tv_mine_exp).performClick();
        Intent exp = started(ExpActivity.class);
        ExpActivity e = Robolectric.buildActivity(ExpActivity.class, exp).setup().get();
        // The list is scrolled on every poll so that the daily-task adapter row is bound once the
        // data arrives.
        TestSupport.waitUntil("daily tasks", () -> {
            e.<RecyclerView>findViewById(R.id.rvk).scrollToPosition(4);
            return MeScreensTest.tasks(e, ExpListItem1Adapter.class) != null;
        });
        MeScreensTest.row(MeScreensTest.tasks(e, ExpListItem1Adapter.class), 0).performClick();
        // ExpActivity's result code is passed back to MainActivity by hand, as the result for the
        // intent that started it.
        shadowOf(a).receiveResult(exp, shadowOf(e).getResultCode(), null);
        waitShown(a, "19", SDFragment.class);
    }

    @Test
    public void pushesShowTheRedPointThatOpensMessagesAndOpenTheirLink() {
        MainActivity a = launch();
        // A custom push message of type 5 is broadcast, and the home fragment is expected to show
        // its red point.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":5}"));
        TestSupport.idleFor(50);
        TextView red = home(a).getView().findViewById(R.id.tv_red_point);
        assertEquals(View.VISIBLE, red.getVisibility());
        red.performClick();
        waitShown(a, "21", MsgFragment.class);

        // Opening a notification stores isActMsg and restarts MainActivity; that intent is fed
        // back through newIntent, which then opens the notification's URL.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"https://m.example/n\"}"));
        TestSupport.idleFor(50);
        assertTrue((boolean) SpfUtils.get(app, "isActMsg", false));
        controller.newIntent(started(MainActivity.class));
        assertEquals("https://m.example/n", started(ShopActivity2.class).getStringExtra("url"));
    }

    @Test
    public void errorsShowAndUnusableAppIsReported() {
        // User "99" is unknown to the backend, which yields the error toast and the usability
        // dialog; its positive button goes to the launcher while the activity stays open.
        TestSupport.storeUser("99");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("error toast", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitUntil("usable dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("App即将不可用，请联系管理员？", shown.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(100);
        assertLauncher();
        assertFalse(a.isFinishing());
    }

    @Test
    public void tabsSwitchFragmentsAndOpenPages() {
        MainActivity a = launch();
        waitLive(a);
        // Waiting for the sync's own jump_to_applets value keeps a late sync from overwriting the
        // "1" written further down.
        TestSupport.waitUntil("applets stored", () -> "0".equals(SpfUtils.get(app, "jump_to_applets", "")));
        TextView tvHome = a.findViewById(R.id.tv_home);
        TextView tvMine = a.findViewById(R.id.tv_mine);
        a.findViewById(R.id.linear_mine).performClick();
        waitShown(a, "20", MineFragment.class);
        assertFalse(home(a).isVisible());
        assertEquals(Color.parseColor("#3F7CF4"), tvMine.getCurrentTextColor());
        assertEquals(app.getColor(R.color.colorGray01), tvHome.getCurrentTextColor());
        a.findViewById(R.id.linear_home).performClick();
        TestSupport.waitUntil("home back", () -> home(a).isVisible());
        assertEquals(Color.parseColor("#3F7CF4"), tvHome.getCurrentTextColor());

        // With jump_to_applets "0" the first tab opens the custom URL; with "1" it only shows a
        // toast naming the applet id.
        a.findViewById(R.id.linear_btm1).performClick();
        assertEquals("https://shop.service.example/custom/1001", started(ShopActivity2.class).getStringExtra("url"));
        SpfUtils.put(app, "jump_to_applets", "1");
        a.findViewById(R.id.linear_btm1).performClick();
        assertEquals("打开小程序 gh_0a1b2c3d4e5f", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.linear_btm2).performClick();
        assertEquals(LIVE, started(ShopActivity2.class).getStringExtra("url"));

        // showFragment takes the fragment tags as numbers and switches straight to them.
        a.showFragment(19);
        waitShown(a, "19", SDFragment.class);
        a.showFragment(21);
        waitShown(a, "21", MsgFragment.class);
    }

    @Test
    public void fragmentControlsCallTheirListeners() {
        MainActivity a = launch();
        waitLive(a);
        // Each click on the model button swaps the fragment under tag "17" between the template
        // home and the normal home.
        home(a).getView().findViewById(R.id.btn_change_model).performClick();
        waitShown(a, "17", VLayoutHomeFragment.class);
        home(a).getView().findViewById(R.id.btn_change_model).performClick();
        waitShown(a, "17", HomeFragment3.class);
        home(a).getView().findViewById(R.id.btn_live).performClick();
        assertEquals(LIVE, started(ShopActivity2.class).getStringExtra("url"));

        a.findViewById(R.id.linear_mine).performClick();
        waitShown(a, "20", MineFragment.class);
        View mine = a.getSupportFragmentManager().findFragmentByTag("20").getView();
        // rows and screens are parallel arrays: the row at index i must open the screen at index
        // i.
        int[] rows = {R.id.tv_mine_share, R.id.tv_mine_subordinate, R.id.tv_mine_exp, R.id.tv_mine_exp_detail,
                R.id.tv_mine_references, R.id.tv_mine_comment};
        Class<?>[] screens = {MyShareActivity.class, SubordinateActivity.class, ExpActivity.class,
                ExpDetailActivity.class, MyReferencesActivity.class, MyCommentActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            started(screens[i]);
        }
        // Both exit and back are expected to send the app to the launcher.
        mine.findViewById(R.id.tv_mine_exit).performClick();
        assertLauncher();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertLauncher();
    }

    @Test
    public void newIntentsRouteAndRedPointShows() {
        MainActivity a = launch();
        // A notification intent with a url opens the shop screen; one with data opens the chat
        // screen with that data.
        controller.newIntent(new Intent().putExtra("isFromNotification", true).putExtra("url", "https://m.example/n"));
        assertEquals("https://m.example/n", started(ShopActivity2.class).getStringExtra("url"));
        controller.newIntent(new Intent().putExtra("isFromNotification", true).putExtra("data", "{\"id\":7}"));
        assertEquals("{\"id\":7}", started(IMActivityRxJava.class).getStringExtra("data"));

        a.findViewById(R.id.linear_mine).performClick();
        waitShown(a, "20", MineFragment.class);
        // schemeUri is split on '?': in "x?42?1" the second part is the material id 42 and the
        // third picks the video screen for "1" or the detail screen for "0"; the value is cleared
        // to "" once used, and the home tab is shown again.
        SpfUtils.put(app, "schemeUri", "x?42?1");
        controller.newIntent(new Intent());
        waitShown(a, "17", HomeFragment3.class);
        assertEquals("42", started(VideoDetailActivity.class).getStringExtra("material_id"));
        assertEquals("", SpfUtils.get(app, "schemeUri", "x"));
        SpfUtils.put(app, "schemeUri", "x?42?0");
        controller.newIntent(new Intent());
        assertEquals("42", started(DynamicDetailActivity.class).getStringExtra("material_id"));

        // An ObserverUpdate of type 5 on the EventBus is expected to show the red point with the
        // new-message text.
        EventBus.getDefault().post(new ObserverUpdate(5, System.currentTimeMillis()));
        TextView red = home(a).getView().findViewById(R.id.tv_red_point);
        assertEquals(View.VISIBLE, red.getVisibility());
        assertEquals("您收到一条新消息", red.getText().toString());
    }

    @Test
    public void bindPromptOpensReferencesOrStopsPrompting() {
        launch();
        // The bind prompt's right button opens the references screen and leaves isFirstBindId
        // true, so the prompt can come back.
        TestSupport.waitUntil("bind prompt", () -> dialog("您还未设置上级，是否前往设置？") != null);
        dialog("您还未设置上级，是否前往设置？").findViewById(R.id.btn_dialog_right).performClick();
        started(MyReferencesActivity.class);
        assertTrue((boolean) SpfUtils.get(app, "isFirstBindId", true));

        MyReferencesActivity refs = Robolectric.buildActivity(MyReferencesActivity.class).setup().get();
        ((TextView) refs.findViewById(R.id.et_referrer_id)).setText("999");
        refs.findViewById(R.id.btn_bind_referrer).performClick();
        TestSupport.waitUntil("fail toast", () -> "邀请人不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refs.isFinishing());
        ((TextView) refs.findViewById(R.id.et_referrer_id)).setText("2");
        refs.findViewById(R.id.btn_bind_referrer).performClick();
        TestSupport.waitUntil("bound", refs::isFinishing);
        assertEquals("2", backend.user("1").get("referrer_id").getAsString());

        // Clearing the referrer brings the prompt back on the next launch, where the left button
        // sets isFirstBindId false.
        backend.user("1").addProperty("referrer_id", "");
        launch();
        TestSupport.waitUntil("bind prompt again", () -> dialog("您还未设置上级，是否前往设置？") != null);
        dialog("您还未设置上级，是否前往设置？").findViewById(R.id.btn_dialog_left).performClick();
        assertFalse((boolean) SpfUtils.get(app, "isFirstBindId", true));
    }

    @Test
    public void newerVersionAsksForStorageAndDownloadsOnGrant() {
        // version_code "2" is newer, so storage permission is requested with code 17, and a grant
        // starts the download into the app's external downloads folder.
        seed.getAsJsonObject("app_version").addProperty("version_code", "2");
        MainActivity a = launch();
        TestSupport.waitUntil("permission asked", () -> shadowOf(a).getLastRequestedPermission() != null);
        assertEquals(17, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        a.onRequestPermissionsResult(17, perms, granted);
        a.onRequestPermissionsResult(17, perms, granted);
        assertEquals("正在下载中, 请在通知栏查看下载进度", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil("downloaded", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"));
        assertTrue(new File(a.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "com.fenrelin.apk").length() > 0);
    }

    @Test
    public void notificationPromptFromTheSecondLaunch() {
        // User "2" with notifications disabled: the first launch shows no prompt, and the second
        // shows one whose right button opens the app notification settings.
        TestSupport.storeUser("2");
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        launch();
        String title = "检测到您没有开启通知权限，是否去开启";
        assertEquals(null, dialog(title));
        launch();
        dialog(title).findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                started(i -> Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(i.getAction())).getAction());
    }
}
