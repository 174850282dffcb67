/*
 * Binds ShareBean items into list rows. Each row gets a four-image grid built from the item's
 * image URLs, a year, month and day date column, a shortened title, and a comment and like count
 * line. The item's goneYear and goneDate flags decide which date parts show, and a row dated today
 * shows 今天 in place of the month and day.
 */
package com.fenrelin.me.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ally.libres.ninegrid.FourGridView
import com.ally.libres.ninegrid.ImageInfo
import com.fenrelin.NineGridViewClickAdapter
import com.fenrelin.R
import com.fenrelin.me.entity.ShareBean
import com.fenrelin.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qbafb.ibrarybasic.TimeUtils

class ShareAdapter private constructor(
    layoutId: Int,
    datas: List<ShareBean>
) :
    BaseQuickAdapter<ShareBean, BaseViewHolder>(layoutId, datas) {

    /**
     * Only the public constructor sets this. convert passes it to the grid adapter, so an instance
     * built without it would fail on the first bind.
     */
    private  lateinit var context: Activity

    private  lateinit var datas:ArrayList<ShareBean>

    constructor(
        layoutId: Int,
        datas: ArrayList<ShareBean>,
        context: Activity
    ) : this(layoutId, datas){
        this.context=context
        this.datas=datas
    }

    override fun convert(helper: BaseViewHolder, item: ShareBean) {
        val imageInfo = ArrayList<ImageInfo>()
        imageInfo.clear()
        for (i in item.images) {
            val info = ImageInfo()
            info.bigImageUrl = i.url
            imageInfo.add(info)
        }
        // Each bind creates a new grid adapter whose ImageInfo entries carry only bigImageUrl.
        val adapter = NineGridViewClickAdapter(
            context,
            imageInfo

        )

        val gv = helper.getView<FourGridView>(R.id.four_gd)
        gv.setAdapter(adapter)

        val tv_year=helper.getView<TextView>(R.id.tv_year)
        tv_year.text = item.year+"年"

        val month=helper.getView<TextView>(R.id.month)
        month.text = item.month+"月"

        val day=helper.getView<TextView>(R.id.day)
        day.text = item.day

        val tt=helper.getView<TextView>(R.id.tt)
        // Titles are cut to 29 characters when the item has images and to 41 when it has none.
        if (item.images.size>0){
            tt.text= CommonUtils.subString(item.title,29)
        }else{
            tt.text= CommonUtils.subString(item.title,41)
        }

        val num=helper.getView<TextView>(R.id.num)
        num.text = "评论 " + item.comment_num + " · 点赞 " + item.like_num


        if (item.goneYear){
            tv_year.visibility = View.GONE
        }else{
            tv_year.visibility = View.VISIBLE
        }

        // INVISIBLE keeps the month and day slots' space in the layout, while the year uses GONE
        // and gives up its space.
        if (item.goneDate){
            month.visibility = View.INVISIBLE
            day.visibility = View.INVISIBLE
        }else{
            month.visibility = View.VISIBLE
            day.visibility = View.VISIBLE
        }

        // Items dated today show "今天" instead of the month and day
        if (item.year==TimeUtils.getSysYear().toString()&&item.month==(if (TimeUtils.getSysMonth()<10) "0${TimeUtils.getSysMonth()}" else "${TimeUtils.getSysMonth()}")&&item.day==TimeUtils.getSysDay().toString()){
            // The today check compares month as a two-digit string, so system month 3 matches
            // "03". Year and day are compared against plain toString values.
            month.visibility = View.GONE
            day.text = "今天"
        }else {
            // A recycled row may still have the month GONE from the today branch, so it is shown
            // again unless goneDate hides it.
            if (!item.goneDate){
                month.visibility = View.VISIBLE
            }
            day.text = item.day
        }
    }

}
