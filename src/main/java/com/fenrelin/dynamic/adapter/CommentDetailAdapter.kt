/*
 * Renders a comment's replies with bindRow and passes null as more, so the reply link is always
 * hidden. A reply with a reply_nickname is prefixed with 回复@ plus that name and a colon. Clicks on
 * lz and img_avatar go to the adapter's child-click listener.
 */
package com.fenrelin.dynamic.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.fenrelin.dynamic.entity.CommentDetailBean

/** The replies under a comment; the like block and avatar are child clicks. */
class CommentDetailAdapter(context: Context, list: List<CommentDetailBean.ChildrenBean>) :
    BaseQuickAdapter<CommentDetailBean.ChildrenBean, BaseViewHolder>(R.layout.item_dynamic_detail, list) {
    override fun convert(helper: BaseViewHolder, item: CommentDetailBean.ChildrenBean) {
        val content = if (item.reply_nickname.isNullOrEmpty()) item.content else "回复@" + item.reply_nickname + "：" + item.content
        bindRow(helper, item.author_img, item.author_nickname, item.create_time, content, item.like_num, item.is_do_like, null)
        helper.addOnClickListener(R.id.lz).addOnClickListener(R.id.img_avatar)
    }
}
