/*
 * Binds each PersonMsgBean to an item_person_msg row: the avatar is loaded from its url, then
 * nickname, last content and add_time fill the text views.
 */
package com.fenrelin.msg

import com.ally.libres.FaceBookImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R

class PersonMsgAdapter(data: List<PersonMsgBean>) : BaseQuickAdapter<PersonMsgBean, BaseViewHolder>(R.layout.item_person_msg, data) {
    override fun convert(helper: BaseViewHolder, item: PersonMsgBean) {
        helper.getView<FaceBookImageView>(R.id.msg_avatar).loadUrl(item.avatar)
        // add_time is shown as the raw string, with no formatting.
        helper.setText(R.id.msg_name, item.nickname).setText(R.id.msg_content, item.content).setText(R.id.msg_time, item.add_time)
    }
}
