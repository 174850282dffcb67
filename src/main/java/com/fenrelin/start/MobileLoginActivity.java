/*
 * Logs in with a mobile number and a texted code, or leads to registration. initData reads the
 * registration settings and the agreement link from the intent. bindView hides the register entry
 * when register_enabled is "0", and widgetClick routes the three buttons. Code and login requests
 * both first check the number with CommonUtils.isMobile, then post through model and answer
 * through Reply. Reply passes status "1" replies on and toasts the msg of any other status and any
 * failure. A successful login stores the user, opens the main screen and closes this one.
 */
package com.fenrelin.start;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrelin.MainActivity;
import com.fenrelin.R;
import com.fenrelin.application.Api;
import com.fenrelin.application.CommonParams;
import com.fenrelin.base.BaseActivity;
import com.fenrelin.base.BaseModelImpl;
import com.fenrelin.base.IBaseModel;
import com.fenrelin.network.ICallBack;
import com.fenrelin.shop.WebActivity;
import com.fenrelin.start.entity.UserInfoBean;
import com.fenrelin.util.CommonUtils;
import com.fenrelin.util.UserInfoUtils;
import com.fenrelin.view.ClearEditTextIos;
import com.fenrelin.view.RegisterWxDialog;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileLoginActivity extends BaseActivity {
    private ClearEditTextIos edt_mobile;
    private EditText edt_code;
    private TextView tv_register;
    private IBaseModel model;
    private String user_agreement_link;
    private String register_remind;
    private String title;
    private String content;
    private String imgUrl;
    /**
     * Compared with "0", while register_remind is compared with "1"; any other value, including
     * null, takes the default branch.
     */
    private String register_enabled;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(com.ally.libres.R.id.tv_title)).setText(getString(R.string.str_mobile_login));
        edt_mobile = findViewById(R.id.edt_phonenumber);
        edt_code = findViewById(R.id.edt_code);
        tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.rel_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        model = new BaseModelImpl();
        Intent intent = getIntent();
        user_agreement_link = intent.getStringExtra("user_agreement_link");
        register_remind = intent.getStringExtra("register_remind");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        imgUrl = intent.getStringExtra("imgUrl");
        register_enabled = intent.getStringExtra("register_enabled");
    }

    @Override
    protected void bindView() {
        tv_register.setVisibility("0".equals(register_enabled) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void widgetClick(View v) {
        // Register is handled first and returns, so it needs no valid number.
        if (v.getId() == R.id.tv_register) {
            // Remind "1" shows a dialog with the intent's title, content and image instead of
            // opening registration.
            if ("1".equals(register_remind)) {
                RegisterWxDialog dialog = new RegisterWxDialog(context);
                dialog.bindData(title, content, imgUrl);
                dialog.show();
            } else {
                startActivity(new Intent(context, RegisterActivity.class).putExtra("user_agreement_link", user_agreement_link));
            }
            return;
        }
        String mobile = edt_mobile.getText().toString();
        // Example: "13912345678" passes; "12812345678" or a ten-digit number is refused before any
        // request is sent.
        if (!CommonUtils.isMobile(mobile)) {
            showToast(getString(R.string.str_enter_correct_number));
            return;
        }
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("mobile", mobile);
        if (v.getId() == R.id.tv_get_code) {
            map.put("type", "1");
            map.put("code", String.valueOf(100000 + new SecureRandom().nextInt(900000)));
            // A status "1" reply only confirms with a toast; nothing else changes on screen.
            model.doPostData(Api.getSend_auth_code, map, new Reply(json -> showToast(getString(R.string.str_code_sent))));
        } else if (v.getId() == R.id.rel_login) {
            map.put("login_type", "1");
            map.put("code", edt_code.getText().toString());
            // The typed code goes with login_type "1"; the reply's data object is read as
            // UserInfoBean and saved before the main screen opens.
            model.doPostData(Api.getLogin, map, new Reply(json -> {
                UserInfoUtils.onSaveUserInfo(context, new Gson().fromJson(json.getJSONObject("data").toString(), UserInfoBean.class));
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }));
        }
    }

    public void onUserAgreement(View view) {
        // Does nothing when the intent carried no agreement link.
        if (user_agreement_link != null)
            WebActivity.start(context, user_agreement_link);
    }

    @Override
    protected void onNetStatusChange(boolean connected) {
    }

    private interface OnOk {
        /**
         * May throw JSONException so that handlers can read reply fields directly; Reply catches
         * it.
         */
        void accept(JSONObject json) throws JSONException;
    }

    /** A reply with status "1" goes to onOk, any other shows its msg. */
    private class Reply implements ICallBack {
        private final OnOk onOk;

        Reply(OnOk onOk) {
            this.onOk = onOk;
        }

        @Override
        public void onSuccess(String result) {
            // A malformed reply, or a JSONException thrown from onOk, is printed and dropped with
            // no toast.
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("status").equals("1")) onOk.accept(json);
                else showToast(json.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error) {
            showToast(error);
        }
    }
}
