/*
 * Callbacks the main screen implements so MainPresenter can hand it parsed server results and
 * layout choices. In MainPresenter, each method here is called from a single request handler, and
 * toast comes from IBaseView.
 */
package com.fenrelin;

import com.fenrelin.base.IBaseView;
import com.fenrelin.wechatutil.AppVersionBean;

import java.util.List;

public interface MainIView extends IBaseView {
    void showBindView(boolean isBind);
    void initDefault();
    void initModel();
    void getTabImgList(List<IndexSetBean.MenuSettingBean> list);
    void  theCurrentVersionIsLightweight();
    void  theCurrentVersionIsStandard();
    void  goShopActivity(String url);
    void  getLoggdDataAndJudge(LoggedSyncBean bean);
    void getAppVersion(AppVersionBean bean);
    void  appUsable();
    void showLiveTab(boolean isBind);
}
