/*
 * Holds bindRow, the row filler shared by every adapter using item_dynamic_detail, and
 * CommentListAdapter, which feeds each CommentBean through it. bindRow loads the avatar, sets the
 * texts and the converted content, and hides the like block or the reply link as its arguments
 * say. It also picks the like icon from isDoLike.
 */
package com.fenrelin.dynamic.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ally.libres.FaceBookImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.fenrelin.dynamic.entity.CommentBean
import com.mdem.emotionlib.util.SpanStringUtils
import com.qbafb.ibrarybasic.ThemeUtils

/** Fills an item_dynamic_detail row; a null likeNum hides the like block, an empty more the reply link. */
internal fun bindRow(h: BaseViewHolder, avatar: String?, name: String?, time: String?, content: String?, likeNum: String?, isDoLike: String?, more: String?) {
    val ctx = h.itemView.context
    h.getView<FaceBookImageView>(R.id.img_avatar).loadUrl(avatar)
    // TextView.setText with null shows empty text, so missing fields leave blanks instead of
    // failing.
    h.setText(R.id.tv_name, name).setText(R.id.tv_time, time).setText(R.id.tv_like_num, likeNum).setText(R.id.tv_more_reply, more)
    val tv = h.getView<TextView>(R.id.tv_content)
    tv.text = SpanStringUtils.convertEmotionString(ctx, tv, content)
    h.getView<View>(R.id.lz).visibility = if (likeNum == null) View.GONE else View.VISIBLE
    h.getView<View>(R.id.tv_more_reply).visibility = if (more.isNullOrEmpty()) View.GONE else View.VISIBLE
    val dz = h.getView<ImageView>(R.id.img_dz)
    // Only "0" counts as not liked and gets the grey icon tinted #999999; any other value, null
    // included, gets the blue icon in the theme color.
    if (isDoLike == "0") {
        dz.setImageResource(R.mipmap.ic_dz)
        ThemeUtils.setThemeColor(ctx, dz, "#999999")
    } else {
        dz.setImageResource(R.mipmap.ic_dz_blue)
        ThemeUtils.setThemeColor(ctx, dz)
    }
}

/** A material's comments; avatar, like count and reply link are child clicks. */
class CommentListAdapter(layoutId: Int, list: List<CommentBean>, context: Context) : BaseQuickAdapter<CommentBean, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        bindRow(helper, item.author_img, item.author_nickname, item.create_time, item.content, item.like_num, item.is_do_like, item.reply_num)
        helper.addOnClickListener(R.id.img_avatar).addOnClickListener(R.id.tv_like_num).addOnClickListener(R.id.tv_more_reply)
    }
}
