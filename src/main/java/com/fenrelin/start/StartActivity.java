/*
 * Splash screen that chooses where the app starts. On first install it waits 400 ms and shows
 * PrivateDialog. Declining closes the activity; accepting initializes the SDKs, clears the
 * first-install flag and reports the grant. Later launches initialize the SDKs at once. init then
 * saves any launch URI, fetches index settings, and stores the theme colour. goNext then waits 600
 * ms before opening GuideImgActivity on the first run or ADActivity after that, each with a fade.
 * Pending timers sit in compositeDisposable, which onDestroy clears.
 */
package com.fenrelin.start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenrelin.R;
import com.fenrelin.application.App;
import com.fenrelin.application.CommonParams;
import com.fenrelin.base.BaseModelImpl;
import com.fenrelin.network.ICallBack;
import com.fenrelin.start.entity.StartInfo;
import com.fenrelin.start.iview.StartIView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.mob.MobSDK;
import com.qbafb.ibrarybasic.DisposeManager;
import com.qbafb.ibrarybasic.SpfUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends FragmentActivity implements StartIView {
    /**
     * Read from preferences only after settings load, defaulting to true. goNext uses it to choose
     * between guide and ad screens.
     */
    private boolean isFirstIn;
    private CompositeDisposable compositeDisposable;
    private StartInfo info;
    private Context context = this;
    private String theme_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_start);

        // The default true sends a fresh install to the dialog. The flag turns false only on
        // acceptance, so a decline brings the dialog back on the next launch.
        boolean firstInstall = (boolean) SpfUtils.get(context, "isFirstInstall", true);
        if (firstInstall) {
            compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(Observable.timer(400, TimeUnit.MILLISECONDS)
                    .compose(DisposeManager.getSchedulers())
                    .subscribe(aLong -> {
                        PrivateDialog dialog = new PrivateDialog(StartActivity.this);
                        dialog.setListener(type -> {
                            // Type 0 is a decline and just closes the activity. Any other type
                            // counts as acceptance.
                            if (type == 0) {
                                finish();
                            } else {
                                // SDKs are initialized and the flag saved before init runs, and
                                // the grant is reported to MobSDK last.
                                App.getInstance().initSDK();
                                SpfUtils.put(context, "isFirstInstall", false);
                                dialog.cancel();
                                init();
                                MobSDK.submitPolicyGrantResult(true);
                            }
                        });
                        dialog.show();
                    }));
        } else {
            App.getInstance().initSDK();
            init();
        }
    }

    private void init() {
        compositeDisposable = new CompositeDisposable();
        Uri schemeUri = getIntent().getData();
        // Only a launch that has a URI writes it, so a launch without one leaves any earlier
        // stored value in place.
        if (schemeUri != null)
            SpfUtils.put(context, "schemeUri", schemeUri.toString());
        BaseModelImpl model = new BaseModelImpl();
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        // Uses the cached post variant. Both success and failure are handled here, and only
        // success leads on to goNext.
        model.doCachePostData("https://api.shop.example/Index/getIndexSetting?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A status other than "1" shows msg, and a JSON error is only printed. In both
                    // cases goNext is never called, and the splash stays on screen.
                    if (jsonObject.getString("status").equals("1")) {
                        Gson gson = new Gson();
                        info = gson.fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<StartInfo>() {
                        }.getType());
                        isFirstIn = (boolean) SpfUtils.get(StartActivity.this, "isFirstIn", true);
                        theme_color = info.getGuide_setting().getTheme_color();
                        SpfUtils.put(context, "theme_color", theme_color);
                        goNext();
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
    }


    private void goNext() {
        Disposable subscribe = Observable.timer(600, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // The flag is cleared before leaving, so the guide images show only on the
                        // first successful start.
                        if (isFirstIn) {
                            SpfUtils.put(context, "isFirstIn", false);
                            Intent intent = new Intent(context, GuideImgActivity.class);
                            intent.putStringArrayListExtra("guideImgs", info.getGuide_setting().getGuide_img());
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        } else {
                            // The ad image, display time and target URL from the guide settings go
                            // to ADActivity as extras.
                            startActivity(new Intent(context, ADActivity.class)
                                    .putExtra("ad_img", info.getGuide_setting().getAd_img())
                                    .putExtra("ad_time", info.getGuide_setting().getAd_time())
                                    .putExtra("ad_url", info.getGuide_setting().getAd_url()));
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }
                    }
                });
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(subscribe);
    }
    @Override
    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes any timer still pending, so no dialog or navigation follows a
        // destroyed splash.
        if (compositeDisposable != null)
            compositeDisposable.clear();
    }
}
