/*
 * Binds a referrer to the stored user. A tap on the bind button sends the entered id with the
 * common parameters and the user id. The server's message is then shown, and the screen closes
 * when the status is "1".
 */
package com.fenrelin.me.moduleitem;

import android.view.View;
import android.widget.EditText;

import com.fenrelin.R;
import com.fenrelin.application.Api;
import com.fenrelin.application.CommonParams;
import com.fenrelin.base.BaseActivity;
import com.fenrelin.base.BaseModelImpl;
import com.fenrelin.network.ICallBack;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Binds the user's referrer: the referrer id is entered and sent on confirm. */
public class MyReferencesActivity extends BaseActivity {
    private EditText etReferrerId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_references;
    }

    @Override
    protected void initView() {
        etReferrerId = findViewById(R.id.et_referrer_id);
        findViewById(R.id.btn_bind_referrer).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindView() {
    }

    @Override
    protected void widgetClick(View v) {
        // Only the bind button has this listener, so every click here sends the request.
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);
        // The trimmed text is sent as is, so an empty field sends an empty referrer_id.
        map.put("referrer_id", etReferrerId.getText().toString().trim());
        new BaseModelImpl().doPostData(Api.get_bind_referrer_id, map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The message is shown for every status, so the server text reports both
                    // success and refusal.
                    showToast(jsonObject.getString("msg"));
                    if (jsonObject.getString("status").equals("1")) {
                        // On any other status the screen stays open, so the id can be corrected
                        // and sent again.
                        finish();
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only logged, and the screen stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                showToast(error);
            }
        });
    }

    @Override
    protected void onNetStatusChange(boolean connected) {
    }
}
