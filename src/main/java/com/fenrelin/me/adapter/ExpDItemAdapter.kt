/*
 * Binds each experience log entry to a row showing its title, time and gained experience.
 */
package com.fenrelin.me.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.fenrelin.me.entity.ExpLogBean

class ExpDItemAdapter(context: Context?, data: List<ExpLogBean.ItemsBean>) :
    BaseQuickAdapter<ExpLogBean.ItemsBean, BaseViewHolder>(R.layout.item_exp_log, data) {

    override fun convert(helper: BaseViewHolder, item: ExpLogBean.ItemsBean) {
        // Prefixes a plus sign to the experience, so "5" is shown as "+5".
        helper.setText(R.id.tv_log_title, item.title)
            .setText(R.id.tv_log_time, item.add_time)
            .setText(R.id.tv_log_exp, "+" + item.exp)
    }
}
