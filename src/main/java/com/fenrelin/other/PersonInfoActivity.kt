/*
 * Shows one user's profile page and a message box with an emotion panel. bindView posts a request
 * for the profile and fills the header views from the returned InfoBean. A ViewPager holding
 * ShareFragment and InfoFragment is kept in step with tab_layouts by a listener on each side.
 * KPSwitchConflictUtil swaps panel_root and the soft keyboard, and EmotionPluginsFragment calls
 * setSelection and dispatchKeyEvent to insert or delete text. bindView relies on initData having
 * already set user_id and model.
 */
package com.fenrelin.other

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil

import com.aoliliya.libtablayout.listener.CustomTabEntity
import com.aoliliya.libtablayout.listener.OnTabSelectListener
import com.fenrelin.R
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseActivity
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseModel
import com.fenrelin.me.entity.InfoBean
import com.fenrelin.me.entity.TabEntity
import com.fenrelin.msg.MsgDetailActivity
import com.fenrelin.network.ICallBack
import com.fenrelin.util.CommonUtils
import com.fenrelin.util.SoftBoardListenerUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mdem.emotionlib.EmotionPluginsFragment
import com.mdem.emotionlib.util.SpanStringUtils
import com.qbafb.ibrarybasic.ThemeUtils

import kotlinx.android.synthetic.main.activity_person_info.*

import org.json.JSONObject

/**
 * 描 述 ：个人中心
 */
class PersonInfoActivity : BaseActivity(), EmotionPluginsFragment.OnFragmentInteractionListener {

    /**
     * Stays null until initData runs; every request goes through ?., so a call made before then is
     * skipped without any error.
     */
    private var model: IBaseModel? = null
    /**
     * The list order sets the page index, and it must match the tab label order built in bindView:
     * index 0 is ShareFragment and index 1 is InfoFragment.
     */
    val fragments = arrayListOf<Fragment>()
    val titles = arrayListOf<String>()
    private var user_id: String = ""
    /**
     * Set only when the profile response has status "1"; until then the lnsx click passes a null
     * nickname.
     */
    private var infoBean: InfoBean? = null

    private var emotionPluginsFragment: EmotionPluginsFragment? = null
    override fun getLayoutId(): Int {
        // Setting the flags to 0 clears any system UI flags, and the translucent status flag lets
        // the layout draw under the status bar.
        window.decorView.systemUiVisibility = 0
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        return R.layout.activity_person_info
    }

    override fun initView() {
        tzgz.setOnClickListener(this)
        lnsx.setOnClickListener(this)
        initKeyBord()
    }

