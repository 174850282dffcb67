/*
 * Shows a paged list of replies to the current user's comments, loaded from the server through the
 * model's doPostData. bindView requests page 1 with isRefresh set, so that first response replaces
 * the list, and the adapter's load-more callback fetches later pages that are appended. pageIndex
 * holds the page to fetch next and is compared with the response's last_page to end load-more. The
 * adapter is built over the ArrayList created in initData, so both share one list that the network
 * callback changes in place before notifying the adapter.
 */
package com.fenrelin.dynamic

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrelin.R
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseActivity
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseModel
import com.fenrelin.dynamic.adapter.MyCommentAdapter
import com.fenrelin.dynamic.entity.MyCommentBean
import com.fenrelin.network.ICallBack
import com.fenrelin.other.PersonInfoActivity
import com.fenrelin.view.CustomLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

class MyCommentActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_comment
    }

    override fun widgetClick(v: View) {

    }

    override fun initView() {
        // Vertical and not reversed, so the newest-loaded page appears at the bottom.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager

    }

    private lateinit var model: IBaseModel

    override fun initData() {
        model= BaseModelImpl()
        list = ArrayList()
    }

    override fun initAdapter() {
        adapter = MyCommentAdapter(context, list)
        adapter.setLoadMoreView(CustomLoadMoreView())
        // Uses pageIndex, which a successful response has already moved to the next page, so each
        // scroll to the end asks for the following page.
        adapter.setOnLoadMoreListener({
            requestData(pageIndex) }, findViewById<RecyclerView>(R.id.rv))
        // Opening the detail screen passes three values from the tapped bean: its p_one_id,
        // model_id and own id.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("id", list[position].p_one_id)
            intent.putExtra("material_id", list[position].model_id)
            intent.putExtra("currentCommentId", list[position].id)
            startActivity(intent)
        }
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.img_avatar -> {
                    // "0" marks a user without a profile page
                    if (list[position].user_id == "0") {
                        return@OnItemChildClickListener
                    }
                    val userId = list[position].user_id
                    // Any user_id other than "0" opens that user's profile.
                    PersonInfoActivity.start(this, userId)
                }
                else -> {
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun bindView() {
        findViewById<TextView>(R.id.tv_title).text=getString(R.string.str_comment_reply)
        // With isRefresh true, the first response clears the list instead of appending to it.
        isRefresh=true
        pageIndex=1
        requestData(1)
    }


    private lateinit var adapter: MyCommentAdapter
    /**
     * Starts at 0 but bindView sets it to 1 before the first request.
     */
    private var pageIndex: Int = 0
    private var isRefresh: Boolean=false
    private lateinit var list: ArrayList<MyCommentBean>
    private fun requestData(page: Int){
        val map= CommonParams.getInstance().map
        // The request map comes from the CommonParams singleton, with the user id and page added
        // on top.
        map.put("wx_user_id",wx_user_id)

        map.put("page",page.toString())
        model.doPostData("https://api.app.example/Index/get_reply_my?v=v16",map,object : ICallBack{
            override fun onSuccess(success: String) {
                // The progress view is hidden for both status outcomes of a successful call.
                progress.visibility = View.GONE
                val jsonObject = JSONObject(success)
                if (jsonObject.getString("status") == "1") {
                    val gson = Gson()
                    val data = jsonObject.getJSONObject("data")

                    val comments: List<MyCommentBean> = gson.fromJson(data.getJSONArray("items").toString(), object : TypeToken<ArrayList<MyCommentBean>>() {}.type)
                    // An empty items array shows the placeholder layout and hides the list.
                    if (comments.isEmpty()) {
                        findViewById<LinearLayout>(R.id.linear_null_comment).setVisibility(View.VISIBLE)
                        findViewById<RecyclerView>(R.id.rv).setVisibility(View.GONE)
                    } else {
                        findViewById<LinearLayout>(R.id.linear_null_comment).setVisibility(View.GONE)
                        findViewById<RecyclerView>(R.id.rv).setVisibility(View.VISIBLE)
                    }
                    if (isRefresh) {
                        isRefresh = false
                        list.clear()
                        list.addAll(comments)
                        // setNewData receives the same list object the adapter already holds,
                        // after it has been refilled.
                        adapter.setNewData(list)
                    } else {

                        list.addAll(comments)
                        adapter.notifyDataSetChanged()
                        adapter.loadMoreComplete()
                    }

                    val last_page = jsonObject.getJSONObject("data").getString("last_page").toInt()
                    // With last_page 3, pages 1 and 2 move pageIndex to 2 and then 3; when page 3
                    // arrives pageIndex equals 3 and load-more ends with its footer hidden.
                    if (pageIndex == last_page) {
                        adapter.loadMoreEnd(true)
                    } else {
                        pageIndex++
                    }
                } else {
                    // A status other than "1" shows the server message and marks load-more as
                    // failed, so the footer lets the user retry.
                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()
                    progress.setVisibility(View.GONE)
                    adapter.loadMoreFail()
                }

            }

            override fun onFailed(error: String) {
                // A transport failure is handled the same way as a bad status.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                progress.setVisibility(View.GONE)
                adapter.loadMoreFail()
            }

        })
    }
    override fun onNetStatusChange(netStatus: Boolean) {

    }


}
