/*
 * Binds recommended friends to rows with avatar, name and follow state. Exactly one of the two
 * follow views is visible per row.
 */
package com.fenrelin.me.adapter

import android.content.Context
import com.ally.libres.FaceBookImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrelin.R
import com.fenrelin.other.entity.RecomFriendsBean

/**
 * Recommended friends: wgz (follow) shows while is_mutual is not "1", yg (followed) once it is.
 */
class HonListAdapter(context: Context?, data: List<RecomFriendsBean>) :
    BaseQuickAdapter<RecomFriendsBean, BaseViewHolder>(R.layout.item_hon, data) {

    override fun convert(helper: BaseViewHolder, item: RecomFriendsBean) {
        // The avatar image view loads the url itself.
        helper.getView<FaceBookImageView>(R.id.hon_avatar).loadUrl(item.headimgurl)
        helper.setText(R.id.hon_name, item.nickname)
            .setVisible(R.id.wgz, item.is_mutual != "1")
            .setVisible(R.id.yg, item.is_mutual == "1")
        // Registers both views, so the adapter's child click listener receives taps on whichever
        // one is visible.
        helper.addOnClickListener(R.id.wgz)
        helper.addOnClickListener(R.id.yg)
    }
}
