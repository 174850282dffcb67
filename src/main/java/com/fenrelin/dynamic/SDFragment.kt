/*
 * Builds the tabbed material-library screen: bindView posts one request, parses its data into a
 * DynamicBean, and for each category fills parallel lists of titles, tab icons, unselected and
 * selected icons, plus a DynamicFragment for that category's id. Because every category appends to
 * all lists together, index i in each list refers to the same category, tab and page. The
 * fragments feed an SDViewPagerAdapter, and the SlidingTabLayout is sized, coloured and bound to
 * the ViewPager with the icon lists. Any exception thrown while parsing or wiring views is
 * reported to CrashReport and shown as a toast.
 */
package com.fenrelin.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ally.libres.R
import com.aoliliya.libtablayout.SlidingTabLayout
import com.aoliliya.libtablayout.utils.ImgLoader
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseFragment
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseModel
import com.fenrelin.dynamic.adapter.SDViewPagerAdapter
import com.fenrelin.dynamic.entity.DynamicBean
import com.fenrelin.network.ICallBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qbafb.ibrarybasic.DensityUtil
import com.qbafb.ibrarybasic.ThemeUtils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * Keys for the arguments bundle read in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class SDFragment : BaseFragment() {
    private lateinit var tl: TextView

    /**
     * Filled from the arguments bundle in onCreate; each stays null when the bundle or key is
     * missing.
     */
    private var param1: String? = null
    private var param2: String? = null

    override fun getLayoutId(): Int {
        return com.fenrelin.R.layout.fragment_sd
    }
    override fun widgetClick(v: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }


    override fun initView() {
        // tv_title comes from the com.ally.libres R class, while the layout and strings use
        // com.fenrelin.R explicitly.
        tl=findViewWithId(R.id.tv_title)
        tl.text = getString(com.fenrelin.R.string.str_dynamic)
    }

    private lateinit var model: IBaseModel

    override fun initData() {
        model=BaseModelImpl()
    }

    override fun bindView() {
        val map= CommonParams.getInstance().map
        map.put("wx_user_id",wx_user_id)
        // The category id is sent as the fixed string "0".
        map.put("cate_id","0")

        model.doPostData("https://api.app.example/Index/get_material_library?v=v16",map,object :ICallBack{
            override fun onSuccess(success: String) {
                try {
                    val jsonObject= JSONObject(success)
                    if (jsonObject.getString("status")=="1"){
                        val gson= Gson()
                        val data=jsonObject.getJSONObject("data").toString()
                        val dynamicBean:DynamicBean = gson.fromJson(data, object : TypeToken<DynamicBean>() {}.type)
                        val list= ArrayList<String>()
                        val fl= ArrayList<Fragment>()
                        val tab_url=ArrayList<String>()
                        val text_select_url=ArrayList<String>()
                        val text_unselect_url=ArrayList<String>()
                        // One pass adds an entry to all five lists for each category, keeping
                        // their order in step.
                        for (category in dynamicBean.categories) {
                            tab_url.add(category.getIcon_font())
                            text_unselect_url.add(category.getIcon_back())
                            text_select_url.add(category.getIcon_button())
                            list.add(category.title)
                            fl.add(DynamicFragment.newInstance(category.id))
                        }
                        // The tab bar is taller when any category shows a button icon
                        var tabHeight = 41
                        // tabHeight is in dp and becomes pixels through DensityUtil.dip2px: 41 dp
                        // by default, 64 dp once any selected-icon entry equals "1".
                        for (iconButton in text_select_url) {
                            if (iconButton == "1") {
                                tabHeight = 64
                                break
                            }
                        }
                        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, tabHeight))
                        // requireView throws IllegalStateException if the fragment's view is
                        // already gone; the surrounding catch then reports it.
                        requireView().findViewById<SlidingTabLayout>(com.fenrelin.R.id.tab_layout).layoutParams=layoutParams
                        requireView().findViewById<SlidingTabLayout>(com.fenrelin.R.id.tab_layout).setTextSelectColor(ThemeUtils.getThemeColor(context))
                        requireView().findViewById<SlidingTabLayout>(com.fenrelin.R.id.tab_layout).setIconButton(text_select_url)
                        // childFragmentManager makes the category pages children of this fragment.
                        val viewPagerAdapter=SDViewPagerAdapter(childFragmentManager,fl,list)
                        requireView().findViewById<ViewPager>(com.fenrelin.R.id.viewpager).adapter=viewPagerAdapter
                        // The image loader is set before setViewPager, which receives the tab icon
                        // and unselected icon lists.
                        requireView().findViewById<SlidingTabLayout>(com.fenrelin.R.id.tab_layout).setImageLoader(ImgLoader())
                        requireView().findViewById<SlidingTabLayout>(com.fenrelin.R.id.tab_layout).setViewPager(requireView().findViewById<ViewPager>(com.fenrelin.R.id.viewpager),tab_url,text_unselect_url)
                        // Opens on the first category.
                        requireView().findViewById<ViewPager>(com.fenrelin.R.id.viewpager).currentItem=0
                        requireView().findViewById<SlidingTabLayout>(com.fenrelin.R.id.tab_layout).setIndicatorColor(ThemeUtils.getThemeColor(context))
                    }else{
                        // A status other than "1" only shows the server message, and no tabs are
                        // built.
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()

                    }
                }catch (e:Exception){
                    // Parse errors, missing fields or a detached view land here; the exception is
                    // reported before its message is shown.
                    CrashReport.postCatchedException(e)
                    Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailed(error: String) {
                // On transport failure only a toast appears, and the tab bar and pager stay empty.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show()

            }

        })
    }

}
