/*
 * Binds RecomendBean items into item_dynamic cells and routes their clicks. A cell tap opens
 * VideoDetailActivity when thumb.is_video is "1" and DynamicDetailActivity otherwise, and the lpd
 * block opens ShopActivity2 with custom_link. Each bind sets the counts, the converted title, the
 * Glide cover (or a placeholder when empty), the like icon and the video marker.
 */
package com.fenrelin.dynamic.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.fenrelin.dynamic.DynamicDetailActivity
import com.fenrelin.dynamic.VideoDetailActivity
import com.fenrelin.dynamic.entity.RecomendBean
import com.fenrelin.shop.ShopActivity2
import com.mdem.emotionlib.util.SpanStringUtils

/** Materials in item_dynamic cells; a tap opens the material (a video in VideoDetailActivity). */
class MaterialListAdapter(private val activity: Activity, list: List<RecomendBean>) : BaseQuickAdapter<RecomendBean, BaseViewHolder>(R.layout.item_dynamic, list) {
    init {
        // data is the adapter's current list, so the clicked position maps to the item bound at
        // that row.
        setOnItemClickListener { _, _, position ->
            val item = data[position]
            if (item.thumb.is_video == "1") VideoDetailActivity.start(activity, item.id, item.custom_link)
            else DynamicDetailActivity.start(activity, item.id, item.custom_link)
        }
    }

    override fun convert(helper: BaseViewHolder, item: RecomendBean) {
        helper.setText(R.id.zcnum, item.like_num).setText(R.id.cnum, item.comment_num)
        val title = helper.getView<TextView>(R.id.ct)
        title.text = SpanStringUtils.convertEmotionString(activity, title, item.title)
        val img = helper.getView<ImageView>(R.id.fcb)
        // The placeholder is set explicitly for an empty cover so that a recycled cell does not
        // keep the previous item's picture.
        if (item.thumb.cover.isNullOrEmpty()) img.setImageResource(R.mipmap.ic_dt_nullbg) else Glide.with(activity).load(item.thumb.cover).into(img)
        helper.setImageResource(R.id.dzimg, if (item.is_do_like == "0") R.mipmap.ic_dz else R.mipmap.ic_dz_blue)
        helper.getView<View>(R.id.imgvideo).visibility = if (item.thumb.is_video == "1") View.VISIBLE else View.GONE
        helper.getView<View>(R.id.lpd).apply {
            visibility = if (item.custom_link.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The listener is set even when the block is hidden, and a hidden view receives no
            // taps.
            setOnClickListener { ShopActivity2.start(activity, item.custom_link) }
        }
    }
}
