/*
 * Binds each subordinate to a row showing avatar, nickname and level.
 */
package com.fenrelin.me.adapter

import com.ally.libres.FaceBookImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.fenrelin.me.entity.SubordinateBean

class SubordinateAdapter(data: List<SubordinateBean>) :
    BaseQuickAdapter<SubordinateBean, BaseViewHolder>(R.layout.item_subordinate, data) {

    override fun convert(helper: BaseViewHolder, item: SubordinateBean) {
        helper.getView<FaceBookImageView>(R.id.sub_avatar).loadUrl(item.avatar)
        // A level of "3" is shown as "LV.3".
        helper.setText(R.id.sub_name, item.nickname).setText(R.id.sub_level, "LV." + item.level)
    }
}
