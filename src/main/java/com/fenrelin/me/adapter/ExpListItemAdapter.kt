/*
 * Binds each task to a row showing its title, the experience it gives and its state. The daily
 * task adapter reuses this class unchanged.
 */
package com.fenrelin.me.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.fenrelin.me.entity.ExpBean

/**
 * The base tasks of the experience screen: title, the experience a task gives and whether it is done.
 */
open class ExpListItemAdapter(context: Context?, data: List<ExpBean.TaskBean>) :
    BaseQuickAdapter<ExpBean.TaskBean, BaseViewHolder>(R.layout.item_exp_task, data) {

    override fun convert(helper: BaseViewHolder, item: ExpBean.TaskBean) {
        helper.setText(R.id.tv_task_title, item.title)
            .setText(R.id.tv_task_exp, "+" + item.exp + "经验")
            .setText(R.id.tv_task_state, if (item.is_do == "1") "已完成" else "去完成")
    }
}
