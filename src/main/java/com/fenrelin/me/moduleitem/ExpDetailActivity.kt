/*
 * Experience-detail screen that sets a title and a collapsing toolbar with transparent scrims and
 * hosts a single ExpDeFragment tab in a ViewPager. It separately requests page 1 of the same
 * experience log only to show the total exp value in the header. The list itself is loaded by the
 * fragment, so the header and the list make independent calls to the same endpoint.
 */
package com.fenrelin.me.moduleitem

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ally.libres.R
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseActivity
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.dynamic.adapter.SDViewPagerAdapter
import com.fenrelin.network.ICallBack
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.qbafb.ibrarybasic.ThemeUtils

import org.json.JSONObject

class ExpDetailActivity : BaseActivity() {
    private var tv_title: TextView? = null
    override fun onNetStatusChange(netStatus: Boolean) {
    }

    override fun initView() {
        tv_title = findViewById(R.id.tv_title)
        if (tv_title != null)
            tv_title?.text = "经验值明细"

        val collapsingToolbarLayout: CollapsingToolbarLayout=findViewById(com.fenrelin.R.id.collaps)

        // Transparent scrims and a transparent expanded title keep the header background visible
        // while collapsing; only the collapsed title shows, in white.
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(context,com.fenrelin.R.color.colorTrans))
        collapsingToolbarLayout.setContentScrimResource(com.fenrelin.R.color.colorTrans)
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(context,com.fenrelin.R.color.colorTrans))
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE)

        findViewById<TextView>(com.fenrelin.R.id.expvalue).setTextColor(ThemeUtils.getThemeColor(context))

    }

    override fun initData() {

        val fragmentlist = ArrayList<Fragment>()
        fragmentlist.add(ExpDeFragment())
        // One title is added for the one fragment, so both lists handed to the pager adapter have
        // the same length.
        titles.add("经验值收入")
        val adapter = SDViewPagerAdapter(supportFragmentManager, fragmentlist, titles)
        findViewById<ViewPager>(com.fenrelin.R.id.vp).adapter = adapter
        findViewById<ViewPager>(com.fenrelin.R.id.vp).setCurrentItem(0)
    }

    override fun bindView() {
        val textView = findViewById<TextView>(com.fenrelin.R.id.tv)
        // Gives the tv label a shape background in the theme colour, and the next line sets its
        // text to white.
        ThemeUtils.setThemeColorWithShape(context, textView, 100, ThemeUtils.getThemeColor(context))
        textView.setTextColor(Color.parseColor("#FFFFFFFF"))

        val basemodel = BaseModelImpl()
        val map = CommonParams.getInstance().map
        map["wx_user_id"] = wx_user_id
        map["page"]="1"
        basemodel.doCachePostData("https://api.app.example/Index/getExpLog?v=v16",
                map,
                object : ICallBack {
                    override fun onSuccess(success: String?) {
                        val obj = JSONObject(success)
                        if (obj.getString("status") == "1") {
                            val data = obj.getJSONObject("data")
                            // Only data.exp is used here; the items in the same response are
                            // ignored, since the fragment fetches its own list.
                            findViewById<TextView>(com.fenrelin.R.id.expvalue).text = data.getString("exp")
                        } else {
                            showToast(obj.getString("msg"))
                        }
                    }

                    override fun onFailed(error: String?) {
                        showToast(error)
                    }

                })
    }

    override fun widgetClick(v: View?) {
    }

    override fun getLayoutId() = com.fenrelin.R.layout.activity_exp_detail

    /**
     * Initialised when the activity is constructed, so it already exists when initData adds to it.
     */
    val titles: ArrayList<String> = ArrayList()
}
