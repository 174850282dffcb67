/*
 * Shows one footer row whose text is str_all_comment filled with the activity's commentNum. The
 * count is read at bind time, so the row must be rebound after it changes. A tap opens
 * AllCommentActivity with the materialId extra; the String item itself is never shown.
 */
package com.fenrelin.dynamic

import android.content.Context
import android.content.Intent
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter

/** The "all N comments" row (view type 3), opening AllCommentActivity. */
class MoreCommentAdapter(private val activity: DynamicDetailActivity, helper: LayoutHelper, list: ArrayList<String>, context: Context) :
    BaseDelegateAdapter<String>(context, helper, R.layout.item_more_comment, list, 3) {
    override fun convert(holder: BaseViewHolder, data: String, position: Int) {
        holder.setText(R.id.tv_more_comment, activity.getString(R.string.str_all_comment, activity.commentNum))
        holder.itemView.setOnClickListener {
            activity.startActivity(Intent(activity, AllCommentActivity::class.java).putExtra("materialId", activity.materialId))
        }
    }
}
