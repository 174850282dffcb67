/*
 * Runs the main screen: a bottom tab bar over the frame_main fragment container, driven by
 * MainPresenter through the MainIView callbacks that this class implements. bindView starts the
 * version, usability and referrer checks. The version result then requests shop info, and the
 * stored sync data later supplies the push tags and the shop link. A lightweight callback hides
 * the tab bar and hands over to the shop, either as a new screen or, while an update is pending,
 * as ShopFragment inside this activity. In standard mode a home fragment and server tab icons are
 * chosen, and tabs switch by hiding and showing tagged fragments.
 */
package com.fenrelin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.ally.libres.FaceBookImageView;
import com.fenrelin.application.Api;
import com.fenrelin.application.AppManager;
import com.fenrelin.base.BaseActivity;
import com.fenrelin.base.BaseFragment;
import com.fenrelin.dynamic.DynamicDetailActivity;
import com.fenrelin.dynamic.SDFragment;
import com.fenrelin.dynamic.VideoDetailActivity;
import com.fenrelin.home.HomeFragment3;
import com.fenrelin.home.VLayoutHomeFragment;
import com.fenrelin.im.IMActivityRxJava;
import com.fenrelin.jpush.ObserverUpdate;
import com.fenrelin.me.MineFragment;
import com.fenrelin.me.moduleitem.MyReferencesActivity;
import com.fenrelin.msg.MsgFragment;
import com.fenrelin.shop.ShopActivity2;
import com.fenrelin.shop.ShopFragment;
import com.fenrelin.util.CommonUtils;
import com.fenrelin.view.TwoBtnDialog;
import com.fenrelin.wechatutil.AppVersionBean;
import com.gyf.immersionbar.ImmersionBar;
import com.imgp.imagepickerlibrary.utils.PermissionUtils;
import com.qbafb.ibrarybasic.DownloadUtils;
import com.qbafb.ibrarybasic.NotificationsUtils;
import com.qbafb.ibrarybasic.SpfUtils;
import com.qbafb.ibrarybasic.ThemeUtils;
import com.qbafb.ibrarybasic.util.SmallProgramUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements ShopFragment.OnFragmentInteractionListener, MineFragment.OnFragmentInteractionListener, HomeFragment3.OnFragmentInteractionListener, VLayoutHomeFragment.OnFragmentInteractionListener, MainIView {

    /**
     * Log tag built from the fully qualified class name.
     */
    private String tag = MainActivity.class.getName();

    ImageView img_line;
    LinearLayout linear_bottom;
    FaceBookImageView img_home;
    FaceBookImageView img_btm1;
    FaceBookImageView img_btm2;
    FaceBookImageView img_mine;
    TextView tv_home;
    TextView tv_btm1;
    TextView tv_btm2;
    TextView tv_mine;
    LinearLayout linear_home;
    LinearLayout linear_btm1;
    LinearLayout linear_btm2;
    LinearLayout linear_mine;
    private ShopFragment shopFragment;
    private HomeFragment3 homeFragment3;
    private VLayoutHomeFragment vLayoutHomeFragment;
    /**
     * Home fragment to show for tab 17: set to homeFragment3 by initDefault or to
     * vLayoutHomeFragment by initModel, and swapped by a module change in showFragment.
     */
    Fragment shouldshowFragment;
    MainPresenter presenter;

    @Override
    protected void onNetStatusChange(boolean isConnect) {
        // Skips the first connectivity broadcast (the flag comes from BaseActivity). On a later
        // reconnect it repeats only the requests whose result has not arrived, because syncBean
        // and appVersionBean stay null until their callbacks store them.
        if (isFirstNetBroadcastReceiver) {
            return;
        }
        if (isConnect) {
            if (syncBean == null) {
                presenter.requestShopInfo();
            }
            if (appVersionBean == null) {
                presenter.checkUpdateInfo();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Closes every other activity tracked by AppManager, so this screen becomes the only one,
        // and asks for dark status bar icons before the layout id is returned.
        AppManager.getInstance().finishAllActivity();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        return R.layout.activity_main;
    }

    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        // On API levels below M the flag stays false. requestIgnoreBatteryOptimizations then
        // builds no intent on those levels, so nothing is shown.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            }
        }
        return isIgnoring;
    }

    @SuppressLint("BatteryLife")
    @TargetApi(Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Opens the system prompt for this package only. The surrounding catch keeps a
                // failed launch from crashing startup.
                intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            }
            if (intent != null) {
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        if (!isIgnoringBatteryOptimizations()) {
            requestIgnoreBatteryOptimizations();
        }
        // isActMsg is a one-shot flag. When it is false (normal launch) all of this app's
        // notifications are cleared. When it is true it is only reset to false, so the
        // notifications survive this one launch.
        boolean isActMsg = (boolean) SpfUtils.get(context, "isActMsg" , false);
        //正常从桌面进入，非推送处理
        if(!isActMsg){
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager!=null){
                notificationManager.cancelAll();
            }
        }else {
            SpfUtils.put(context, "isActMsg" , false);
        }
        // Kept for the 40 ms buzz in receiveShowRedDot.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        img_line = findViewById(R.id.img_line_);
        linear_bottom = findViewById(R.id.linear_bottom);
        img_home = findViewById(R.id.img_home);
        img_btm1 = findViewById(R.id.img_btm1);
        img_btm2 = findViewById(R.id.img_btm2);
        img_mine = findViewById(R.id.img_mine);
        tv_home = findViewById(R.id.tv_home);
        tv_btm1 = findViewById(R.id.tv_btm1);
        tv_btm2 = findViewById(R.id.tv_btm2);
        tv_mine = findViewById(R.id.tv_mine);
        linear_home = findViewById(R.id.linear_home);
        linear_btm1 = findViewById(R.id.linear_btm1);
        linear_btm2 = findViewById(R.id.linear_btm2);
        linear_mine = findViewById(R.id.linear_mine);
    }

    @Override
    protected void initData() {
        homeFragment3 = new HomeFragment3();
        vLayoutHomeFragment = new VLayoutHomeFragment();
        // The presenter must exist before bindView runs, because bindView calls it straight away.
        // wx_user_id is inherited and is also parsed as an int in setJPushAlias.
        presenter = new MainPresenter(context, this, wx_user_id);
        downloadUtils = new DownloadUtils(this);
    }

    @Override
    protected void bindView() {
        // These three requests start the chain. Their results arrive later through getAppVersion,
        // appUsable and showBindView.
        presenter.checkUpdateInfo();
        presenter.getAppUsable();
        presenter.getHasBindReferrer();

        // isFirstInMainActivity defaults to true. The first visit only stores false and shows no
        // prompt, so the notification-permission dialog can appear from the second visit on.
        if (SpfUtils.get(context, "isFirstInMainActivity", true) != null) {//获取值
            boolean isFirstInMainActivity = (boolean) SpfUtils.get(context, "isFirstInMainActivity", true);
            if (!isFirstInMainActivity) {
                //是否允许推送
                boolean notificationEnabled = NotificationsUtils.isNotificationEnabled(context);
                Log.i("-===-", "bindView: " + notificationEnabled);
                if (!notificationEnabled) {
                    final TwoBtnDialog dialog = new TwoBtnDialog(context);
                    dialog.setTitleStr("检测到您没有开启通知权限，是否去开启");
                    dialog.setBtnString("取消", "确定");
                    dialog.setListener(new TwoBtnDialog.OnItemClickListener() {
                        @Override
                        public void onClickListener(int position) {
                            // Position 0 opens the system notification settings. Any other
                            // position just closes the dialog.
                            if (position == 0) {
                                //去开启
                                NotificationsUtils.startActivityNotification(context);
                                dialog.dismiss();
                            } else {
                                //取消
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }

            }
            if (isFirstInMainActivity) {
                SpfUtils.put(context, "isFirstInMainActivity", false);
            }
        }

    }

    @Override
    public void getAppVersion(AppVersionBean bean) {
        try {
            this.appVersionBean = bean;
            // Update is needed only when the server code is higher than the installed versionCode.
            // For example, 12 against an installed 11 stores the URL, sets the flag and asks for
            // write permission. The download itself starts in onRequestPermissionsResult once
            // permission is granted.
            if (bean.getVersion_code() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                downLoadUrl = bean.getDownload_url();
                isNeedUpdateAppVersion = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Api.REQUEST_CODE_PERMISSION_WRITE);
            }
            // Shop info is requested after every version answer, whether or not an update is
            // pending. Any exception in this method is sent to CrashReport rather than thrown.
            presenter.requestShopInfo();
            // Only "1" shows the live tab. "0", an empty value and any other value hide it.
            if ("1".equals(SpfUtils.get(context, "is_bind", ""))) {
                linear_btm2.setVisibility(View.VISIBLE);
            } else if ("0".equals(SpfUtils.get(context, "is_bind", ""))) {
                linear_btm2.setVisibility(View.GONE);
            } else {
                linear_btm2.setVisibility(View.GONE);
            }
            presenter.getAppletsSettings();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void showBindView(boolean isShow) {
        try {
            if (isShow) {

                // isFirstBindId defaults to true. Once it is stored as false the prompt never
                // appears again.
                if ((boolean)SpfUtils.get(context, "isFirstBindId", true)) {
                    final TwoBtnDialog dialog = new TwoBtnDialog(context);
                    dialog.setTitleStr("您还未设置上级，是否前往设置？");
                    dialog.setBtnString("不再提示", "去设置");
                    dialog.setListener(new TwoBtnDialog.OnItemClickListener() {
                        @Override
                        public void onClickListener(int position) {
                            // Position 1 stores the never-again flag. Every other position opens
                            // MyReferencesActivity.
                            if (position == 1) {
                                //不再提示
                                SpfUtils.put(context , "isFirstBindId" , false);
                                dialog.dismiss();
                            } else {
                                //去设置
                                startActivity(new Intent(context, MyReferencesActivity.class));
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }

            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Set only by getLoggdDataAndJudge. setJPushAlias and theCurrentVersionIsLightweight read it
     * without a null check, so it must be set before either runs.
     */
    private LoggedSyncBean syncBean;
    /**
     * When true, the back key goes to shopFragment instead of exitApp.
     */
    private boolean theCurrentVersionIsLightweight;

    @Override
    public void theCurrentVersionIsLightweight() {
        setJPushAlias();
        SpfUtils.put(context, "theCurrentVersionIsLightweight", true);
        // shopFragment is created here even when the activity then finishes, because onKeyDown
        // relies on it whenever the lightweight flag is set.
        shopFragment = ShopFragment.newInstance(syncBean.getStore_icon_link());
        theCurrentVersionIsLightweight = true;
        img_line.setVisibility(View.GONE);
        linear_bottom.setVisibility(View.GONE);
        // While an update is pending this activity stays open and shows the shop in frame_main.
        // Otherwise it is replaced by the shop screen and finished.
        if (!isNeedUpdateAppVersion) {//直接替换shop
            ShopActivity2.start(this, syncBean.getStore_icon_link());
            finish();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_main, shopFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void theCurrentVersionIsStandard() {
        // Null checks let this run safely even if the views or presenter are not yet set.
        // getIndexSetting leads on to the tab list and the home fragment choice.
        theCurrentVersionIsLightweight = false;
        SpfUtils.put(context, "theCurrentVersionIsLightweight", false);
        if (img_line != null) {
            img_line.setVisibility(View.VISIBLE);
        }
        if (linear_bottom != null) {
            linear_bottom.setVisibility(View.VISIBLE);
        }
        if (presenter != null) {
            presenter.getIndexSetting();
        }

    }

    @Override
    public void initDefault() {
        // shouldshowFragment must be set before bindMainViewAndData, whose showFragment(17) adds
        // it as the home tab.
        shouldshowFragment = homeFragment3;
        bindMainViewAndData();
    }

    @Override
    public void initModel() {
        shouldshowFragment = vLayoutHomeFragment;
        bindMainViewAndData();
    }

    @Override
    public void appUsable() {
        // The positive button only brings the home screen forward. This activity is not finished.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("App即将不可用，请联系管理员？")
                .setPositiveButton("确定", (dialog, which) -> {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                })
                .show();
    }

    /**
     * Server tab settings in bar order. With 4 entries they map to home, btm1, btm2 and mine; with
     * 3 entries they map to home, btm1 and mine. Any other size falls back to bundled icons.
     */
    private List<IndexSetBean.MenuSettingBean> tabImgBeanList = new ArrayList<>();

    @Override
    public void getTabImgList(List<IndexSetBean.MenuSettingBean> list) {
        tabImgBeanList.clear();
        tabImgBeanList.addAll(list);
        // Entries 0 and 1 are read with no size check, so at least two items are expected.
        tv_home.setText(list.get(0).getName());
        tv_btm1.setText(list.get(1).getName());
        // The btm2 label is set only when the live tab is visible and the list has more than 3
        // entries, which is entry 2 of a 4-item list.
        if (linear_btm2.getVisibility() == View.VISIBLE) {
            if (list.size() > 3) {
                tv_btm2.setText(list.get(2).getName());
            }
        }
        // The mine label always takes the last entry: index 2 of 3, or index 3 of 4.
        if (list.size() == 3) {
            tv_mine.setText(list.get(2).getName());
        }
        if (list.size() == 4) {
            tv_mine.setText(list.get(3).getName());
        }
        // Click listeners are attached only here, so the tabs do not respond until the tab list
        // has arrived.
        initMainView();
    }

    private void initMainView() {
        // Guarded because the tab list can arrive more than once, and EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        resetBottomIcon();
        // Home starts selected. With 3 or 4 entries the selected-state URL of entry 0 is loaded;
        // otherwise the bundled selected icon is tinted with the theme colour.
        if (tabImgBeanList.size() == 4 || tabImgBeanList.size() == 3) {
            img_home.loadUrl(tabImgBeanList.get(0).getSel_url());
        } else {
            img_home.setImageResource(R.mipmap.icon_home_ed);
            ThemeUtils.setThemeColor(context, img_home);
        }
        ThemeUtils.setThemeColor(context, tv_home, tabImgBeanList.get(0).getColor());
        linear_home.setOnClickListener(this);
        linear_btm1.setOnClickListener(this);
        linear_btm2.setOnClickListener(this);
        linear_mine.setOnClickListener(this);
    }

    private void bindMainViewAndData() {
        // Shows the home tab, then routes a launch from a notification. A url extra opens that
        // shop page; otherwise the data extra is passed on to the chat screen.
        showFragment(17);
        setJPushAlias();
        //推送进入
        boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        String toLink = getIntent().getStringExtra("url");
        if (isFromNotification) {
            if (toLink != null) {
                ShopActivity2.start(this, toLink);
            } else {
                Intent intent1 = new Intent(context, IMActivityRxJava.class);
                intent1.putExtra("data", getIntent().getStringExtra("data"));
                intent1.putExtra("isFromNotification", true);
                startActivity(intent1);
            }
        }
        // A stored scheme link is handled after the notification routing.
        toDetail();
    }

    private void toDetail() {
        // The stored link is split on "?" and needs at least three parts: part 1 is the id, and
        // part 2 picks video ("1") or dynamic detail (anything else). For example "x?42?1" opens
        // video 42. The value is cleared afterwards, even when it was malformed, so it is handled
        // only once.
        String schemeUri = (String) SpfUtils.get(context, "schemeUri", "");
        if (!TextUtils.isEmpty(schemeUri)) {
            String s[] = schemeUri.split("\\?");
            if (s.length > 2) {
                String id = s[1];
                if (s[2].equals("1")) {//视频
                    VideoDetailActivity.start(this, id, "");
                } else {
                    DynamicDetailActivity.start(this, id, "");
                }
            }
            SpfUtils.put(context, "schemeUri", "");
        }
    }

    private void setJPushAlias() {
        // Tags are the comma-separated user tags plus two fixed ones. For example "a,b" becomes
        // {a, b, msg_push_enable, android}; a HashSet drops duplicates.
        String str_tag = syncBean.getUser_tags();
        String tags[] = str_tag.split(",");
        Set<String> tagSet = new HashSet<String>(Arrays.asList(tags));
        tagSet.add("msg_push_enable");
        tagSet.add("android");
        // Push is resumed before tags and alias are set. wx_user_id is used both as the alias and,
        // parsed as an int, as the request sequence, so a non-numeric id throws
        // NumberFormatException.
        JPushInterface.resumePush(getApplicationContext());
        JPushInterface.setTags(context, Integer.parseInt(wx_user_id), tagSet);
        JPushInterface.setAlias(context, Integer.parseInt(wx_user_id), wx_user_id);
    }

    @Override
    public void getLoggdDataAndJudge(LoggedSyncBean bean) {
        // Caches the shop and chat settings in preferences for other screens and for tab clicks;
        // widgetClick reads docking_url. It then requests the live list.
        syncBean = bean;
        SpfUtils.put(context, "docking_shop_url", syncBean.getShop_info().getDocking_shop_url());
        SpfUtils.put(context, "chat_bg", syncBean.getHome_bg());
        SpfUtils.put(context, "chat_avatar", syncBean.getChat_avatar());
        SpfUtils.put(context, "docking_shop_id", syncBean.getShop_info().getDocking_shop_id());
        SpfUtils.put(context, "docking_url", syncBean.getCustom_url());
        Log.e(tag, "=docking_shop_url=" + syncBean.getCustom_url());
        presenter.getIndexLIvelist();
    }

    @Override
    public void showLiveTab(boolean isBind) {
        linear_btm2.setVisibility(isBind ? View.VISIBLE : View.GONE);
    }

    /****************************************
     * 版本更新
     *********************************/
    boolean isNeedUpdateAppVersion;
    /**
     * Update state: the URL and flag are set in getAppVersion when the server version is newer.
     * appVersionBean also marks that a version answer has arrived.
     */
    private DownloadUtils downloadUtils;
    private String downLoadUrl;
    private AppVersionBean appVersionBean;

    private void download() {
        // Without a URL no update was found, so there is nothing to download.
        if (downLoadUrl == null) {
            return;
        }
        // A repeat request while a download is running only shows a toast. Otherwise the file is
        // saved as the package name plus ".apk".
        if (downloadUtils.isDownloading()) {
            Toast.makeText(context, "正在下载中, 请在通知栏查看下载进度", Toast.LENGTH_SHORT).show();
        } else {
            downloadUtils.download(downLoadUrl, CommonUtils.getPackageName(context) + ".apk");
        }
    }

    /**
     * Fragment currently shown in frame_main. It is null until the first showFragment commit, and
     * that first commit only adds the fragment, with nothing to hide.
     */
    Fragment currentFragment;

    @Override
    public void changeModel() {
        // Both home fragments can ask to switch layout. Either way the home tab is replaced by the
        // other home fragment.
        showFragment(17, true);
    }

    @Override
    public void homechangeModel() {
        showFragment(17, true);
    }

    public void showFragment(int tabId) {
        showFragment(tabId, false);
    }

    public void showFragment(int tabId, boolean isModuleChange) {
        try {
            // Fragments are found by their tab id used as a tag, so each tab is created once and
            // reused. This class only ever asks for 17 (home) and 20 (mine). An unknown id gets an
            // empty Fragment.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + tabId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment == null) {
                switch (tabId) {
                    case 17:
                        fragment = shouldshowFragment;
                        break;
                    case 19:
                        fragment = new SDFragment();
                        break;
                    case 20:
                        fragment = new MineFragment();
                        break;
                    case 21:
                        fragment = new MsgFragment();
                        break;
                    default:
                        fragment = new Fragment();
                        break;
                }
                transaction.add(R.id.frame_main, fragment, "" + tabId);
            }

            if (currentFragment != null) {
                // A module change replaces the whole container with the other home fragment, under
                // the same tag "17", and makes it both current and the home choice. The hide/show
                // path is skipped.
                if (isModuleChange) {
                    BaseFragment baseFragment = shouldshowFragment == homeFragment3 ? vLayoutHomeFragment : homeFragment3;
                    transaction.replace(R.id.frame_main, baseFragment, "" + tabId);
                    transaction.commitAllowingStateLoss();
                    currentFragment = baseFragment;
                    shouldshowFragment=baseFragment;
                    return;
                } else {
                    // Switching tabs hides the old fragment and shows the new one, so both keep
                    // their state. Asking for the tab already shown returns without committing.
                    if (fragment != currentFragment) {
                        transaction.hide(currentFragment);
                        currentFragment.setUserVisibleHint(false);
                        transaction.show(fragment);
                    } else {
                        return;
                    }
                }
            }
            // Commits that allow state loss let this run after the activity state is saved, for
            // example from presenter callbacks, without throwing.
            transaction.commitAllowingStateLoss();
            currentFragment = fragment;
        } catch (Exception e) {
            Toast.makeText(context, "初始化失败，请退出重试", Toast.LENGTH_SHORT).show();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // The btm1 tab never changes the fragment. jump_to_applets "1" opens the applet with
            // the stored id, "0" opens docking_url in the shop screen, and any other value does
            // nothing.
            case R.id.linear_btm1:
                String url = (String) SpfUtils.get(context, "docking_url", "");
                String aapletsAppid = (String) SpfUtils.get(context, "applets_appid", "");
                String jump_to_applets = (String) SpfUtils.get(context, "jump_to_applets", "");
                if ("1".equals(jump_to_applets)) {
                    SmallProgramUtils.openWtchat(context, aapletsAppid, "");
                } else if ("0".equals(jump_to_applets)) {
                    Log.e(tag, "=docking_shop_url=" + url);
                    ShopActivity2.start(this, url);
                }
                break;
            case R.id.linear_btm2:
                // The btm2 tab opens the stored live link in the shop screen.
                String link = (String) SpfUtils.get(context, "live_link", "");
                Log.e(tag, "=link=" + link);
                ShopActivity2.start(this, link);
                break;
            case R.id.linear_home:
                // Every tab icon is reset to its unselected look first, then home is highlighted
                // the same way as in initMainView.
                resetBottomIcon();
                if (img_home != null) {
                    if (tabImgBeanList.size() == 4 || tabImgBeanList.size() == 3) {
                        img_home.loadUrl(tabImgBeanList.get(0).getSel_url());
                    } else {
                        img_home.setImageResource(R.mipmap.icon_home_ed);
                        ThemeUtils.setThemeColor(context, img_home);
                    }
                }
                if (tv_home != null) {
                    ThemeUtils.setThemeColor(context, tv_home, tabImgBeanList.get(0).getColor());
                }
                showFragment(17);
                break;
            case R.id.linear_mine:
                resetBottomIcon();
                // Mine is highlighted with the last server entry (index 3 of 4 or index 2 of 3),
                // or with the bundled icon and theme tint.
                if (tabImgBeanList.size() == 4) {
                    img_mine.loadUrl(tabImgBeanList.get(3).getSel_url());
                    ThemeUtils.setThemeColor(context, tv_mine, tabImgBeanList.get(3).getColor());
                } else if (tabImgBeanList.size() == 3) {
                    img_mine.loadUrl(tabImgBeanList.get(2).getSel_url());
                    ThemeUtils.setThemeColor(context, tv_mine, tabImgBeanList.get(2).getColor());
                } else {
                    img_mine.setImageResource(R.mipmap.icon_mine_ed);
                    ThemeUtils.setThemeColor(context, img_mine);
                }
                showFragment(20);
                break;
        }
    }

    /**
     * Brings every tab back to its unselected look. Server URLs are used when there are 3 or 4
     * entries. The bundled icons get clearColorFilter first, which removes the tint added by
     * ThemeUtils on selection. btm2 uses a server icon only with 4 entries.
     */
    private void resetBottomIcon() {
        if (img_home != null) {
            if (tabImgBeanList.size() == 4 || tabImgBeanList.size() == 3) {
                img_home.loadUrl(tabImgBeanList.get(0).getUrl());
            } else {
                img_home.clearColorFilter();
                img_home.setImageResource(R.mipmap.icon_home);
            }
        }
        if (img_btm1 != null) {
            if (tabImgBeanList.size() == 4 || tabImgBeanList.size() == 3) {
                img_btm1.loadUrl(tabImgBeanList.get(1).getUrl());
            } else {
                img_btm1.clearColorFilter();
                img_btm1.setImageResource(R.mipmap.icon_dynamic);
            }
        }
        if (img_btm2 != null) {
            if (tabImgBeanList != null && tabImgBeanList.size() == 4) {
                img_btm2.loadUrl(tabImgBeanList.get(2).getUrl());
            } else {
                img_btm2.clearColorFilter();
                img_btm2.setImageResource(R.mipmap.icon_dynamic);
            }
        }
        if (img_mine != null) {
            if (tabImgBeanList.size() == 4) {
                img_mine.loadUrl(tabImgBeanList.get(3).getUrl());
            } else if (tabImgBeanList.size() == 3) {
                img_mine.loadUrl(tabImgBeanList.get(2).getUrl());
            } else {
                img_mine.clearColorFilter();
                img_mine.setImageResource(R.mipmap.icon_mine);
            }
        }
        if (tv_home != null) {
            tv_home.setTextColor(ContextCompat.getColor(context, R.color.colorGray01));
        }
        if (tv_btm1 != null) {
            tv_btm1.setTextColor(ContextCompat.getColor(context, R.color.colorGray01));
        }
        if (tv_btm2 != null) {
            tv_btm2.setTextColor(ContextCompat.getColor(context, R.color.colorGray01));
        }
        if (tv_mine != null) {
            tv_mine.setTextColor(ContextCompat.getColor(context, R.color.colorGray01));
        }
    }

    @Override
    public void goShopActivity(String url) {
        ShopActivity2.start(this, url);
    }

    @Override
    public void goToDynamicFragment() {
        // Simulates a tap on btm2, so the live link opens exactly as a user tap would.
        linear_btm2.performClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //推送进入
        boolean isFromNotification = intent.getBooleanExtra("isFromNotification", false);
        String toLink = intent.getStringExtra("url");
        if (isFromNotification) {
            if (toLink != null) {
                ShopActivity2.start(this, toLink);
            } else {
                Intent intent1 = new Intent(context, IMActivityRxJava.class);
                intent1.putExtra("data", intent.getStringExtra("data"));
                intent1.putExtra("isFromNotification", true);
                this.startActivityForResult(intent1, 20);
            }
        } else {
            linear_home.performClick();
            toDetail();
        }
    }


    Vibrator vibrator;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveShowRedDot(ObserverUpdate observerUpdate) {
        // Only type 5 is handled. Each home fragment is updated in its own try, so a failure in
        // one still lets the other update and the phone vibrate.
        switch (observerUpdate.getType()) {
            case 5:
                try {
                    if (homeFragment3 != null) {
                        homeFragment3.showRedPoint("您收到一条新消息", observerUpdate.getTimeStamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (vLayoutHomeFragment != null) {
                        vLayoutHomeFragment.showRedPoint();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (vibrator != null) {
                    /* 开启震动 ，落地为毫秒(毫秒为震动时间) */
                    vibrator.vibrate(40);
                }
                break;
        }
    }

    @Override
    public void toast(String text) {
        showToast(text);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-permission request from getAppVersion is handled here. If granted, the
        // pending update downloads. If denied and PermissionUtils.isRejected returns false, a
        // toast is shown and the app permission settings open. Exceptions go to CrashReport.
        if (requestCode == Api.REQUEST_CODE_PERMISSION_WRITE) {//安装apk
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();
                } else if (!PermissionUtils.isRejected(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(context, getString(R.string.str_write_permission_refuse), Toast.LENGTH_SHORT).show();
                    CommonUtils.intentPermissionActivity(this);//跳转到APP权限详情设置
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    @Override
    public void onExit() {
        exitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription taken in initMainView.
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acts only on the first key-down, ignoring auto-repeats. The back key is always
            // consumed, so the activity is never finished by it.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if (theCurrentVersionIsLightweight) {
                    // In lightweight mode the embedded ShopFragment handles back. Otherwise
                    // exitApp moves the user to the home screen.
                    shopFragment.onBackClick();
                } else {
                    exitApp();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private int count = 0;
    private long exitTime = 0;

    private void exitApp() {
        // Starts the launcher's home screen instead of finishing, so this activity stays alive in
        // the background.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
}
