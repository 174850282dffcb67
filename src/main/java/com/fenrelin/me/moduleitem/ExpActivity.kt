/*
 * Builds a scrollable experience/level screen from five stacked vlayout sections: a profile header
 * with a progress bar, a section title, a list of account tasks, a second title and a list of
 * daily tasks. initView sets up the RecyclerView with a VirtualLayoutManager, a DelegateAdapter
 * and a shared view pool, and initAdapter fills mAdapters in display order. bindView needs
 * initAdapter to have run first, because it installs mAdapters and then calls requestData.
 * requestData puts one ExpBean into expBeans, the list that the header and both task sections
 * read. Task taps start other screens, and a successful result from them reloads the data.
 */
package com.fenrelin.me.moduleitem

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.ally.libres.FaceBookImageView
import com.fenrelin.R
import com.fenrelin.application.Api
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseActivity
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseModel
import com.fenrelin.me.BindMobileActivity
import com.fenrelin.me.adapter.ExpListItem1Adapter
import com.fenrelin.me.adapter.ExpListItemAdapter
import com.fenrelin.me.entity.ExpBean
import com.fenrelin.network.ICallBack
import com.fenrelin.view.ExpBarView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lbsd.sharesdklib.BaseShare
import com.qbafb.ibrarybasic.CustomGridLayoutManager
import com.qbafb.ibrarybasic.DensityUtil
import com.qbafb.ibrarybasic.SpfUtils
import com.qbafb.ibrarybasic.ThemeUtils
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import kotlinx.android.synthetic.main.activity_experience.*
import org.json.JSONObject

class ExpActivity : BaseActivity() {

    /**
     * Order of insertion here is the top-to-bottom order of sections once bindView passes the list
     * to delegateAdapter.
     */
    private val mAdapters = ArrayList<DelegateAdapter.Adapter<*>>()
    private var delegateAdapter: DelegateAdapter? = null
    /**
     * One pool serves all sections; setViewPool caps how many recycled views each section's view
     * type keeps.
     */
    private var viewPool: RecyclerView.RecycledViewPool? = null
    private var layoutManager: VirtualLayoutManager? = null

    private var tv_title: TextView?=null

    private var listAdapter: BaseDelegateAdapter<*>?= null
    private var list2Adapter: BaseDelegateAdapter<*>?= null

    private var model: IBaseModel?=null
    /**
     * Shared by the header, listAdapter and list2Adapter, so refilling it in requestData and
     * notifying delegateAdapter refreshes all three at once.
     */
    private val expBeans = ArrayList<ExpBean>()

