/*
 * Switches the comment bar of DynamicDetailActivity as the soft keyboard appears and disappears.
 * Showing the keyboard hides the linnum row and shows plus_iv; hiding it restores them, unless the
 * panel_root panel is open while send_edt lacks focus. When the panel is closed and send_edt is
 * empty, the reply target is also cleared.
 */
package com.fenrelin.dynamic

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout

import com.fenrelin.R
import com.fenrelin.util.SoftBoardListenerUtil

class DynamicSoftBoardListener(private val activity: DynamicDetailActivity) :
    SoftBoardListenerUtil.OnSoftKeyBoardChangedListener {
    override fun onShow(showHeight: Int) {
        activity.findViewById<LinearLayout>(R.id.linnum).visibility = View.GONE
        activity.findViewById<RelativeLayout>(R.id.plus_iv).visibility = View.VISIBLE
    }

    override fun onHide(hideHeight: Int) {
        if (activity.findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root).visibility != View.GONE) {
            // With the panel open and focus elsewhere, the method returns and the bar stays as it
            // is.
            if (!activity.findViewById<EditText>(R.id.send_edt).hasFocus()) return
            // Closes the open panel together with the keyboard before the bar is switched back.
            KPSwitchConflictUtil.hidePanelAndKeyboard(activity.findViewById(R.id.panel_root))
            // The bar is restored only while btn_send is hidden; if it is shown, plus_iv and
            // btn_send stay visible.
            if (activity.findViewById<TextView>(R.id.btn_send).visibility == View.GONE) {
                activity.findViewById<LinearLayout>(R.id.linnum).visibility = View.VISIBLE
                activity.findViewById<RelativeLayout>(R.id.plus_iv).visibility = View.GONE
            }
        } else {
            if (activity.findViewById<TextView>(R.id.btn_send).visibility == View.GONE) {
                // With send_edt empty, pid and p_one_id go back to "0" and the default hint is
                // restored.
                if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.send_edt).text)) {
                    activity.pid = "0"
                    activity.p_one_id = "0"
                    activity.findViewById<EditText>(R.id.send_edt).hint =
                        activity.getString(R.string.str_say_something)
                }
                activity.findViewById<LinearLayout>(R.id.linnum).visibility = View.VISIBLE
                activity.findViewById<RelativeLayout>(R.id.plus_iv).visibility = View.GONE
            }
        }
    }
}
