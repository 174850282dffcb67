// Replacement for the libtablayout tab library's image loader: loads a tab's icon url with Glide.
package com.aoliliya.libtablayout.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

class ImgLoader {
    fun load(view: ImageView, url: String) {
        Glide.with(view.context).load(url).into(view)
    }
}
