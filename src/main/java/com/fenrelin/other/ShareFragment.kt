/*
 * Lists one user's shares a page at a time. request posts the user_id argument and pageIndex,
 * appends the returned items and advances the page. The adapter's load-more listener calls request
 * again when the end of the list is reached. Each appended item is compared with the item before
 * it, even across page boundaries, to mark whether its year and date labels repeat. initView must
 * run before initAdapter, which hands recyclerView to the load-more listener.
 */
package com.fenrelin.other

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrelin.R
import com.fenrelin.application.Api
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseFragment
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.dynamic.DynamicDetailActivity
import com.fenrelin.dynamic.VideoDetailActivity
import com.fenrelin.me.adapter.ShareAdapter
import com.fenrelin.me.entity.ShareBean
import com.fenrelin.network.ICallBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * The shares of the user given as "user_id", page by page, in the rows of MyShareActivity.
 */
class ShareFragment : BaseFragment() {
    private val model = BaseModelImpl()
    private val datas = ArrayList<ShareBean>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ShareAdapter
    /**
     * Next page to fetch; it only advances after a page is appended, so a failed or rejected
     * request retries the same page.
     */
    private var pageIndex = 1

    override fun getLayoutId() = R.layout.fragment_list

    override fun initView() {
        recyclerView = findViewWithId(R.id.rv_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {}

    override fun initAdapter() {
        adapter = ShareAdapter(R.layout.item_layout_my_share, datas, requireActivity())
        adapter.setOnLoadMoreListener({ request() }, recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            val bean = datas[position]
            if (bean.thumb.is_video == "1") VideoDetailActivity.start(requireActivity(), bean.id, bean.custom_link)
            else DynamicDetailActivity.start(requireActivity(), bean.id, bean.custom_link)
        }
        recyclerView.adapter = adapter
    }

    override fun bindView() {
        request()
    }

    override fun widgetClick(v: View?) {}

    private fun request() {
        val params = CommonParams.getInstance().map
        params["wx_user_id"] = wx_user_id
        // A missing argument sends an empty user_id.
        params["user_id"] = arguments?.getString("user_id") ?: ""
        params["page"] = pageIndex.toString()
        model.doPostData(Api.getMaterialLog, params, object : ICallBack {
            override fun onSuccess(result: String?) {
                val json = JSONObject(result)
                if (json.getString("status") != "1") {
                    showToast(json.getString("msg"))
                    return
                }
                val data = json.getJSONObject("data")
                val items: List<ShareBean> = Gson().fromJson(data.getJSONArray("items").toString(), object : TypeToken<ArrayList<ShareBean>>() {}.type)
                for (item in items) {
                    // Previous item, possibly from an earlier page; the very first item compares
                    // against null, which leaves its labels shown for any non-null year.
                    val last = datas.lastOrNull()
                    item.goneYear = last?.year == item.year
                    // Example: an item with the same year, month and day as the one before hides
                    // both labels; one with the same year but another day hides only the year.
                    item.goneDate = last?.month == item.month && last?.day == item.day
                    datas.add(item)
                }
                adapter.notifyDataSetChanged()
                adapter.loadMoreComplete()
                // With last_page 3, pages 1 and 2 advance pageIndex and page 3 ends loading more;
                // a non-numeric last_page throws here.
                if (pageIndex >= data.getString("last_page").toInt()) adapter.loadMoreEnd(true) else pageIndex++
            }

            override fun onFailed(error: String?) {
                showToast(error)
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(userId: String) = ShareFragment().apply {
            // The user id travels in the arguments, which request reads back on every page.
            arguments = Bundle().apply { putString("user_id", userId) }
        }
    }
}
