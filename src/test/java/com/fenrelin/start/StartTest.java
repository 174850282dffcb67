/*
 * Walks the launch flow through Robolectric. It covers the start screen's privacy dialog and its
 * routing to the guide or the ad, the guide's last page, the ad timer and tap, the login screen
 * with its settings-driven links, and the sign-in and register screens. Settings and seed data are
 * edited between screen builds, and each new screen fetches them again, so an edit applies to the
 * next screen built. Starts are observed through next, which waits for and consumes one started
 * intent.
 */
package com.fenrelin.start;

import static com.fenrelin.TestSupport.idleFor;
import static com.fenrelin.TestSupport.startBackend;
import static com.fenrelin.TestSupport.storeUser;
import static com.fenrelin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.Backend;
import com.fenrelin.MainActivity;
import com.fenrelin.R;
import com.fenrelin.shop.NormalWebActivity;
import com.fenrelin.shop.WebActivity;
import com.fenrelin.view.RegisterWxDialog;
import com.qbafb.ibrarybasic.SpfUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start, guide, ad, login, mobile login and register against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Backend backend = startBackend();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Intent next(Activity a) {
        // Each call uses up one start, so calls made in a row follow the screen's starts in order.
        waitUntil("a screen is started", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    private static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog privateDialogAfter(Dialog previous) {
        // getLatestDialog still returns an earlier dialog, so the wait also requires one other
        // than previous; passing null accepts the first privacy dialog shown.
        waitUntil("the privacy dialog", () -> ShadowDialog.getLatestDialog() instanceof PrivateDialog
                && ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstInstallAsksPrivacyThenOpensTheGuide() {
        // closed before the dialog's 400 ms: none is shown
        Robolectric.buildActivity(StartActivity.class).setup().destroy();
        idleFor(600);
        assertNull(ShadowDialog.getLatestDialog());

        StartActivity refused = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Refusing the privacy terms finishes the start screen.
        privateDialogAfter(null).findViewById(R.id.tv_refuse).performClick();
        assertTrue(refused.isFinishing());

        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("fenrelin://detail?id=7"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // This second start screen's dialog is told apart from the refused one by excluding it.
        privateDialogAfter(ShadowDialog.getLatestDialog()).findViewById(R.id.tv_agree).performClick();
        // After agreeing, the first-install flag is false and the guide gets 3 images. The theme
        // colour and the launching URI are saved to preferences.
        assertEquals(false, SpfUtils.get(ctx, "isFirstInstall", true));
        Intent guide = next(start);
        assertEquals(GuideImgActivity.class.getName(), cls(guide));
        assertEquals(3, guide.getStringArrayListExtra("guideImgs").size());
        assertEquals("#3F7CF4", SpfUtils.get(ctx, "theme_color", ""));
        assertEquals("fenrelin://detail?id=7", SpfUtils.get(ctx, "schemeUri", ""));
    }

    @Test
    public void laterRunOpensTheAdAndAFailureShowsItsMsg() {
        // Clearing both flags skips the dialog and the guide, so the start screen goes to the ad
        // with the image, time and page from the settings.
        SpfUtils.put(ctx, "isFirstInstall", false);
        SpfUtils.put(ctx, "isFirstIn", false);
        Intent ad = next(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(ADActivity.class.getName(), cls(ad));
        assertEquals("https://img.service.example/ad/1.png", ad.getStringExtra("ad_img"));
        assertEquals("3", ad.getStringExtra("ad_time"));
        assertEquals("https://m.service.example/App/ad?id=1", ad.getStringExtra("ad_url"));

        // Overriding the settings route with a failure makes the start screen toast the failure's
        // message.
        backend.route("/Index/getIndexSetting", r -> Backend.fail("店铺已关闭"));
        Robolectric.buildActivity(StartActivity.class).setup();
        waitToast("店铺已关闭");
    }

    @Test
    public void guideLastPageGoesOnToLogin() {
        GuideImgActivity guide = Robolectric.buildActivity(GuideImgActivity.class, new Intent(ctx, GuideImgActivity.class)
                .putStringArrayListExtra("guideImgs", new ArrayList<>(Arrays.asList("a.png", "b.png")))).setup().get();
        View enter = guide.findViewById(R.id.tv_enter);
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(1);
        enter.performClick();
        assertEquals(LoginActivity.class.getName(), cls(next(guide)));
    }

    private ADActivity ad(String time) {
        return Robolectric.buildActivity(ADActivity.class, new Intent(ctx, ADActivity.class).putExtra("ad_img", "ad.png")
                .putExtra("ad_time", time).putExtra("ad_url", "https://m.service.example/ad")).setup().get();
    }

    @Test
    public void adGoesOnAfterItsTimeAndItsTapOpensTheAdPage() {
        storeUser("1");
        ADActivity timed = ad("1");
        // With time 1, the skip label counts from 1. next then waits for the countdown to run out
        // and start MainActivity.
        assertEquals("跳过 1", ((TextView) timed.findViewById(R.id.tv_skip)).getText().toString());
        assertEquals(MainActivity.class.getName(), cls(next(timed)));

        ADActivity tapped = ad("3");
        // A tap opens the ad page first. The countdown keeps running and still starts MainActivity
        // afterwards, which the second next waits for.
        tapped.findViewById(R.id.img_ad).performClick();
        Intent web = next(tapped);
        assertEquals(WebActivity.class.getName(), cls(web));
        assertEquals("https://m.service.example/ad", web.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), cls(next(tapped)));
    }

    private LoginActivity login() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The store label's text is the sign that the settings response has been applied. Every
        // call builds a new screen, which fetches the settings again.
        waitUntil("the settings", () -> "分享圈".equals(((TextView) a.findViewById(R.id.tv_store_icon_text)).getText().toString()));
        return a;
    }

    @Test
    public void loginShowsSettingsAndItsLinks() {
        LoginActivity a = login();
        a.findViewById(R.id.tv_YongHuXieYi).performClick();
        NormalWebActivity web = Robolectric.buildActivity(NormalWebActivity.class, next(a)).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://m.shop.example/App/user_agreement?sid=8014892",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        a.findViewById(R.id.rel_mobilelogin).performClick();
        Intent mobile = next(a);
        assertEquals(MobileLoginActivity.class.getName(), cls(mobile));
        // Mobile login receives the agreement link and the register flag from the settings.
        assertEquals("https://m.service.example/App/user_agreement?sid=8014892", mobile.getStringExtra("user_agreement_link"));
        assertEquals("1", mobile.getStringExtra("register_enabled"));

        a.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), cls(next(a)));

        // With register_remind set, the register tap on a newly built login screen must show the
        // register dialog.
        backend.seed("seed").getAsJsonObject("display_setting").addProperty("register_remind", "1");
        login().findViewById(R.id.tv_register).performClick();
        RegisterWxDialog dialog = (RegisterWxDialog) ShadowDialog.getLatestDialog();
        assertEquals("关注公众号注册", ((TextView) dialog.findViewById(R.id.tv_remind_title)).getText().toString());

        // register_enabled "0" hides the register entry on the next login screen.
        backend.seed("seed").getAsJsonObject("display_setting").addProperty("register_enabled", "0");
        assertEquals(View.GONE, login().findViewById(R.id.tv_register).getVisibility());
    }

    @Test
    public void wechatLoginNeedsTheAgreementAndFailsWithoutAnAccount() {
        LoginActivity a = login();
        a.findViewById(R.id.rel_wxlogin).performClick();
        // Without the agreement box ticked, the tap only toasts, synchronously, and nothing else
        // happens.
        assertEquals("请同意用户协议和隐私协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) a.findViewById(R.id.checkbox_agree)).setChecked(true);
        // With no wechat.user property set, authorization fails with a toast and no screen is
        // started.
        a.findViewById(R.id.rel_wxlogin).performClick();
        waitToast("授权失败，请退出重试");
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    private String wechatSignIn() {
        // Clearing wx_user_id first makes the returned value the id this sign-in stored, not one
        // left from before.
        SpfUtils.put(ctx, "wx_user_id", "");
        LoginActivity a = login();
        ((CheckBox) a.findViewById(R.id.checkbox_agree)).setChecked(true);
        a.findViewById(R.id.rel_wxlogin).performClick();
        assertEquals(MainActivity.class.getName(), cls(next(a)));
        return (String) SpfUtils.get(ctx, "wx_user_id", "");
    }

    @Test
    public void wechatSignInWithTheSettingIsTheBackendsUserOfItsUnionid() {
        // The wechat.user system property supplies the profile the sign-in reads. It is cleared in
        // finally so that other tests run without it.
        System.setProperty("wechat.user", "{\"unionid\":\"wx_union_new\",\"openid\":\"o9\",\"nickname\":\"新朋友\",\"sex\":1}");
        try {
            String id = wechatSignIn();
            // The backend must hold a user with the given unionid and sex. A second sign-in must
            // resolve to the same id instead of creating another user.
            assertEquals("wx_union_new", backend.user(id).get("unionid").getAsString());
            assertEquals("1", backend.user(id).get("sex").getAsString());
            assertEquals("新朋友", SpfUtils.get(ctx, "nickname", ""));
            assertEquals(id, wechatSignIn());
        } finally {
            System.clearProperty("wechat.user");
        }
    }

    private String sentCode(String mobile) {
        // Reads the backend's private codes map by reflection and waits for the entry, since the
        // code is sent asynchronously.
        Map<String, String> codes = ReflectionHelpers.getField(backend, "codes");
        waitUntil("the code is sent", () -> codes.containsKey(mobile));
        return codes.get(mobile);
    }

    @Test
    public void mobileLoginRefusesABadMobileThenLogsIn() {
        MobileLoginActivity a = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        EditText mobile = a.findViewById(R.id.edt_phonenumber);
        // A 7-digit number is refused before any request; the toast is read at once.
        mobile.setText("1380000");
        a.findViewById(R.id.tv_get_code).performClick();
        assertEquals(ctx.getString(R.string.str_enter_correct_number), ShadowToast.getTextOfLatestToast());

        mobile.setText("13800000001");
        a.findViewById(R.id.tv_get_code).performClick();
        ((EditText) a.findViewById(R.id.edt_code)).setText(sentCode("13800000001"));
        a.findViewById(R.id.rel_login).performClick();
        // The login ends on MainActivity with "1" stored as wx_user_id, the seed user who has this
        // mobile.
        assertEquals(MainActivity.class.getName(), cls(next(a)));
        assertEquals("1", SpfUtils.get(ctx, "wx_user_id", ""));
    }

    private RegisterActivity register(String mobile) {
        // Fills in the mobile, ticks the agreement and asks for a code. The caller then sees
        // either the refusal toast or a code in the backend's map.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, new Intent(ctx, RegisterActivity.class)
                .putExtra("user_agreement_link", "https://m.service.example/agreement")).setup().get();
        ((EditText) a.findViewById(R.id.edt_phonenumber)).setText(mobile);
        ((CheckBox) a.findViewById(R.id.checkbox_agree)).setChecked(true);
        a.findViewById(R.id.tv_get_code).performClick();
        return a;
    }

    @Test
    public void registerChecksMobileAndCodeThenRegisters() {
        register("12345");
        assertEquals(ctx.getString(R.string.str_enter_correct_number), ShadowToast.getTextOfLatestToast());

        RegisterActivity a = register("13912345678");
        String code = sentCode("13912345678");
        // Accepts 60s or 59s because one tick of the countdown may pass before the label is read.
        assertTrue(((TextView) a.findViewById(R.id.tv_get_code)).getText().toString().matches("(60|59)s"));
        EditText edt_code = a.findViewById(R.id.edt_code);
        // A wrong code is refused with a toast read straight after the click, so this check does
        // not wait on the backend.
        edt_code.setText("000000");
        a.findViewById(R.id.rel_register).performClick();
        assertEquals(ctx.getString(R.string.str_enter_correct_code), ShadowToast.getTextOfLatestToast());

        edt_code.setText(code);
        a.findViewById(R.id.rel_register).performClick();
        // On success the mobile is stored in preferences and the register screen finishes.
        waitToast(ctx.getString(R.string.str_register_success));
        assertEquals("13912345678", SpfUtils.get(ctx, "userMobile", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerShowsATakenMobileAndTheAgreement() {
        // This is the mobile that mobile login signs in with as user "1", so registering it must
        // bring the taken-mobile toast.
        RegisterActivity a = register("13800000001");
        ((EditText) a.findViewById(R.id.edt_code)).setText(sentCode("13800000001"));
        a.findViewById(R.id.rel_register).performClick();
        waitToast("该手机号已注册");

        // The agreement opens in WebActivity with the link that register put in the screen's
        // extras.
        a.findViewById(R.id.tv_user_agreement).performClick();
        Intent web = next(a);
        assertEquals(WebActivity.class.getName(), cls(web));
        assertEquals("https://m.service.example/agreement", web.getStringExtra("url"));
    }
}