    private fun initKeyBord() {
        emotionPluginsFragment = EmotionPluginsFragment.newInstance()
        emotionPluginsFragment?.let {
            // The replace is added to the back stack, but onBackPressed never calls super, so the
            // Back key does not pop it.
            supportFragmentManager.beginTransaction().replace(R.id.fl_emotionview_main, it).addToBackStack(null).commit()
        }

        KeyboardUtil.attach(this, panel_root)
        // Opening the panel clears focus from send_edt so that onHide below leaves the panel open.
        // Returning to the keyboard requests focus, and the focus listener then shows the input.
        KPSwitchConflictUtil.attach(panel_root, plus_iv, send_edt, KPSwitchConflictUtil.SwitchClickListener { _, switchToPanel ->
            if (switchToPanel) {
                send_edt?.clearFocus()
            } else {
                send_edt?.requestFocus()
            }
        })

        vp_body.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                send_edt.setHint("说点什么吧…")
            }
            // Returning false leaves the touch unconsumed, so the pager still scrolls.
            false
        }
        send_edt.setOnFocusChangeListener { _, b ->
            if (b) {
                CommonUtils.showInput(send_edt)
            }
        }

        SoftBoardListenerUtil.setListener(this, object : SoftBoardListenerUtil.OnSoftKeyBoardChangedListener {
            override fun onHide(hideHeight: Int) {
                //软键盘消失时，隐藏表情布局。
                if (panel_root.visibility != View.GONE) {
                    // When focus was cleared by a switch to the panel, the keyboard hides only to
                    // make room, so the panel must stay open.
                    if (!send_edt.hasFocus()) {
                        return
                    }
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
                }
            }

            override fun onShow(showHeight: Int) {
            }
        })
    }

    /**
     * The emotion name is spliced in as plain text at the cursor, and then the whole text is
     * rebuilt as spans. For example, with text "ab", the cursor at 1 and a name of length 3, the
     * result is "a" + name + "b" with the cursor at 4.
     */
    override fun setSelection(emotionName: String, emotion_map_type: Int) {
        val index = send_edt.selectionStart
        val builder = StringBuilder(send_edt.text.toString())
        builder.insert(index, emotionName)
        send_edt.setText(
                SpanStringUtils.getEmotionContent(
                        emotion_map_type,
                        context,
                        send_edt,
                        builder.toString()
                )
        )
        send_edt.setSelection(index + emotionName.length)
    }

    override fun dispatchKeyEvent() {
        // Only a key-down is sent, so send_edt deletes as if backspace were pressed once, removing
        // one character or one emotion span.
        val delKeyEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        send_edt?.dispatchKeyEvent(delKeyEvent)
    }

    override fun initData() {
        user_id = intent.getStringExtra("user_id").toString()
        model = BaseModelImpl()
    }

    override fun bindView() {
        requestPersonCenterData()
        tab_layouts.setIndicatorColor(ThemeUtils.getThemeColor(context))
        tab_layouts.setTextSelectColor(ThemeUtils.getThemeColor(context))
        tab_layouts.setTextUnselectColor(Color.parseColor("#FF1A1A1A"))
        tab_layouts.setIndicatorWidth(41f)
        tab_layouts.setTabSpaceEqual(true)
        tab_layouts.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp_body.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })

        // Builds two tabs from the labels. Their order must match the order of the fragments added
        // below.
        for (i in arrayOf("动态", "关于TA").indices) {
            mTabEntities.add(TabEntity(arrayOf("动态", "关于TA")[i], 0, 0))
        }

        // mTabEntities is declared near the end of the class but is initialised at construction,
        // so it is ready here.
        tab_layouts.setTabData(mTabEntities)
        fragments.add(ShareFragment.newInstance(user_id))
        fragments.add(InfoFragment.newInstance(user_id))
        val adapter = MyPagerAdapter(supportFragmentManager)
        vp_body.adapter = adapter
        // This listener and the tab select listener each set the other's index, so a swipe and a
        // tap give the same result.
        vp_body.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                tab_layouts.currentTab = position
            }
        })
        vp_body.currentItem = 0

    }
    private fun requestPersonCenterData() {
        val map = CommonParams.getInstance().getMap()
        map["wx_user_id"] = wx_user_id
        map["user_id"] = user_id
        // On success, the response must be JSON with a "status" field, and "data" holds the
        // profile. A malformed body makes JSONObject throw inside the callback.
        model?.doCachePostData("https://api.shop.example/Index/personCenter?v=v16", map, object : ICallBack {
            override fun onSuccess(result: String) {
                val jsonObject = JSONObject(result)
                if (jsonObject.getString("status") == "1") {
                    val gson = Gson()
                    infoBean = gson.fromJson(jsonObject.getJSONObject("data").toString(), object : TypeToken<InfoBean>() {}.type)
                    bgfac.loadUrl(infoBean?.bg_img)
                    rghead.loadUrl(infoBean?.headimgurl)
                    mtname.text = infoBean?.nickname
                    // "男" hides nv, "女" hides nan, and any other value hides both. No branch makes
                    // either view visible again.
                    if (infoBean?.sex == "男") {
                        nv.visibility = View.GONE
                    } else {
                        if (infoBean?.sex == "女") {
                            nan.visibility = View.GONE
                        } else {
                            nan.visibility = View.GONE
                            nv.visibility = View.GONE
                        }
                    }
                    city.text = infoBean?.city
                    // TextUtils.isEmpty is true for both null and "", so a missing city hides the
                    // view.
                    if (TextUtils.isEmpty(infoBean?.city)) {
                        city.visibility = View.GONE
                    } else {
                        city.visibility = View.VISIBLE
                    }
                    level.text = infoBean?.level

                    // On the user's own profile, both buttons are hidden. Otherwise lnsx shows,
                    // and tzgz shows only while is_friends is not "1".
                    if (user_id == wx_user_id) {
                        tzgz.visibility = View.GONE
                        lnsx.visibility = View.GONE
                    } else {
                        lnsx.visibility = View.VISIBLE
                        tzgz.visibility = if (infoBean?.is_friends != "1") View.VISIBLE else View.GONE
                    }
                } else {
                    showToast(jsonObject.getString("msg"))
                }
            }

            override fun onFailed(error: String) {
                showToast(error)
            }
        })
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            // Posts user_id as friends_id. A status "1" reply hides tzgz, the same state that
            // is_friends "1" gives on load.
            R.id.tzgz -> {
                val map = CommonParams.getInstance().getMap()
                map["wx_user_id"] = wx_user_id
                map["friends_id"] = user_id
                model?.doPostData("https://api.shop.example/Index/doFriends?v=v16", map, object : ICallBack {
                    override fun onSuccess(result: String) {
                        val jsonObject = JSONObject(result)
                        if (jsonObject.getString("status") == "1") {
                            tzgz.visibility = View.GONE
                        } else {
                            showToast(jsonObject.getString("msg"))
                        }
                    }

                    override fun onFailed(error: String) {
                        showToast(error)
                    }
                })
            }
            R.id.lnsx -> {
                // Passes the nickname from the last loaded profile, or null if no profile has
                // loaded.
                MsgDetailActivity.start(this, user_id, infoBean?.nickname)
            }
        }
    }

    override fun onNetStatusChange(netStatus: Boolean) {}

    /**
     * The class is inner so it reads the activity's fragments list directly. getCount follows that
     * list's size.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * Back first closes the emotion panel and keyboard, and only a second press finishes the
     * activity.
     */
    override fun onBackPressed() {
        if (panel_root.visibility == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
        } else {
            finish()
        }
    }

    private val mTabEntities = ArrayList<CustomTabEntity>()
    companion object {
        /**
         * 启动另一个Activity
         */
        @JvmStatic
        fun start(activity: Activity, user_id: String) {
            // initData reads the "user_id" extra. If that extra is missing, Kotlin's toString on
            // null stores the text "null".
            val intent = Intent(activity, PersonInfoActivity::class.java)
            intent.putExtra("user_id", user_id)
            activity.startActivity(intent)
        }

    }
}
