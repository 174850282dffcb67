/*
 * Renders each MyCommentBean through bindRow with likeNum, isDoLike and more all null. The like
 * block and reply link are therefore hidden, and the unseen like icon takes its blue branch. Only
 * the avatar reports child clicks.
 */
package com.fenrelin.dynamic.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.fenrelin.dynamic.entity.MyCommentBean

/** Replies to the user's comments; the avatar is a child click. */
class MyCommentAdapter(context: Context, list: List<MyCommentBean>) : BaseQuickAdapter<MyCommentBean, BaseViewHolder>(R.layout.item_dynamic_detail, list) {
    override fun convert(helper: BaseViewHolder, item: MyCommentBean) {
        bindRow(helper, item.author_img, item.author_nickname, item.create_time, item.content, null, null, null)
        helper.addOnClickListener(R.id.img_avatar)
    }
}
