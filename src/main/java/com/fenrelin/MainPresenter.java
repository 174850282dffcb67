/*
 * Drives the main screen from server data. Each request method sends one endpoint through a
 * BaseModelImpl by POST or GET, parses the JSON reply with org.json and Gson, and then either
 * calls the MainIView or saves values to preferences through SpfUtils. Most handlers treat status
 * "1" as success, read the "data" object, and toast "msg" otherwise; a transport failure toasts
 * its text, except in getAppUsable. The context, view, model and wx_user_id are fixed at
 * construction and shared by all requests. getIndexSetting starts get_default_home only after its
 * own reply succeeds, so any shop redirect comes after the layout and tab setup.
 */
package com.fenrelin;

import android.content.Context;
import android.util.Log;

import com.fenrelin.application.Api;
import com.fenrelin.application.CommonParams;
import com.fenrelin.base.BaseModelImpl;
import com.fenrelin.base.IBaseModel;
import com.fenrelin.network.ICallBack;
import com.fenrelin.wechatutil.AppVersionBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbafb.ibrarybasic.SpfUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter {
    private MainIView view;
    private Context context;
    private IBaseModel model;
    private String wx_user_id;
    /**
     * Logs use the fully qualified class name as their tag.
     */
    private String tag = MainPresenter.class.getName();

    /**
     * wx_user_id is captured once, so every request that sends it uses this value for the
     * presenter's whole lifetime; each presenter builds its own model instance.
     */
    public MainPresenter(Context context, MainIView view, String wx_user_id) {
        this.context = context;
        this.view = view;
        this.wx_user_id = wx_user_id;
        this.model = new BaseModelImpl();
    }

    //请求登录同步数据
    public void requestShopInfo() {
        // The base parameters come from CommonParams, and wx_user_id is added on top before the
        // POST.
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);
        model.doPostData(Api.get_Logged_sync, map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e(tag,"success="+result);
                    JSONObject jsonObject = new JSONObject(result);
                    // On Android, getString turns a numeric status into text, so both 1 and "1"
                    // pass. A missing status throws JSONException, which is only logged below, so
                    // the view gets no callback.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // The bean is read from data.last_data, one level below data. It is handed
                        // to the view before the version check, so the view already holds it when
                        // the version callback runs.
                        LoggedSyncBean bean = new Gson().fromJson(dataObject.getJSONObject("last_data").toString(), new TypeToken<LoggedSyncBean>() {
                        }.getType());
                        view.getLoggdDataAndJudge(bean);
                        // Only version "5" selects the lightweight layout; for example, "4" or "6"
                        // falls through to the standard one.
                        if (bean.getVersion().equals("5")){
                            view.theCurrentVersionIsLightweight();

                        }else{
                            view.theCurrentVersionIsStandard();
                        }
                    } else {
                        view.toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailed(String result) {
                view.toast(result);
            }
        });
    }
    //检查是否是最新的版本
    public void checkUpdateInfo() {
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id",wx_user_id);
        model.doPostData(Api.get_App_last_version, map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getString("status").equals("1")){
                        JSONObject jobj=jsonObject.getJSONObject("data");
                        // The whole data object becomes the AppVersionBean, and the view decides
                        // whether an update is needed.
                        AppVersionBean bean = new Gson().fromJson(jobj.toString(), new TypeToken<AppVersionBean>(){}.getType());
                        view.getAppVersion(bean);
                    }else{
                        view.toast(jsonObject.getString("msg"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                view.toast(result);
            }
        });
    }
    //app是否可用
    public void getAppUsable() {
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        // This is a GET to a fixed JSON file on a host separate from the Api endpoints; the base
        // parameters are still passed along.
        model.doGetData("https://gitee.com/example-user/data/raw/master/fenrelin.json", map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String base=jsonObject.getString("base");
                    // Any base other than "0" marks the app usable. For example, "1" calls
                    // appUsable, while "0" calls nothing, and so does a reply without base,
                    // because it throws JSONException.
                    if (!base.equals("0")){
                        view.appUsable();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                // A network failure also counts as usable. Only a reachable file that says "0", or
                // one that cannot be parsed, keeps appUsable from being called.
                view.appUsable();
            }
        });
    }
    //请求get_default_home
    void get_default_home() {
        // This method is package-private and is called from getIndexSetting's success path, not by
        // the screen directly.
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);
        model.doPostData(Api.get_default_home, map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject jObject = jsonObject.getJSONObject("data");
                        // Only default_home "2" redirects, using custom_url; any other value, such
                        // as "1", triggers no callback.
                        if (jObject.getString("default_home").equals("2")){
                            String url=jObject.getString("custom_url");
                            view.goShopActivity(url);
                        }
                    } else {
                        view.toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                view.toast(result);
            }
        });
    }
    //请求getIndexSetting
    public void getIndexSetting() {
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        // menuVersionCode is always sent as the fixed string "15".
        map.put("menuVersionCode", "15");
        model.doPostData(Api.getIndexSetting, map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.getString("status").equals("1")) {
                        JSONObject jObject = jo.getJSONObject("data");
                        IndexSetBean bean = new Gson().fromJson(jObject.toString(), new TypeToken<IndexSetBean>() {
                        }.getType());
                        // A model type of exactly "default" selects initDefault, and any other
                        // type selects initModel.
                        if (bean.getModel().getType().equals("default")) {
                            //默认
                            view.initDefault();
                        } else {
                            //设置模板
                            view.initModel();
                        }
                        //底部图标
                        view.getTabImgList(bean.getMenu_setting());
                        // Chained here so the default-home request runs only after a status "1"
                        // index-setting reply, once layout and tab icons have been set.
                        get_default_home();
                    } else {
                        view.toast(jo.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String result) {
                view.toast(result);
            }
        });
    }
    //直播
    public void getIndexLIvelist() {
        // shop_id falls back to an empty string when nothing is stored under docking_shop_id, and
        // the request is still sent.
        String shop_id= (String) SpfUtils.get(context,"docking_shop_id","");
        // A fresh map is used, so unlike the CommonParams-based requests, only shop_id is sent.
        LinkedHashMap<String,String > map=new LinkedHashMap<>();
        map.put("shop_id",shop_id);
        model.doGetData(Api.getLiveListUrl, map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e(tag,"success=getIndexLIvelist="+result+"=shop_id="+shop_id);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")){
                        // Gson parses the whole reply rather than the data object, and the bean's
                        // getData reaches the nested fields.
                        LiveListUrlBean bean = new Gson().fromJson(result, LiveListUrlBean.class);
                        //是否绑定
                        SpfUtils.put(context, "is_bind", bean.getData().getIs_bind());
                        //直播链接
                        SpfUtils.put(context, "live_link", bean.getData().getLink());
                        // The tab shows only when is_bind is exactly "1". The flag and link are
                        // saved to preferences first, and a status other than "1" is ignored
                        // without a toast.
                        view.showLiveTab("1".equals(bean.getData().getIs_bind()));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                view.toast(result);
            }
        });
    }
    //查询是否绑定邀请人
    public void getHasBindReferrer() {
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);
        model.doPostData(Api.get_has_bind_referrer_id, map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {
                        // is_bind "0" means no referrer is bound yet, so the prompt is offered.
                        view.showBindView("0".equals(jsonObject.getJSONObject("data").getString("is_bind")));
                    } else {
                        view.toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                view.toast(result);
            }
        });
    }
    //请求getAppletsSettings
    public void getAppletsSettings() {
        // Only wx_user_id is sent; the CommonParams base fields are not included.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("wx_user_id", wx_user_id);
        model.doPostData(Api.getAppletsSettings, map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e(tag,"success=getAppletsSettings="+result);
                try{
                    JSONObject jObject= new JSONObject(result);
                    if (jObject.getString("status").equals("1")){
                        // data is read as text and parsed again, which works whether the server
                        // sends it as a nested object or as a JSON string.
                        String data=jObject.getString("data");
                        JSONObject object=new JSONObject(data);
                        String applets_appid=object.getString("applets_appid");
                        String jump_to_applets=object.getString("jump_to_applets");
                        Log.e(tag,"success=getAppletsSettings="+applets_appid+"=jump_to_applets="+jump_to_applets);
                        // Both values go only to preferences, under the same key names, and the
                        // view is not called. A status other than "1" is dropped silently.
                        SpfUtils.put(context, "applets_appid", applets_appid);
                        SpfUtils.put(context, "jump_to_applets", jump_to_applets);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                view.toast(result);
            }
        });
    }

}
