/*
 * Shows the user's shared items as a paged list fetched from the server, with pull-to-refresh and
 * load-more. Every fetch goes through request, and its callback either replaces or appends to
 * datas, depending on isRefresh. Each item is flagged so its year or date header can be hidden
 * when it repeats the neighbouring item's value. pageIndex, isRefresh and datas are shared between
 * the refresh, load-more and network-status handlers and the request callback.
 */
package com.fenrelin.me.moduleitem

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrelin.R
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseActivity
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseModel
import com.fenrelin.dynamic.DynamicDetailActivity
import com.fenrelin.dynamic.VideoDetailActivity
import com.fenrelin.me.adapter.ShareAdapter
import com.fenrelin.me.entity.ShareBean
import com.fenrelin.network.ICallBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qbafb.ibrarybasic.ThemeUtils
import com.qbafb.ibrarybasic.TimeUtils
import kotlinx.android.synthetic.main.activity_my_share.*
import org.json.JSONObject

class MyShareActivity:BaseActivity() {
    private lateinit var model: IBaseModel
    private lateinit var adapter: ShareAdapter
    /**
     * The adapter is given this same list, so the callback changes it in place and then notifies
     * the adapter.
     */
    private lateinit var datas: ArrayList<ShareBean>
    /**
     * Page number for the next request. It starts at 0, is set to 1 by refresh and by network
     * recovery, and goes up by one after each successful page that is not the last.
     */
    private var pageIndex=0
    /**
     * Tells the next successful response to replace datas instead of appending to it; the callback
     * clears it once used.
     */
    private var isRefresh=false
    private var titleTv: TextView?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_share
    }

    override fun initView() {
        recycler_view.layoutManager= LinearLayoutManager(context,RecyclerView.VERTICAL,false)

        // The title view comes from another module's layout and may be missing, hence the null
        // check.
        titleTv=findViewById(com.ally.libres.R.id.tv_title)
        if (titleTv!=null){
            titleTv!!.text="我的分享"
        }
    }

    override fun initData() {
        model= BaseModelImpl()
        datas= ArrayList()
    }

    override fun initAdapter() {
        adapter= ShareAdapter(R.layout.item_layout_my_share,datas,this)
        // Load-more asks for the current pageIndex, which the previous successful response has
        // already moved forward.
        adapter.setOnLoadMoreListener({
            request(pageIndex)
        },recycler_view)
        recycler_view.adapter=adapter
    }


    override fun bindView() {
        refresh.setColorSchemeColors(ThemeUtils.getThemeColor(context))
        refresh.setOnRefreshListener {
            isRefresh=true
            pageIndex=1
            request(pageIndex)
        }

        // An item whose thumb.is_video is "1" opens the video detail screen; any other value opens
        // the general detail screen.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (datas[position].thumb.is_video.equals("1")){
                VideoDetailActivity.start(this,datas[position].id,datas[position].custom_link)
            }else{
                DynamicDetailActivity.start(this,datas[position].id,datas[position].custom_link)
            }

        }
    }

    override fun widgetClick(v: View?) {
    }

    /**
     * When the network comes back and nothing has loaded yet, this runs a first load as a refresh
     * of page 1. When the network is lost, only the progress view is hidden.
     */
    override fun onNetStatusChange(netStatus: Boolean) {
        if (netStatus){
            if (datas.isEmpty()){
                isRefresh=true
                pageIndex=1
                request(pageIndex)
            }

        }else{
            if(progress!=null)
                progress.visibility= View.GONE
        }
    }


    fun request(index:Int){
        // The page number is sent as a string, so page 2 goes out as "2".
        val params= CommonParams.getInstance().map
        params["wx_user_id"]=wx_user_id
        params["page"]=index.toString()

        model.doPostData("https://api.app.example/Index/getMaterialLog?v=v16", params, object : ICallBack {
            override fun onSuccess(json: String?) {
                progress.visibility= View.GONE
                val jsonobj= JSONObject(json)
                val status=jsonobj.getString("status")
                if (status =="1"){
                    val gson=Gson()
                    val dataobj=jsonobj.getJSONObject("data")
                    val items = dataobj.getJSONArray("items")
                    // Gson turns the "items" array into ShareBean objects; the TypeToken keeps the
                    // ArrayList<ShareBean> element type.
                    val temp=gson.fromJson<ArrayList<ShareBean>>(items.toString(),object :TypeToken<ArrayList<ShareBean>>(){}.type)
                    // The empty view and the list are switched using the item count of this
                    // response only.
                    if (temp.isEmpty()){
                        null_data_layout.visibility=View.VISIBLE
                        recycler_view.visibility=View.GONE
                    }else{
                        null_data_layout.visibility=View.GONE
                        recycler_view.visibility= View.VISIBLE
                    }

                    if (isRefresh){
                        isRefresh=false
                        datas.clear()
                        // Hide repeated year/date headers; the first item is compared with today's date
                        for (i in 0..temp.size-1){
                            if (i==0){
                                Log.i("90sss",""+TimeUtils.getSysYear()+TimeUtils.getSysMonth()+TimeUtils.getSysDay())
                                // The first item hides its year only if its year, month and day
                                // match today. The month is zero-padded before comparing (7
                                // becomes "07"), but the day is not, so day 5 is compared as "5".
                                if (temp[i].year.equals(TimeUtils.getSysYear().toString())&& temp[i].month.equals(if (TimeUtils.getSysMonth()<10) {"0"+TimeUtils.getSysMonth().toString()} else {TimeUtils.getSysMonth().toString()} )&& temp[i].day.equals(TimeUtils.getSysDay().toString())){
                                    temp[i].goneYear=true
                                }
                            }else{
                                // A year header is hidden when it equals the previous item's year.
                                // A date is hidden when month and day both match the previous
                                // item's, whatever the year.
                                if (temp[i].year.equals(temp[i-1].year)){
                                    temp[i].goneYear=true
                                }
                                if (temp[i].month.equals(temp[i-1].month)&&temp[i].day.equals(temp[i-1].day)){
                                    temp[i].goneDate=true
                                }
                            }
                        }
                        datas.addAll(temp)
                        adapter.setNewData(datas)
                        refresh.isRefreshing=false
                    }else{
                        // Hide repeated year/date headers; the first item is compared with the last loaded one
                        for (i in 0..temp.size-1){
                                if (i==0){
                                    // On append, the first new item is compared with the last item
                                    // already in datas, so headers stay consistent across the page
                                    // boundary.
                                    if (temp[i].year.equals(datas[datas.size-1].year)){
                                        temp[i].goneYear=true
                                    }
                                    if (temp[i].month.equals(datas[datas.size-1].month)&&temp[i].day.equals(datas[datas.size-1].day)){
                                        temp[i].goneDate=true
                                    }
                                }else {
                                    if (temp[i].year.equals(temp[i-1].year)){
                                        temp[i].goneYear=true
                                    }
                                    if (temp[i].month.equals(temp[i-1].month)&&temp[i].day.equals(temp[i-1].day)){
                                        temp[i].goneDate=true
                                    }
                                }

                        }
                        datas.addAll(temp)
                        // A full notify is used because datas is the list the adapter already
                        // holds.
                        adapter.notifyDataSetChanged()
                        adapter.loadMoreComplete()

                    }

                    // For example, with pageIndex 1 and last_page "3", pageIndex becomes 2. Once
                    // pageIndex equals 3, load-more is ended and pageIndex stays at 3.
                    val lastpage= Integer.valueOf(dataobj.getString("last_page"))
                    if (pageIndex==lastpage){
                        adapter.loadMoreEnd(true)
                    }else{
                        pageIndex++
                    }

                }else{
                    // A status other than "1" shows the server's msg and resets the progress,
                    // refresh and load-more states, without changing datas or pageIndex.
                    showToast(jsonobj.getString("msg"))
                    progress.visibility= View.GONE
                    refresh.isRefreshing=false
                    adapter.loadMoreFail()

                }

            }

            // A failed request gets the same cleanup, so the same page can be requested again.
            override fun onFailed(error: String?) {
                showToast(error)
                progress.visibility= View.GONE
                refresh.isRefreshing=false
                adapter.loadMoreFail()

            }

        })
    }
}
