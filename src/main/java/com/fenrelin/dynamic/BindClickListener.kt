/*
 * Sends any click, whatever view it comes from, to DynamicDetailActivity.oneKeyShare; the listener
 * keeps no state of its own.
 */
package com.fenrelin.dynamic

import android.view.View

/** The one-key share dialog's listener: shares the detail's images and text. */
class BindClickListener(private val activity: DynamicDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.oneKeyShare()
    }
}
