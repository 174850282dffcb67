/*
 * Binds the single DynamicDetailBean at the top of the material detail list. The title and time
 * are set directly, and the content goes through SpanStringUtils.convertEmotionString. Each image
 * URL becomes one NineGridView entry. The lpd block shows only when custom_link has text, and its
 * clicks go to the activity itself.
 */
package com.fenrelin.dynamic

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.ally.libres.ninegrid.ImageInfo
import com.ally.libres.ninegrid.NineGridView
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.NineGridViewClickAdapter
import com.fenrelin.R
import com.fenrelin.dynamic.entity.DynamicDetailBean
import com.mdem.emotionlib.util.SpanStringUtils
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter

/** The material itself (view type 1): title, time, text, images and the custom-link block (lpd). */
class HeadAdapter(private val activity: DynamicDetailActivity, helper: LayoutHelper, context: Context, list: ArrayList<DynamicDetailBean>) :
    BaseDelegateAdapter<DynamicDetailBean>(context, helper, R.layout.item_detail_head, list, 1) {
    override fun convert(holder: BaseViewHolder, data: DynamicDetailBean, position: Int) {
        holder.setText(R.id.tv_head_title, data.title).setText(R.id.tv_time, data.create_time)
        val content = holder.getView<TextView>(R.id.tv_content)
        content.text = SpanStringUtils.convertEmotionString(activity, content, data.content)
        val images = ArrayList<ImageInfo>()
        // Only bigImageUrl is set on each ImageInfo; an empty images list gives the grid no
        // entries.
        for (i in data.images) images.add(ImageInfo().apply { bigImageUrl = i.url })
        holder.getView<NineGridView>(R.id.ngv).setAdapter(NineGridViewClickAdapter(activity, images))
        val lpd = holder.getView<View>(R.id.lpd)
        lpd.visibility = if (data.custom_link.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The listener is set whether or not the block is shown, and passing the activity here
        // requires DynamicDetailActivity to be a View.OnClickListener.
        lpd.setOnClickListener(activity)
    }
}