    var baseShare: BaseShare?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_experience
    }

    override fun initView() {
        tv_title = findViewById(com.ally.libres.R.id.tv_title)
        tv_title?.text = getString(R.string.str_exp)
        layoutManager = VirtualLayoutManager(context)
        rvk.layoutManager = layoutManager
        viewPool = RecyclerView.RecycledViewPool()
        rvk.setRecycledViewPool(viewPool)
        delegateAdapter = DelegateAdapter(layoutManager!!, false)
        rvk.adapter = delegateAdapter
    }

    override fun initData() {
        baseShare = BaseShare(context)
        model = BaseModelImpl()
    }

    override fun onNetStatusChange(netStatus: Boolean) {

    }

    override fun widgetClick(v: View) {

    }

    override fun initAdapter() {

        //头部
        val singleLayoutHelper = SingleLayoutHelper()
        // The final argument is this section's view type, and setViewPool(1, 1) below caps its
        // pool to match.
        val headerAdapter: BaseDelegateAdapter<*> = object : BaseDelegateAdapter<ExpBean>(context, singleLayoutHelper, R.layout.layout_exp_head, expBeans, 1) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: BaseViewHolder, data: ExpBean, position: Int) {
                ThemeUtils.setThemeColorWithShape(context, holder.getView(R.id.bbg), 5)
                holder.setText(R.id.tstar, data.level_exp_star)
                holder.setText(R.id.tend, data.level_exp_end)
                holder.setText(R.id.da, data.exp)
                holder.setText(R.id.cz, data.nickname)
                holder.setText(R.id.yx, "LV."+data.level)
                val img = holder.getView<FaceBookImageView>(R.id.rg)
                img.loadUrl(data.headimgurl)
                val wm = windowManager
                val dis = wm.defaultDisplay
                val point = Point()
                dis.getSize(point)
                // Bar width is the screen width minus 60dp of margins; e.g. a 1080px screen at
                // density 3 gives 1080 - 180 = 900px.
                val width = (point.x - DensityUtil.dip2px(context, 60F))
                // Progress is exp over level_exp_end, so exp "300" and end "1000" give 0.3 and a
                // bar of 0.3 * 900 = 270px; non-numeric strings throw NumberFormatException, and
                // an end of "0" makes the ratio infinite or NaN.
                val ratio = data.exp.toDouble() / data.level_exp_end.toDouble()
                val all = width.toDouble()
                val current = ratio * all
                val expbarView = holder.getView<ExpBarView>(R.id.expbar)
                expbarView.setCurrentWidth(current)
                val vip = holder.getView<ImageView>(R.id.vys)
                // Only levels "1" to "6" set an icon; any other value leaves whatever image the
                // view already shows, which may be from a recycled bind.
                when (data.level) {
                    "1" -> {
                        vip.setImageResource(R.mipmap.ic_hyxt)
                    }
                    "2" -> {
                        vip.setImageResource(R.mipmap.ic_hyqt)
                    }
                    "3" -> {
                        vip.setImageResource(R.mipmap.ic_hyby)
                    }
                    "4" -> {
                        vip.setImageResource(R.mipmap.ic_hyhj)
                    }
                    "5" -> {
                        vip.setImageResource(R.mipmap.ic_hybj)
                    }
                    "6" -> {
                        vip.setImageResource(R.mipmap.ic_hyzs)
                    }
                }
            }
        }
        setViewPool(1, 1)
        mAdapters.add(headerAdapter)

        //标题
        val mDatas = ArrayList<String>()
        mDatas.add("完善账户")
        // Both title sections use view type 2, which is why the pool for type 2 keeps two views.
        val titleAdapter: BaseDelegateAdapter<*> = object : BaseDelegateAdapter<String>(context, SingleLayoutHelper(), R.layout.layout_exp_title, mDatas, 2) {
            override fun convert(holder: BaseViewHolder, data: String, position: Int) {
                holder.setText(R.id.txq,data)
            }
        }
        setViewPool(2, 2)
        mAdapters.add(titleAdapter)

        //列表
        listAdapter = object : BaseDelegateAdapter<ExpBean>(context, SingleLayoutHelper(), R.layout.layout_exp_list, expBeans, 3) {

            @SuppressLint("SetTextI18n")
            override fun convert(holder: BaseViewHolder, data: ExpBean, position: Int) {
                val recyclerView = holder.getView<RecyclerView>(R.id.rts)
                // A new non-scrolling layout manager and adapter are made on every bind, so the
                // outer list does all scrolling and the inner list shows every base_task row.
                val layoutManager = CustomGridLayoutManager(this@ExpActivity, 1)
                layoutManager.setScrollEnabled(false)
                recyclerView.layoutManager = layoutManager
                val expListItemAdapter = ExpListItemAdapter(context, data.base_task)
                recyclerView.adapter = expListItemAdapter
                // The lambda's position is the row within the inner task list and shadows the
                // outer bind position.
                expListItemAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View?, position: Int ->
                    if(data.base_task[position].type=="bind_code") {
                        // The bind_code task always opens IDCardActivity, unlike the other two
                        // types, which act only while is_do is "0".
                        startActivityForResult(Intent(this@ExpActivity,IDCardActivity::class.java),Api.REQUEST_CODE_IDCardActivity)
                    }else if(data.base_task[position].type=="bind_mobile"){
                        if(data.base_task[position].is_do== "0") BindMobileActivity.startForResult(this@ExpActivity)
                    }else if(data.base_task[position].type=="bind_wechart") {
                        if(data.base_task[position].is_do== "0") {
                            // The share card uses the app icon URL stored in preferences, with an
                            // empty string when none is saved.
                            baseShare?.setImageUrl(SpfUtils.get(context,"app_icon","") as String)
                            baseShare?.setTitle("绑定微信")
                            baseShare?.setIntroduce("绑定微信")
                            baseShare?.setShareUrl(data.base_task[position].link)
                            baseShare?.share2WX()
                        }
                    }
                }
            }

        }
        setViewPool(3, 1)
        mAdapters.add(listAdapter!!)

        val mDatas2 = ArrayList<String>()
        mDatas2.add("更多互动")
        val title2Adapter: BaseDelegateAdapter<*> = object : BaseDelegateAdapter<String>(context, SingleLayoutHelper(), R.layout.layout_exp_title, mDatas2, 2) {
            override fun convert(holder: BaseViewHolder, data: String, position: Int) {
                holder.setText(R.id.txq,data)
            }
        }
        setViewPool(2, 2)
        mAdapters.add(title2Adapter)

        // View type 5 reuses the task-list layout but binds daily_task instead of base_task.
        list2Adapter = object : BaseDelegateAdapter<ExpBean>(context, SingleLayoutHelper(), R.layout.layout_exp_list, expBeans, 5) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: BaseViewHolder, data: ExpBean, position: Int) {
                val recyclerView = holder.getView<RecyclerView>(R.id.rts)
                val layoutManager = CustomGridLayoutManager(this@ExpActivity, 1)
                layoutManager.setScrollEnabled(false)
                recyclerView.layoutManager = layoutManager
                val expListItem1Adapter = ExpListItem1Adapter(context, data.daily_task)
                // Tapping any daily task returns RESULT_OK to the caller and closes this screen,
                // whichever row was chosen.
                expListItem1Adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View?, _: Int ->
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                recyclerView.adapter = expListItem1Adapter
            }
        }
        setViewPool(5, 1)
        mAdapters.add(list2Adapter!!)

    }

    override fun bindView() {
        // Sections must be installed before data arrives; requestData later only needs
        // notifyDataSetChanged.
        delegateAdapter?.setAdapters(mAdapters)
        delegateAdapter?.notifyDataSetChanged()
        requestData()
    }

    private fun requestData() {
        val params = CommonParams.getInstance().map
        // The request carries the common parameter map plus the current wx_user_id.
        params["wx_user_id"] = wx_user_id
        model?.doCachePostData("https://api.app-backend.example/Index/getExpTaskList?v=v16",params,object : ICallBack{
            override fun onSuccess(response: String?) {
                // org.json getters throw JSONException when a key such as status or msg is absent.
                val json = JSONObject(response)
                val gson = Gson()
                // Only status "1" counts as success; the data object is parsed as a single ExpBean
                // that replaces any previous one, so repeated loads never stack entries.
                if(json.getString("status")=="1"){
                    val head:ExpBean = gson.fromJson(json.getJSONObject("data").toString(), object : TypeToken<ExpBean>() {
                    }.type)
                    expBeans.clear()
                    expBeans.add(head)
                    delegateAdapter?.notifyDataSetChanged()
                }else{
                    // On a non-success status the server's msg is shown and the existing list is
                    // left unchanged.
                    showToast(json.getString("msg"))
                }
            }

            override fun onFailed(msg: String?) {
                showToast(msg)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so cancelling a child screen does not reload.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                // Either request code 19 or the ID-card request code triggers a full reload of the
                // task list.
                19, Api.REQUEST_CODE_IDCardActivity->{
                    requestData()
                }
            }
        }
    }

    /**
     * Does nothing until initView has created viewPool, so initAdapter must run after initView.
     */
    private fun setViewPool(viewType: Int, maxViewNum: Int) {
        viewPool?.setMaxRecycledViews(viewType, maxViewNum)
    }
}
