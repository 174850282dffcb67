/*
 * Binds each recommended post in the detail screen's staggered list to a card showing its cover,
 * title, like and comment counts, like state and video badge. Cover height comes from the post's
 * cover size and the activity's viewWidth, so cards in a column take their images' proportions.
 * Taps open the shop link, a video or post detail screen, or send a like toggle through the
 * activity's presenter with the row position.
 */
package com.fenrelin.dynamic

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrelin.R
import com.fenrelin.dynamic.entity.RecomendBean
import com.fenrelin.shop.ShopActivity2
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.mdem.emotionlib.util.SpanStringUtils
import com.qbafb.ibrarybasic.DensityUtil
import com.qbafb.ibrarybasic.ThemeUtils
import com.qbafb.ibrarybasic.glide.GlideApp
import com.qbafb.ibrarybasic.glide.GlideRoundTransform
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import com.qbafb.ibrarybasic.vlayout.CustomStaggeredHelper

class DynamicRecommendAdapter(
    private val activity: DynamicDetailActivity, private val tjListHelper: CustomStaggeredHelper,
    context: Context, list: ArrayList<RecomendBean>
) : BaseDelegateAdapter<RecomendBean>(context, tjListHelper, R.layout.item_dynamic, list, 5) {
    /**
     * Runs for each visible row and rebinds every view and listener, so no state from a recycled
     * row carries over.
     */
    override fun convert(holder: BaseViewHolder, item: RecomendBean, position: Int) {
        val layout = holder.getView<LinearLayout>(R.id.lpd)
        layout.setOnClickListener {
            ShopActivity2.start(activity, item.custom_link)
        }
        holder.setText(R.id.zcnum, item.like_num)
            .setText(R.id.cnum, item.comment_num)
        ThemeUtils.setThemeColorLeftCorner(activity.context, layout)//父控件背景

        // The 173dp size is used only as the square height for posts without a cover.
        val vdImgWidth = DensityUtil.dip2px(activity.context, 173F)

        // Cover height follows the cover's aspect ratio at the column width
        val height = if (TextUtils.isEmpty(item.thumb.cover)) {
            vdImgWidth.toFloat()
        } else {
            // Blank sizes become "0" so toFloat gets a number; a 0 then yields a ratio of 0,
            // Infinity or NaN, which the check below turns into a square cover.
            val coverWidth = if (item.thumb.cover_width == "") {
                "0"
            } else {
                item.thumb.cover_width
            }
            val coverHeight = if (item.thumb.cover_height == "") {
                "0"
            } else {
                item.thumb.cover_height
            }
            // For example, width "600" and height "800" give 0.75; with viewWidth 360 the height
            // is 360 / 0.75 = 480.
            val aspectRatio = coverWidth.toFloat() / coverHeight.toFloat()

            // While viewWidth is still null, the height falls back to 0. A zero size gives no
            // ratio, so that cover is shown square.
            activity.viewWidth?.let {
                if (aspectRatio > 0f && aspectRatio.isFinite()) it / aspectRatio else it
            } ?: kotlin.run {
                0f
            }
        }
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height.toInt()
        )
        val img = holder.getView<ImageView>(R.id.fcb)
        img.layoutParams = layoutParams
        // FIT_XY stretches the image to exactly the computed size, so the card keeps the cover's
        // proportions even before it loads.
        img.scaleType = ImageView.ScaleType.FIT_XY
        if (TextUtils.isEmpty(item.thumb.cover)) {
            GlideApp.with(activity.context).load(R.mipmap.ic_dt_nullbg).into(img)
        } else {
            GlideApp.with(activity.context)
                .load(item.thumb.cover)
                .apply(RequestOptions.bitmapTransform(GlideRoundTransform(activity.context)))
                .into(img)
        }
        val title = holder.getView<TextView>(R.id.ct)
        title.text = SpanStringUtils.convertEmotionString(activity.context, title, item.title)

        val dz = holder.getView<ImageView>(R.id.dzimg)
        // A value of "1" shows the blue icon in the theme colour; any other value shows the plain
        // icon tinted grey.
        if (item.is_do_like == "1") {
            dz.setImageResource(R.mipmap.ic_dz_blue)
            ThemeUtils.setThemeColor(activity.context, dz)
        } else {
            dz.setImageResource(R.mipmap.ic_dz)
            ThemeUtils.setThemeColor(activity.context, dz, "#999999")
        }

        val imgvideo = holder.getView<ImageView>(R.id.imgvideo)
        imgvideo.visibility = if (item.thumb.is_video == "1") View.VISIBLE else View.GONE


        // Video posts open VideoDetailActivity, all others open a new DynamicDetailActivity, both
        // with the post id and custom_link.
        holder.itemView.setOnClickListener {
            if (item.thumb.is_video == "1") {
                VideoDetailActivity.start(activity, item.id, item.custom_link)
            } else {
                DynamicDetailActivity.start(activity, item.id, item.custom_link)
            }
        }
        val lldz = holder.getView<LinearLayout>(R.id.lldz)
        lldz.setOnClickListener {
            // An is_do_like of "0" sends "add", any other value sends "del"; the row position is
            // passed along with the post id.
            activity.presenter.dzRecommond(
                item.id, "material",
                if (item.is_do_like == "0") "add" else "del",
                position
            )
        }
    }


}
