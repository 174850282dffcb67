/*
 * Runs phone-number registration. The user enters a mobile number, requests a six-digit code,
 * types it back, may add a referrer id, ticks the agreement box and submits. initView finds the
 * views and creates the controller, initData reads stored app details, and bindView uses both, so
 * it needs them set first. All taps go through widgetClick, and the field code links the two
 * requests: each get-code tap sets it, and the register tap compares the typed code with it. A
 * KeyboardWatcher slides the form with the soft keyboard, and onDestroy detaches it and calls
 * quitAndClean on the controller.
 */
package com.fenrelin.start;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.ally.libres.FaceBookImageView;
import com.fenrelin.R;
import com.fenrelin.application.CommonParams;
import com.fenrelin.base.BaseActivity;
import com.fenrelin.base.BaseModelImpl;
import com.fenrelin.base.IBaseModel;
import com.fenrelin.network.ICallBack;
import com.fenrelin.shop.NormalWebActivity;
import com.fenrelin.shop.WebActivity;
import com.fenrelin.util.CommonUtils;
import com.fenrelin.view.ClearEditTextIos;
import com.qbafb.ibrarybasic.ColorUtils;
import com.qbafb.ibrarybasic.DensityUtil;
import com.qbafb.ibrarybasic.HighLightKeyWordUtil;
import com.qbafb.ibrarybasic.KeyboardWatcher;
import com.qbafb.ibrarybasic.SpfUtils;
import com.qbafb.ibrarybasic.ThemeUtils;
import com.qbafb.ibrarybasic.count.IStationFactory;
import com.qbafb.ibrarybasic.count.TimerAim;
import com.qbafb.ibrarybasic.count.YTCaptchaController;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements KeyboardWatcher.SoftKeyboardStateListener {

    private static final String TAG = RegisterActivity.class.getName();
    private ClearEditTextIos edt_mobile;
    private EditText edt_id;
    private EditText edt_code;
    private YTCaptchaController captchaController;
    private TextView tv_get_code;
    private IBaseModel model;
    /**
     * Last code made by a get-code tap. It stays null until the first tap, so a register tap
     * before any request fails the code check.
     */
    private String code;
    private TextView tv_login;
    private ScrollView scrollView;
    private KeyboardWatcher keyboardWatcher;
    private FaceBookImageView img_store_icon;
    private TextView tv_store_icon_text;
    private String app_icon;
    private String app_name;
    /**
     * Taken from the launching intent and may be null, which onUserAgreement checks before using
     * it.
     */
    private String user_agreement_link;
    private AppCompatCheckBox checkbox_agree;

    @Override
    protected void onNetStatusChange(boolean netStatus) {
        Log.e("==>>>", "onNetStatusChange: " + netStatus);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(com.ally.libres.R.id.tv_title)).setText(getString(R.string.str_registered));
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        edt_code = findViewById(R.id.edt_code);
        edt_id = findViewById(R.id.edt_id);
        img_store_icon = findViewById(R.id.img_store_icon);
        tv_store_icon_text = findViewById(R.id.tv_store_icon_text);
        scrollView = findViewById(R.id.scrollView);
        // Watches the content root, and this activity gets the open and close callbacks below.
        keyboardWatcher = new KeyboardWatcher(findViewById(android.R.id.content));
        keyboardWatcher.addSoftKeyboardStateListener(this);
        captchaController = new YTCaptchaController(TimerAim.ForRegister);
        RegisterTextWatcher register = new RegisterTextWatcher();
        edt_mobile = findViewById(R.id.edt_phonenumber);
        edt_mobile.addTextChangedListener(register);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        ThemeUtils.setThemeColor(context, tv_get_code);
        RelativeLayout rel_register = findViewById(R.id.rel_register);
        rel_register.setOnClickListener(this);
        ThemeUtils.setThemeColorWithShape(context, rel_register);

        int color = ThemeUtils.getThemeColor(context);
        int un_color = ContextCompat.getColor(context, R.color.colorGray03);
        checkbox_agree = findViewById(R.id.checkbox_agree);
        // A ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so it must come after state_checked. Checked shows the theme colour at 0.8 alpha,
        // and every other state shows gray.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                new int[]{ColorUtils.getColorWithAlpha(0.8f, color), un_color});
        checkbox_agree.setSupportButtonTintList(colorStateList);
    }

    @Override
    protected void initData() {
        model = new BaseModelImpl();
        // Only onUserAgreement reads this value. The two link handlers below open fixed pages with
        // their own titles instead.
        user_agreement_link = getIntent().getStringExtra("user_agreement_link");
        // Empty-string defaults cover an app whose icon and name were never stored. bindView shows
        // these values.
        app_icon = (String) SpfUtils.get(context, "app_icon", "");
        app_name = (String) SpfUtils.get(context, "app_name", "");
        findViewById(R.id.tv_YongHuXieYi).setOnClickListener(v -> {
            NormalWebActivity.start(context, "http://m.shop.example/App/user_agreement?sid=8014892", "用户协议");
        });
        findViewById(R.id.tv_YingSiXieYi).setOnClickListener(v -> {
            NormalWebActivity.start(context, "http://m.shop.example/App/ys_zc?sid=8014892", "隐私政策");
        });
    }

    @Override
    protected void bindView() {
        CommonUtils.setEdittextCursorDrawable(edt_mobile, ThemeUtils.getThemeColor(context));
        CommonUtils.setEdittextCursorDrawable(edt_code, ThemeUtils.getThemeColor(context));
        CommonUtils.setEdittextCursorDrawable(edt_id, ThemeUtils.getThemeColor(context));
        img_store_icon.loadUrl(app_icon);
        tv_store_icon_text.setText(app_name);
        String str_login_imme = getString(R.string.str_have_account) + getString(R.string.str_login_imme);
        // Joins the two strings and paints only the second one in the theme colour.
        tv_login.setText(HighLightKeyWordUtil.getHighLightKeyWord(ThemeUtils.getThemeColor(context), str_login_imme, getString(R.string.str_login_imme)));
        // Starts in the same black that RegisterTextWatcher uses when isHit rejects the typed
        // number.
        tv_get_code.setTextColor(ContextCompat.getColor(context, R.color.colorBlack05));
        captchaController.setFactory(new IStationFactory() {
            @Override
            public void setAble(String before) {
                // After the countdown, the theme colour comes back only if the view is not
                // clickable and isHit accepts the number now typed. Otherwise the label text
                // resets but keeps its colour.
                if (!tv_get_code.isClickable() && captchaController.isHit(Objects.requireNonNull(edt_mobile.getText()).toString())) {
                    tv_get_code.setTextColor(ThemeUtils.getThemeColor(context));
                }
                tv_get_code.setText(getString(R.string.str_get_verification_code));
            }

            @Override
            public void setDisable(String num) {
                tv_get_code.setText(num);
                if (tv_get_code.isClickable())
                    tv_get_code.setTextColor(ContextCompat.getColor(context, R.color.colorGray02));
                tv_get_code.setText(num + "s");
            }
        });
    }

    @Override
    protected void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                finish();
                break;
            case R.id.tv_get_code:
                // An invalid number gets a toast and returns, so no code is made and no countdown
                // starts.
                if (!CommonUtils.isMobile(Objects.requireNonNull(edt_mobile.getText()).toString())) {
                    Toast.makeText(context, getString(R.string.str_enter_correct_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // six-digit code, sent to the server, checked locally and sent again with the register request
                code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                // The countdown starts before the reply arrives. Both the rejection branch and
                // onFailed stop it again.
                captchaController.startTimer(60);
                LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
                map.put("mobile", edt_mobile.getText().toString());
                map.put("type", "2");
                map.put("code", code);
                model.doPostData("https://api.shop.example/Index/send_auth_code?v=v16", map, new ICallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.e(TAG, "onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Any status other than "1" stops the countdown and shows the server's
                            // msg. Unparseable JSON is only printed, and the countdown keeps
                            // running.
                            if (!jsonObject.getString("status").equals("1")) {
                                captchaController.stopTimer();
                                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        Log.i("=-=-=", "onFailed: " + error);
                        captchaController.stopTimer();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.rel_register:
                // The number is checked again because it may have changed since the code was
                // requested.
                if (!CommonUtils.isMobile(Objects.requireNonNull(edt_mobile.getText()).toString())) {
                    Toast.makeText(context, getString(R.string.str_enter_correct_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed text must equal the last code made and be at least six characters. If
                // no code was requested, code is null, equals returns false, and the tap is
                // rejected.
                if (!edt_code.getText().toString().equals(code) || edt_code.getText().toString().length() < 6) {
                    Toast.makeText(context, getString(R.string.str_enter_correct_code), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Agreement is checked last, after the number and the code pass. A prompt to
                // accept both agreements is shown otherwise.
                if (!checkbox_agree.isChecked()) {
                    Toast.makeText(context, "请同意用户协议和隐私协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                LinkedHashMap<String, String> map1 = CommonParams.getInstance().getMap();
                map1.put("mobile", edt_mobile.getText().toString());
                map1.put("code", edt_code.getText().toString());
                // referrer_id is always sent: empty when the field is blank, otherwise the typed
                // text.
                if (edt_id.getText().toString().equals(""))
                    map1.put("referrer_id", "");
                else
                    map1.put("referrer_id", edt_id.getText().toString());
                model.doPostData("https://api.shop.example/Index/register?v=v16", map1, new ICallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.e(TAG, "onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // On status "1" the number is stored under "userMobile" and the
                            // activity closes. Any other status shows msg and keeps the form open.
                            if (jsonObject.getString("status").equals("1")) {
                                SpfUtils.put(context, "userMobile", edt_mobile.getText().toString());
                                Toast.makeText(context, getString(R.string.str_register_success), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardSize) {
        // The form moves up a fixed 120 dp in 300 ms, whatever keyboardSize is, and always starts
        // from 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(scrollView, "translationY", 0, -DensityUtil.dip2px(context, 120));
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Starts from the current offset, so a close during the opening slide moves back from
        // wherever the view stopped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(scrollView, "translationY", scrollView.getTranslationY(), 0);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Opens WebActivity with the intent-supplied link, and does nothing when no link was given.
     */
    public void onUserAgreement(View view) {
        if (user_agreement_link != null)
            WebActivity.start(context, user_agreement_link);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as a listener and calls quitAndClean on the controller whose
        // factory refers to this activity's views.
        keyboardWatcher.removeSoftKeyboardStateListener(this);
        captchaController.quitAndClean();
    }

    /**
     * Attached only to the mobile field, and reacts on every edit.
     */
    private class RegisterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon shows only while the field has focus and holds text.
            if (edt_mobile.hasFocus()) {
                edt_mobile.setClearIconVisible(Objects.requireNonNull(edt_mobile.getText()).length() > 0);
            }
            // Recolours the get-code label on each edit: theme colour when isHit accepts the text,
            // black otherwise.
            if (!captchaController.isHit(edt_mobile.getText().toString())) {
                tv_get_code.setTextColor(ContextCompat.getColor(context, R.color.colorBlack05));
            } else {
                tv_get_code.setTextColor(ThemeUtils.getThemeColor(context));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
