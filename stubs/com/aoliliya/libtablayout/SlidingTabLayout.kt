// Replacement for the libtablayout tab library's SlidingTabLayout: a scrolling row of tabs over a
// ViewPager's pages, text tabs (selected one in the select colour) or, where the icon-button flag
// is "1", image tabs (selected / unselected urls), and an indicator line under the selected tab.
package com.aoliliya.libtablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.aoliliya.libtablayout.utils.ImgLoader

class SlidingTabLayout(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    private val tabs = LinearLayout(context)
    private val paint = Paint()
    private var pager: ViewPager? = null
    private var selectColor = Color.BLACK
    private var iconButton: List<String> = emptyList()
    private var icons: List<String> = emptyList()
    private var unselectIcons: List<String> = emptyList()
    private var loader = ImgLoader()

    init {
        isFillViewport = true
        setWillNotDraw(false)
        addView(tabs, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setTextSelectColor(color: Int) {
        selectColor = color
        update()
    }

    fun setIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setIconButton(flags: List<String>) {
        iconButton = flags
    }

    fun setImageLoader(loader: ImgLoader) {
        this.loader = loader
    }

    fun setViewPager(vp: ViewPager, selectIcons: List<String>, unselectIcons: List<String>) {
        pager = vp
        icons = selectIcons
        this.unselectIcons = unselectIcons
        tabs.removeAllViews()
        // A pager without an adapter fails here with a NullPointerException, while the library
        // throws IllegalStateException when the pager or its adapter is null.
        val pages = vp.adapter!!
        for (i in 0 until pages.count) {
            val tab = if (iconButton.getOrNull(i) == "1") ImageView(context).apply {
                contentDescription = pages.getPageTitle(i)
                minimumWidth = (resources.displayMetrics.density * 64).toInt()
            } else TextView(context).apply {
                text = pages.getPageTitle(i)
                gravity = Gravity.CENTER
                setPadding(30, 0, 30, 0)
            }
            tab.setOnClickListener { vp.currentItem = i }
            tabs.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        // Only page selection is followed. The indicator jumps to the new tab instead of sliding
        // with the scroll offset, and the row is not scrolled to bring the selected tab into view,
        // as the library does.
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = update()
        })
        update()
    }

    private fun update() {
        val current = pager?.currentItem ?: return
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i)
            // Unselected text is always gray because this stub has no unselected-colour setter,
            // unlike the library.
            if (tab is TextView) tab.setTextColor(if (i == current) selectColor else Color.GRAY)
            else loader.load(tab as ImageView, (if (i == current) icons else unselectIcons)[i])
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = tabs.getChildAt(pager?.currentItem ?: return) ?: return
        // The indicator is a fixed 6 pixels tall, not scaled by density, while the library's
        // default line is 2dp.
        canvas.drawRect(tab.left.toFloat(), height - 6f, tab.right.toFloat(), height.toFloat(), paint)
    }
}
