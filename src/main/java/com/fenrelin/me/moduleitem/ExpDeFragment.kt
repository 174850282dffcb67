/*
 * Shows a paged list of experience-log entries in a RecyclerView, fetched from the getExpLog
 * endpoint through an IBaseModel. initView sets up the list, initData creates the model,
 * initAdapter wires the adapter's load-more callback to requestData, and bindView starts the first
 * request. initAdapter passes recyclerView to the adapter, so it relies on initView having run
 * first. The datas list is shared with the adapter and changed in place, while isRefersh and
 * pageIndex decide whether a response replaces or extends it and which page the next load-more
 * asks for.
 */
package com.fenrelin.me.moduleitem

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrelin.R
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseFragment
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseModel
import com.fenrelin.me.adapter.ExpDItemAdapter
import com.fenrelin.me.entity.ExpLogBean
import com.fenrelin.network.ICallBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ExpDeFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var model: IBaseModel? = null
    /**
     * Backing list handed to the adapter by reference; responses are added here and the adapter is
     * then told to redraw.
     */
    private var datas: ArrayList<ExpLogBean.ItemsBean> = arrayListOf()
    var adapter: ExpDItemAdapter? = null
    var recyclerView: RecyclerView? = null
    /**
     * True only between bindView and the first successful response, so that response replaces the
     * list instead of appending to it.
     */
    private var isRefersh = false
    /**
     * Next page number to request; bindView starts it at 1, and it advances only after a
     * successful page that is not the last.
     */
    private var pageIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun initView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView = findViewWithId(R.id.rvv)
        recyclerView?.layoutManager = layoutManager
    }

    override fun initData() {

        model = BaseModelImpl()
    }

    override fun initAdapter() {
        adapter = ExpDItemAdapter(context, this.datas)
        // Called by the adapter when the user scrolls to the end; it reuses pageIndex, which a
        // failed request leaves unchanged, so the same page is asked for again.
        adapter?.setOnLoadMoreListener({
            requestData(pageIndex)
        }, recyclerView)
        recyclerView?.adapter = adapter
    }

    override fun bindView() {
        isRefersh = true
        pageIndex = 1
        requestData(1)
    }

    private fun requestData(index: Int) {
        val param = CommonParams.getInstance().map
        param["wx_user_id"] = wx_user_id
        param["page"] = index.toString()
        model?.doCachePostData("https://api.app.example/Index/getExpLog?v=v16",
                param,
                object : ICallBack {
                    override fun onSuccess(success: String?) {
                        val obj = JSONObject(success)
                        if (obj.getString("status") == "1") {
                            val gson = Gson()
                            val dataObj = obj.getJSONObject("data")
                            // Gson parses the items array with a TypeToken so the generic element
                            // type survives erasure.
                            val listBean: MutableList<ExpLogBean.ItemsBean> = gson.fromJson(dataObj.getJSONArray("items").toString(), object : TypeToken<ArrayList<ExpLogBean.ItemsBean>>() {}.type)

                            if (isRefersh) {
                                isRefersh = false
                                datas.clear()
                                datas.addAll(listBean)
                                adapter?.setNewData(datas)
                            } else {
                                datas.addAll(listBean)
                                adapter?.notifyDataSetChanged()
                                adapter?.loadMoreComplete()
                            }

                            // Stop loading more once the last page has been reached
                            val lastPage = dataObj.getString("last_page").toInt()
                            // Example with last_page 3: page 1 moves pageIndex to 2, page 2 moves
                            // it to 3, and page 3 matches, so loadMoreEnd stops further requests.
                            if (pageIndex != lastPage) {
                                pageIndex++
                            } else {
                                adapter?.loadMoreEnd(true)
                            }


                        } else {
                            // A status other than 1 shows the server message and marks the
                            // load-more footer as failed so the user can try again.
                            showToast(obj.getString("msg"))
                            adapter?.loadMoreFail()
                        }

                    }

                    override fun onFailed(error: String?) {
                        showToast(error)
                        adapter?.loadMoreFail()
                    }

                })
    }

    override fun getLayoutId() = R.layout.fragment_exp_de

    override fun widgetClick(v: View?) {
    }

    companion object {

        /**
         * Packs the two strings into the arguments Bundle so that onCreate can read them back,
         * including after the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                ExpDeFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
