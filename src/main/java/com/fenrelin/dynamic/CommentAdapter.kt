/*
 * Renders each CommentBean with bindRow and writes the clicked comment's state into
 * DynamicDetailActivity fields for the activity to use later. A row tap sets the reply target and
 * opens the keyboard. A like tap records clickPos and calls the presenter's dz. The reply link
 * passes both the comment id and the material id.
 */
package com.fenrelin.dynamic

import android.content.Context
import android.content.Intent
import android.view.View
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.fenrelin.application.Api
import com.fenrelin.dynamic.adapter.bindRow
import com.fenrelin.dynamic.entity.CommentBean
import com.fenrelin.other.PersonInfoActivity
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import kotlinx.android.synthetic.main.activity_dynamic_detail.panel_root
import kotlinx.android.synthetic.main.activity_dynamic_detail.send_edt

/**
 * The first comments (view type 2). A tap makes the comment the reply target; the like count,
 * the reply link (CommentDetailActivity, request 22) and the avatar act on it.
 */
class CommentAdapter(private val activity: DynamicDetailActivity, helper: LayoutHelper, context: Context, list: ArrayList<CommentBean>) :
    BaseDelegateAdapter<CommentBean>(context, helper, R.layout.item_dynamic_detail, list, 2) {
    override fun convert(holder: BaseViewHolder, data: CommentBean, position: Int) {
        bindRow(holder, data.author_img, data.author_nickname, data.create_time, data.content, data.like_num, data.is_do_like, data.reply_num)
        holder.itemView.setOnClickListener {
            // Both pid and p_one_id get this comment's id, and replyClickPos keeps the tapped
            // row's position for the activity.
            activity.pid = data.id
            activity.p_one_id = data.id
            activity.replyClickPos = position
            activity.send_edt.requestFocus()
            // Focus is requested first so the keyboard opens on send_edt inside panel_root; the
            // hint then names the comment's author.
            KPSwitchConflictUtil.showKeyboard(activity.panel_root, activity.send_edt)
            activity.send_edt.hint = "回复" + data.author_nickname + "："
        }
        holder.getView<View>(R.id.tv_like_num).setOnClickListener {
            // clickPos and isDzComment are set before the request so the activity knows which row,
            // and which kind of like, the presenter's reply belongs to.
            activity.clickPos = position
            activity.isDzComment = true
            // Only is_do_like "0" sends add; any other value, null included, sends del.
            activity.presenter.dz(data.id, "comment", if (data.is_do_like == "0") "add" else "del")
        }
        holder.getView<View>(R.id.tv_more_reply).setOnClickListener {
            activity.clickPos = position
            activity.startActivityForResult(Intent(activity, CommentDetailActivity::class.java)
                .putExtra("id", data.id).putExtra("material_id", activity.materialId), Api.REQUEST_CODE_CommentDetailActivity)
        }
        holder.getView<View>(R.id.img_avatar).setOnClickListener {
            // A user_id of "0" opens no profile.
            if (data.user_id != "0") PersonInfoActivity.start(activity, data.user_id)
        }
    }
}
