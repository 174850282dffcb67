/*
 * Shows the people the user has exchanged messages with. bindView posts the user id to the
 * person-message list endpoint. A status "1" reply replaces the rows, while any other status or a
 * failure shows a toast. The adapter is built on the same datas list, so refilling that list and
 * notifying the adapter is what redraws the rows, and the click handler reads the tapped row from
 * it by position.
 */
package com.fenrelin.msg

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrelin.R
import com.fenrelin.application.Api
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseFragment
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.network.ICallBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * The messages tab: one row per person the user exchanged messages with; a tap opens the thread.
 */
class MsgFragment : BaseFragment() {
    /**
     * Handed to the adapter by reference and replaced wholesale on every successful load, so rows
     * never pile up across reloads.
     */
    private val datas = ArrayList<PersonMsgBean>()
    private val adapter = PersonMsgAdapter(datas)

    override fun getLayoutId() = R.layout.fragment_list

    override fun initView() {
        val rv = findViewWithId<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // Passes the tapped row's user_id and nickname to the thread screen.
        adapter.setOnItemClickListener { _, _, position ->
            MsgDetailActivity.start(requireActivity(), datas[position].user_id, datas[position].nickname)
        }
    }

    override fun initData() {}

    override fun bindView() {
        val map = CommonParams.getInstance().map
        map["wx_user_id"] = wx_user_id
        BaseModelImpl().doPostData(Api.getPersonMsgList, map, object : ICallBack {
            override fun onSuccess(result: String?) {
                val json = JSONObject(result)
                if (json.getString("status") == "1") {
                    datas.clear()
                    // Gson needs the TypeToken to read the data array as a list of PersonMsgBean
                    // rather than raw maps.
                    datas.addAll(Gson().fromJson<List<PersonMsgBean>>(json.getJSONArray("data").toString(), object : TypeToken<List<PersonMsgBean>>() {}.type))
                    adapter.notifyDataSetChanged()
                } else showToast(json.getString("msg"))
            }

            override fun onFailed(error: String?) {
                showToast(error)
            }
        })
    }

    override fun widgetClick(v: View?) {}
}
