/*
 * Shows the single title row above the recommendation list. It binds no text from its data; a tap
 * on the row opens TJActivity with the activity's materialId as "material_id".
 */
package com.fenrelin.dynamic

import android.content.Context
import android.content.Intent

import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.fenrelin.R
import com.fenrelin.other.TJActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter

class TjTitleAdapter(
    private val activity: DynamicDetailActivity, private val tjTitleHelper: SingleLayoutHelper,
    private val lists: ArrayList<String>,
    context: Context
) : BaseDelegateAdapter<String>(
    context, tjTitleHelper, R.layout.layout_tj_title,
    lists, 4
) {

    /**
     * The data string and position are not read; only the click listener is set.
     */
    override fun convert(holder: BaseViewHolder, data: String, position: Int) {
        holder.itemView.setOnClickListener {
            activity.startActivity(
                Intent(activity, TJActivity::class.java)
                    .putExtra("material_id", activity.materialId)
            )
        }
    }

}
