/*
 * Fetches the display settings for the login screen and hands them to its view. getDisplaySetData
 * posts the common parameters. A status "1" reply has its data object parsed into DisplaySetBean
 * and passed to getDisplaySetDataAndNotifyUI, while other statuses and request failures go to the
 * view's toast. A reply that is not valid JSON or lacks a key is printed, and the view hears
 * nothing.
 */
package com.fenrelin.start.presenter;

import android.content.Context;

import com.fenrelin.application.Api;
import com.fenrelin.application.CommonParams;
import com.fenrelin.base.BaseModelImpl;
import com.fenrelin.network.ICallBack;
import com.fenrelin.start.entity.DisplaySetBean;
import com.fenrelin.start.iview.LoginIView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private final LoginIView view;

    public LoginPresenter(Context context, LoginIView view) {
        this.view = view;
    }

    public void getDisplaySetData() {
        new BaseModelImpl().doPostData(Api.getDisplay_setting, CommonParams.getInstance().getMap(), new ICallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("status").equals("1")) {
                        view.getDisplaySetDataAndNotifyUI(new Gson().fromJson(
                                jsonObject.getJSONObject("data").toString(), DisplaySetBean.class));
                    } else {
                        view.toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                view.toast(error);
            }
        });
    }
}
