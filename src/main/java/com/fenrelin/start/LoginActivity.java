/*
 * Runs the login screen, which offers phone login, a registration entry and WeChat authorization
 * login. When the view is bound, the presenter is asked for display settings, and its callback
 * fills in the store icon and name, the registration switches, the reminder dialog text and the
 * agreement link; the mobile-login and register screens later receive these fields as extras. For
 * WeChat, ShareSDK reports through onComplete, onError or onCancel, each of which posts a Message
 * with arg1 set to 1, 2 or 3 to handleMessage. On success, handleMessage builds the user_info JSON
 * and posts the login request, and a status of "1" saves the user and opens MainActivity.
 */
package com.fenrelin.start;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ally.libres.FaceBookImageView;
import com.fenrelin.MainActivity;
import com.fenrelin.R;
import com.fenrelin.application.AppManager;
import com.fenrelin.application.CommonParams;
import com.fenrelin.base.BaseActivity;
import com.fenrelin.base.BaseModelImpl;
import com.fenrelin.base.IBaseModel;
import com.fenrelin.network.ICallBack;
import com.fenrelin.shop.NormalWebActivity;
import com.fenrelin.start.entity.DisplaySetBean;
import com.fenrelin.start.entity.UserInfoBean;
import com.fenrelin.start.iview.LoginIView;
import com.fenrelin.start.presenter.LoginPresenter;
import com.fenrelin.util.CommonUtils;
import com.fenrelin.util.UserInfoUtils;
import com.fenrelin.view.RegisterWxDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.UIHandler;
import com.qbafb.ibrarybasic.HighLightKeyWordUtil;
import com.qbafb.ibrarybasic.SpfUtils;
import com.qbafb.ibrarybasic.ThemeUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ShareSDK listener, the Handler.Callback for its own posted messages, and the
 * LoginIView that LoginPresenter reports to.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener, Handler.Callback, LoginIView {


     private TextView tv_register;
    private AppCompatCheckBox checkbox_agree;
    private TextView tv_title;
    private IBaseModel model;
    private LoginPresenter loginPresenter;
    private FaceBookImageView img_store_icon;
    private TextView tv_store_icon_text;

    /**
     * Defaults to "1", so tapping register before the settings arrive shows the reminder dialog
     * instead of opening RegisterActivity.
     */
    private String register_remind = "1";
    /**
     * These stay null until getDisplaySetDataAndNotifyUI runs, and they are forwarded as extras
     * exactly as they are at click time.
     */
    private String title;
    private String content;
    private String imgUrl;
    private String register_enabled;
    private String user_agreement_link;

    @Override
    protected void onNetStatusChange(boolean isWifiConnected) {
        // Only logs the network change; the screen does not react to it.
        Log.e("==>>>", "onNetStatusChange: " + isWifiConnected);
    }

    @Override
    protected int getLayoutId() {
        // Side effect: every time the layout id is requested, and before the layout is inflated,
        // this calls AppManager's finishAllActivity.
        AppManager.getInstance().finishAllActivity();
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
         tv_register = findViewById(R.id.tv_register);
         tv_register.setOnClickListener(this);
        // This title id comes from the com.ally.libres R class, not the app's own R.
        tv_title = findViewById(com.ally.libres.R.id.tv_title);
        RelativeLayout rel_mobilelogin = findViewById(R.id.rel_mobilelogin);
        rel_mobilelogin.setOnClickListener(this);
        RelativeLayout rel_wxlogin = findViewById(R.id.rel_wxlogin);
        rel_wxlogin.setOnClickListener(this);
        img_store_icon = findViewById(R.id.img_store_icon);
        tv_store_icon_text = findViewById(R.id.tv_store_icon_text);


        // The WeChat button gets the theme colour as a filled shape, while the mobile button, its
        // label and its icon get it as stroke or tint.
        ThemeUtils.setThemeColorWithShape(context, rel_wxlogin);
        ThemeUtils.setThemeColorWithStroke(context, rel_mobilelogin);
         TextView tv_mobile_login = findViewById(R.id.tv_mobile_login);
        ThemeUtils.setThemeColor(context, tv_mobile_login);
        ImageView img_mobile = findViewById(R.id.img_mobile);
        ThemeUtils.setThemeColor(context, img_mobile);
        // Both agreement links are fixed here, so they do not use user_agreement_link from the
        // display settings.
        findViewById(R.id.tv_YongHuXieYi).setOnClickListener(view -> {
            NormalWebActivity.start(context, "http://m.shop.example/App/user_agreement?sid=8014892", "用户协议");
        });
        findViewById(R.id.tv_YingSiXieYi).setOnClickListener(view -> {
            NormalWebActivity.start(context, "http://m.shop.example/App/ys_zc?sid=8014892", "隐私政策");
        });
    }

    @Override
    protected void initData() {
        model = new BaseModelImpl();
        // The presenter receives this activity as its LoginIView, so its results return through
        // getDisplaySetDataAndNotifyUI and toast.
        loginPresenter = new LoginPresenter(context, this);
    }

    @Override
    protected void bindView() {
        // The checkbox is read only in widgetClick, so looking it up here, after initView, is
        // early enough.
        checkbox_agree = findViewById(R.id.checkbox_agree);
         tv_title.setText(getString(R.string.str_login_register));
        String no_account = getString(R.string.str_no_account);
         // Colours the register-now part of the no-account text with the theme colour.
         tv_register.setText(HighLightKeyWordUtil.getHighLightKeyWord(ThemeUtils.getThemeColor(context), no_account
             , getString(R.string.str_register_now)));
        // The settings come back through getDisplaySetDataAndNotifyUI, and only then are the
        // registration fields below filled in.
        loginPresenter.getDisplaySetData();
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.rel_mobilelogin:
                // Passes the current settings fields along, which are null if the settings have
                // not loaded yet.
                startActivity(new Intent(context, MobileLoginActivity.class)
                    .putExtra("user_agreement_link", user_agreement_link)
                    .putExtra("register_remind", register_remind)
                    .putExtra("title", title)
                    .putExtra("content", content)
                    .putExtra("imgUrl", imgUrl)
                    .putExtra("register_enabled", register_enabled)
                );
                break;
            case R.id.tv_register:
                // When the value is "1", the dialog shows title, content and the ghz_qrcode image
                // instead of opening the registration screen.
                if (register_remind.equals("1")) {
                    RegisterWxDialog dialog = new RegisterWxDialog(context);
                    dialog.bindData(title, content, imgUrl);
                    dialog.show();
                } else {
                    startActivity(new Intent(context, RegisterActivity.class)
                            .putExtra("user_agreement_link", user_agreement_link));
                }
              break;
            case R.id.rel_wxlogin:
                // Agreement consent gates only WeChat login here; mobile login continues without
                // checking the box.
                if (!checkbox_agree.isChecked()) {
                    Toast.makeText(context, "请同意用户协议和隐私协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, "授权中，请稍等...", Toast.LENGTH_SHORT).show();
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // removeAccount(true) drops any stored authorization, so showUser runs a fresh
                // authorization and delivers the profile to this listener.
                ShareSDK.setEnableAuthTag(true);//是否启用每次访问都弹出授权页面.true为弹出
                wechat.removeAccount(true);
                wechat.setPlatformActionListener(this);
                wechat.showUser(null);
                break;

        }
    }

    @Override
    public void getDisplaySetDataAndNotifyUI(DisplaySetBean displaySetBean) {
        // Caches the settings for later clicks; a register_enabled of "0" hides the register
        // entry.
        DisplaySetBean.DisplaySettingBean display_setting = displaySetBean.getDisplay_setting();
        img_store_icon.loadUrl(display_setting.getApp_icon());
        tv_store_icon_text.setText(display_setting.getApp_name());
        register_remind = display_setting.getRegister_remind();
        register_enabled = display_setting.getRegister_enabled();  // 0：不允许注册
        tv_register.setVisibility(register_enabled.equals("0") ? View.GONE : View.VISIBLE);
        title = display_setting.getRegister_remind_title();
        content = display_setting.getRegister_remind_text();
        imgUrl = display_setting.getGhz_qrcode();
        user_agreement_link = display_setting.getUser_agreement_link();
        // Stores the icon and name under fixed keys so they outlive this screen.
        SpfUtils.put(context, "app_icon", display_setting.getApp_icon());
        SpfUtils.put(context, "app_name", display_setting.getApp_name());
    }

    @Override
    public void toast(String msg) {
        // Lets the presenter show its messages as short toasts.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 成功
                try {
                    Toast.makeText(context, "授权成功，正在登陆中...", Toast.LENGTH_SHORT).show();
                    // Any cast failure or missing value while the request is being built is caught
                    // below, reported to Bugly and shown as an authorization failure.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                    Log.i("fvgbggg", "handleMessage: " + msg.obj.toString());
                    String unionid = (String) hashMap.get("unionid");
                    HashMap<String, String> hm = new HashMap<>();
                    // Location fields are added only when present, so absent ones never appear in
                    // the JSON.
                    if (hashMap.get("country") != null)
                        hm.put("country", (String) hashMap.get("country"));

                    if (hashMap.get("province") != null)
                        hm.put("province", (String) hashMap.get("province"));

                    if (hashMap.get("city") != null)
                        hm.put("city", (String) hashMap.get("city"));

                    hm.put("unionid", unionid);
                    // String.valueOf turns a numeric sex into text, for example 1 becomes "1", and
                    // turns a missing value into "null".
                    hm.put("gender", String.valueOf(hashMap.get("sex")));
                    hm.put("openid", (String) hashMap.get("openid"));
                    hm.put("icon", (String) hashMap.get("headimgurl"));
                    // These keys are always sent as empty strings.
                    hm.put("userID", "");
                    hm.put("expiresTime", "");
                    hm.put("token", "");
                    hm.put("expiresIn", "");
                    hm.put("refresh_token", "");
                    hm.put("nickname", (String) hashMap.get("nickname"));
                    String s = CommonUtils.hashMapToJson(hm);
                    // Adds the login fields to the map that CommonParams returns; unionid is sent
                    // both at the top level and inside user_info.
                    HashMap<String, String> map = CommonParams.getInstance().getMap();
                    map.put("login_type", "3");
                    map.put("mobile", "");
                    map.put("password", "");
                    map.put("unionid", unionid);
                    map.put("user_info", s);
                    // 开始请求，登陆
                    model.doPostData("https://api.shop.example/Index/login?v=v16", map, new ICallBack() {
                        @Override
                        public void onSuccess(String json) {
                            Log.i("login", "onSuccess:  " + json);
                            try {
                                // Success requires the status string to be exactly "1"; any other
                                // status shows the server's msg.
                                JSONObject jsonObject = new JSONObject(json);
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    // Deserializes the data object into UserInfoBean, which is
                                    // saved before MainActivity starts.
                                    UserInfoBean userInfoBean = new Gson().fromJson(jsonObject.getJSONObject("data").toString(),
                                            new TypeToken<UserInfoBean>() {
                                            }.getType());
                                    // 存储用户数据
                                    UserInfoUtils.onSaveUserInfo(context, userInfoBean);
                                    Intent intent = new Intent();
                                    intent.setClass(context, MainActivity.class);
                                    startActivity(intent);
                                    // Finishing here removes the login screen from the back stack
                                    // once the main screen is launched.
                                    LoginActivity.this.finish();

                                } else {
                                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed response is only printed, so the user sees no
                                // message.
                                e.printStackTrace();

                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            // A network or request failure is shown to the user as a toast.
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    // Only covers building and sending the request; errors inside the callbacks
                    // are handled there.
                    Log.i("hihi", "handleMessage: " + e.getMessage());
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    Toast.makeText(context, "授权失败，请退出重试", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case 2: {
                // 失败
                Toast.makeText(context, "授权失败，请退出重试", Toast.LENGTH_SHORT).show();
                break;
            }
            case 3: {
                // 取消
                Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
                break;
            }

            default:
                break;
        }
        return false;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Wraps the profile map as obj with code 1 and hands it to UIHandler, so toasts and the
        // login request run in handleMessage rather than inside the SDK callback.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.obj = hashMap;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The error details are only logged; the message carries nothing but code 2.
        Log.i("SDK+", " SdkTagsMainActivity onError platform: " + platform + " i: " + i + " throwable " + throwable.getMessage());
        Message msg = new Message();
        msg.arg1 = 2;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancel is posted as code 3 with no payload.
        Log.i("SDK+", " SdkTagsMainActivity onCancel platform: " + platform + " i: " + i);
        Message msg = new Message();
        msg.arg1 = 3;
        UIHandler.sendMessage(msg, this);
    }


}
