/*
 * Shows a paged, searchable list of the user's subordinates, fetched by POST from a remote
 * endpoint. Keyboard search, pull-to-refresh, network recovery and back press all set pageIndex to
 * 1 and raise isRefresh, so the next response replaces the list. The adapter's load-more callback
 * instead asks for the current pageIndex with the remembered nickname, and its response is
 * appended. One callback in requestData parses the JSON, toggles the empty view, merges items into
 * the list the adapter holds, and advances pageIndex until it reaches last_page.
 */
package com.fenrelin.me.moduleitem

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseActivity
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseModel
import com.fenrelin.me.adapter.SubordinateAdapter
import com.fenrelin.me.entity.SubordinateBean
import com.fenrelin.network.ICallBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qbafb.ibrarybasic.ThemeUtils

import kotlinx.android.synthetic.main.activity_subordinate.*

import org.json.JSONException
import org.json.JSONObject

class SubordinateActivity : BaseActivity() {
    private var titleTv: TextView? = null
    private var tvnull: TextView? = null
    private var edittext: EditText? = null
    private lateinit var iBaseModel: IBaseModel
    /**
     * The same instance is handed to SubordinateAdapter, so addAll followed by
     * notifyDataSetChanged is enough to show appended rows.
     */
    private var list = arrayListOf<SubordinateBean>()
    /**
     * Next page to request; it stays 0 until the first request sets it to 1.
     */
    private var pageIndex: Int = 0
    private lateinit var subordinateAdapter: SubordinateAdapter
    /**
     * Tells onSuccess to replace the list rather than append; it is cleared after one successful
     * replace.
     */
    private  var isRefresh=false
    /**
     * Search text of the most recent request, reused by load-more so later pages match the same
     * search.
     */
    private var nickname = ""
    override fun getLayoutId(): Int {
        return com.fenrelin.R.layout.activity_subordinate
    }

    override fun initView() {
        titleTv = findViewById(com.ally.libres.R.id.tv_title)
        titleTv?.text = "我的下级"
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerview.layoutManager = layoutManager
        edittext = findViewById(com.fenrelin.R.id.edittext)
        tvnull = findViewById(com.fenrelin.R.id.tvnull)
        tvnull?.text = "暂无下级"
    }

    override fun initData() {
        iBaseModel = BaseModelImpl()

    }

    override fun initAdapter() {
        subordinateAdapter = SubordinateAdapter(list)
        subordinateAdapter?.setOnLoadMoreListener({
            // onSuccess has already advanced pageIndex past the last loaded page, so this requests
            // the next one of the same search.
            requestData(nickname, pageIndex)
        }, recyclerview)
        recyclerview.adapter = subordinateAdapter
    }

    override fun bindView() {
        // Returning false leaves the editor action unconsumed.
        edittext?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm =getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS)
                //处理事件
                isRefresh=true
                pageIndex=1
                requestData(edittext?.text.toString(), pageIndex)
            }
            false
        }
        swip.setColorSchemeColors(ThemeUtils.getThemeColor(context))
        swip.setOnRefreshListener {
            isRefresh=true
            pageIndex=1
            // Refresh always reloads the unfiltered list with an empty nickname, even if the
            // search box still holds text.
            requestData("", pageIndex)

        }
    }
    override fun onNetStatusChange(netStatus: Boolean) {
        if (netStatus){
            // Reload only when nothing is shown, so reconnecting does not discard pages already
            // loaded.
            if (list.isEmpty()){
                isRefresh=true
                pageIndex=1
                requestData("", pageIndex)
            }
        }else{
            progress.visibility=View.GONE
        }
    }
    private fun requestData(nicename: String, page: Int) {
        nickname = nicename
        // Request parameters start from the CommonParams map and add the user id, search name and
        // page number.
        var map: HashMap<String, String> = CommonParams.getInstance().map
        map.put("wx_user_id", wx_user_id)
        map.put("nickname", nicename)
        map.put("page", page.toString())
        iBaseModel.doPostData(
            "https://api.partnerapp.example/Index/getMySubordinate?v=v16",
            map,
            object : ICallBack {
                override fun onSuccess(str: String?) {
                    progress.visibility = View.GONE
                    // A body that is not JSON is handled as a failed request.
                    var resultJson = try { JSONObject(str) } catch (e: JSONException) { return onFailed(e.message) }
                    // Only status "1" is treated as success; any other status shows the server's
                    // msg.
                    var status = resultJson.getString("status")
                    if (status == "1") {
                        var gson = Gson()
                        var json = resultJson.getJSONObject("data")
                        val listType = object : TypeToken<ArrayList<SubordinateBean>>() {

                        }.type
                        var itemlist=gson.fromJson<List<SubordinateBean>>(json.getJSONArray("items").toString(), listType)
                        // The empty layout is toggled from this response's items alone.
                        if (itemlist.isEmpty()) {
                            //无数据时显示空布局
                            linear_null_comment.visibility = View.VISIBLE
                            recyclerview.visibility= View.GONE
                        } else {
                            linear_null_comment.visibility = View.GONE
                            recyclerview.visibility= View.VISIBLE

                        }
                        // A refresh replaces the contents and stops the swipe spinner; otherwise
                        // rows are appended and load-more is marked complete.
                        if (isRefresh) {
                            isRefresh = false
                            list.clear()
                            list.addAll(itemlist)
                            subordinateAdapter?.setNewData(list)
                            swip.isRefreshing=false
                        } else {
                            list.addAll(itemlist)
                            subordinateAdapter.notifyDataSetChanged()
                            subordinateAdapter.loadMoreComplete()
                        }
                        // Example: with last_page 3, loading page 1 moves pageIndex to 2 and page
                        // 2 moves it to 3. After page 3 loads, pageIndex equals last_page, so
                        // loadMoreEnd(true) stops further load-more calls.
                        var last_page= json.getString("last_page").toInt()
                        if (pageIndex!=last_page) {
                            pageIndex++
                        } else
                            subordinateAdapter.loadMoreEnd(true)
                    } else {
                        showToast(resultJson.getString("msg"))
                        progress.visibility = View.GONE
                        swip.isRefreshing=false
                        // pageIndex was not advanced, so a retry from the adapter requests the
                        // same page again.
                        subordinateAdapter.loadMoreFail()
                    }

                }

                // Also reached when the response body is not JSON, so every failure resets the
                // spinner, progress bar and load-more state the same way.
                override fun onFailed(str: String?) {
                    showToast(str)
                    progress.visibility = View.GONE
                    swip.isRefreshing=false
                    subordinateAdapter.loadMoreFail()
                }

            })
    }

    override fun widgetClick(v: View) {}
    override fun onBackPressed() {
        // With search text present, back clears it and reloads the full list; only an empty box
        // closes the screen.
        if(edittext?.text.toString().length>0)
        {edittext?.text?.clear()
            // Shows the list again in case the last search returned nothing, before the unfiltered
            // reload.
            if (linear_null_comment.getVisibility()== View.VISIBLE) {
                linear_null_comment.setVisibility(View.GONE)
                recyclerview.setVisibility(View.VISIBLE)
            }
            isRefresh=true
            pageIndex=1
            requestData("", pageIndex)
        }else
        finish()
    }
}
