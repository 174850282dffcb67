/*
 * The login screen's view: parsed display settings arrive through its one method.
 */
package com.fenrelin.start.iview;

import com.fenrelin.base.IBaseView;
import com.fenrelin.start.entity.DisplaySetBean;

public interface LoginIView extends IBaseView {
    void getDisplaySetDataAndNotifyUI(DisplaySetBean displaySetBean);
}
