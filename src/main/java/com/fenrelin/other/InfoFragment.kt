/*
 * Shows one user's profile page as two stacked sections in a single RecyclerView driven by a
 * vlayout DelegateAdapter. onCreate reads the user_id argument, and initView wires up the virtual
 * layout manager, a shared view pool and the delegate adapter. bindView then starts a chain: the
 * profile request fills infoBeans, bindData queues a header section, and requestInterest loads
 * recommended friends and queues a horizontal-list section. Only requestInterest's success path
 * hands the queued sections to the delegate adapter. gz and delGz post actions for one recommended
 * friend and, on success, set that friend's is_mutual in the shared friendsBeans list.
 */
package com.fenrelin.other

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.ally.libres.R
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseFragment
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseModel
import com.fenrelin.me.adapter.HonListAdapter
import com.fenrelin.me.entity.InfoBean
import com.fenrelin.network.ICallBack
import com.fenrelin.other.entity.RecomFriendsBean
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import org.json.JSONException
import org.json.JSONObject

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class InfoFragment : BaseFragment() {

    private lateinit var rv: RecyclerView
    private var model: IBaseModel? = null
    private var listAdapter: BaseDelegateAdapter<InfoBean>? = null
    var infoBean: InfoBean? = null
    private var layoutManager: VirtualLayoutManager? = null
    private var delegateAdapter: DelegateAdapter? = null
    /**
     * Sections in the order they are added, which is the top-to-bottom order on screen: header
     * first, then the friends list.
     */
    private val mAdapters: ArrayList<DelegateAdapter.Adapter<*>> = ArrayList()
    /**
     * One pool shared by both sections; setViewPool caps how many views of a given type it keeps.
     */
    private var viewPool: RecyclerView.RecycledViewPool? = null
    /**
     * Both sections are given this list as their data; it receives one entry per successful
     * profile response.
     */
    private val infoBeans: ArrayList<InfoBean> = ArrayList()
    /**
     * Stays empty unless onCreate finds arguments.
     */
    private var user_id: String = ""

    override fun getLayoutId(): Int {
        return com.fenrelin.R.layout.fragment_info
    }

    override fun widgetClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If the key is absent, toString on the null result yields the text "null", and that
            // text is what gets sent as user_id.
            user_id = arguments?.getString("user_id").toString();
        }
    }

    override fun initView() {
        rv = findViewWithId(R.id.rv)
        layoutManager = VirtualLayoutManager(context)
        rv.layoutManager = layoutManager
        viewPool = RecyclerView.RecycledViewPool()
        rv.setRecycledViewPool(viewPool)
        // Sub-adapters are not attached here; the RecyclerView shows nothing until requestInterest
        // calls setAdapters.
        delegateAdapter = DelegateAdapter(layoutManager, false)
        rv.adapter = delegateAdapter
    }

    override fun initData() {
        model = BaseModelImpl()
    }

    override fun bindView() {
        requestPersonCenterData()
    }

    private fun requestPersonCenterData() {
        // Request parameters are the common map from CommonParams plus the viewer's wx_user_id and
        // the profile owner's user_id.
        val map = CommonParams.getInstance().map
        map["wx_user_id"] = wx_user_id
        map["user_id"] = user_id
        model?.doCachePostData("https://api.app.example/Index/personCenter?v=v16", map, object : ICallBack {
            override fun onSuccess(s: String?) {
                val json = JSONObject(s)
                // A status of "1" marks success; any other status shows the server's msg, and the
                // page stays empty.
                if (json.getString("status") == "1") {
                    val gson = Gson()
                    infoBean = gson.fromJson(json.getJSONObject("data").toString(), object : TypeToken<InfoBean?>() {}.type)
                    // A null parse result adds nothing to infoBeans, but bindData still runs and
                    // queues the header.
                    infoBean?.let { infoBeans.add(it) }
                    bindData()
                } else {
                    showToast(json.getString("msg"))
                }
            }

            override fun onFailed(s: String?) {
                showToast(s)
            }

        })
    }

    internal var friendsBeans: MutableList<RecomFriendsBean> = ArrayList()
    private fun bindData() {
        // The header binds from the infoBean field rather than the data parameter, prefixing sex
        // and region with literal labels and joining province and city with a space.
        val headAdapter = object : BaseDelegateAdapter<InfoBean>(context, SingleLayoutHelper(), com.fenrelin.R.layout.layout_info, infoBeans, 1) {

            override fun convert(holder: BaseViewHolder, data: InfoBean, position: Int) {
                holder.setText(com.fenrelin.R.id.ilv, infoBean?.level)
                holder.setText(com.fenrelin.R.id.isex, "性别：" + infoBean?.sex)
                holder.setText(com.fenrelin.R.id.iaddress, "地区：" + infoBean?.province + " " + infoBean?.city)
                holder.setText(com.fenrelin.R.id.ijs, infoBean?.profile)
            }
        }
        // View type 1 keeps at most one recycled view, because the header is a single block.
        setViewPool(1, 1)
        mAdapters.add(headAdapter)
        // The friends request is chained here, so the header is always queued before the list
        // section.
        requestInterest()
    }

    private fun requestInterest() {
        val map = CommonParams.getInstance().map
        map["wx_user_id"] = wx_user_id
        model?.doPostData("https://api.app.example/Index/getRecommendFriends?v=v16", map, object : ICallBack {
            override fun onSuccess(s: String) {
                try {
                    val json = JSONObject(s)
                    val gson = Gson()
                    if (json.getString("status") == "1") {
                        val array = json.getJSONArray("data")
                        val beans: List<RecomFriendsBean> = gson.fromJson(array.toString(), object : TypeToken<ArrayList<RecomFriendsBean?>?>() {}.type)
                        // Clearing and then refilling keeps the same list object, so the
                        // HonListAdapter instances and the positions used by gz and delGz all see
                        // the latest response.
                        friendsBeans.clear()
                        friendsBeans.addAll(beans)
                        listAdapter = object : BaseDelegateAdapter<InfoBean>(context, SingleLayoutHelper(), com.fenrelin.R.layout.layout_list, infoBeans, 2) {
                            override fun convert(holder: BaseViewHolder, data: InfoBean, position: Int) {
                                // Hides the jis text when the server returned no recommended
                                // friends.
                                if (friendsBeans.size == 0) {
                                    holder.getView<TextView>(com.fenrelin.R.id.jis).visibility = View.GONE
                                } else {
                                    holder.getView<TextView>(com.fenrelin.R.id.jis).visibility = View.VISIBLE
                                }
                                val rv: RecyclerView = holder.getView(com.fenrelin.R.id.rvhon)
                                // Every bind builds a fresh horizontal layout manager and a fresh
                                // HonListAdapter over friendsBeans, so a rebind picks up changed
                                // is_mutual values.
                                val manager = LinearLayoutManager(context)
                                manager.orientation = RecyclerView.HORIZONTAL
                                rv.layoutManager = manager
                                val listAdapter = HonListAdapter(context, friendsBeans)
                                // The clicked position indexes friendsBeans directly, so it opens
                                // that friend's PersonInfoActivity when an activity is attached.
                                listAdapter.setOnItemClickListener { adapter, view, position ->
                                    activity?.let { PersonInfoActivity.start(it, friendsBeans[position].user_id) }
                                }
                                // Child clicks are routed by view id: wgz calls gz and yg calls
                                // delGz, each with the same position.
                                listAdapter.setOnItemChildClickListener { adapter, view, position ->
                                    when (view.id) {
                                        com.fenrelin.R.id.wgz -> {
                                            gz(position)
                                        }
                                        com.fenrelin.R.id.yg -> {
                                            delGz(position)
                                        }
                                    }
                                }
                                rv.adapter = listAdapter
                            }
                        }
                        setViewPool(2, 1)
                        mAdapters.add(listAdapter!!)
                        // Both queued sections are handed over together, then a full refresh draws
                        // them.
                        delegateAdapter?.setAdapters(mAdapters)
                        delegateAdapter?.notifyDataSetChanged()
                    } else {
                        showToast(json.getString("msg"))
                    }
                } catch (e: JSONException) {
                    // Malformed JSON is only logged; the list section is not added.
                    e.printStackTrace()
                }
            }

            override fun onFailed(s: String) {
                showToast(s)
            }

        })
    }

    /**
     * Posts the friend's user_id as friends_id. On status "1" it marks that friend's is_mutual as
     * "1" and refreshes the fragment's outer rv, whose rebind recreates the inner list from the
     * updated data.
     */
    fun gz(position: Int) {
        val map = CommonParams.getInstance().map
        map["wx_user_id"] = wx_user_id
        map["friends_id"] = friendsBeans[position].user_id
        model?.doPostData("https://api.app.example/Index/doFriends?v=v16", map, object : ICallBack {
            override fun onSuccess(s: String) {
                try {
                    val json = JSONObject(s)
                    if (json.getString("status") == "1") {
                        friendsBeans[position].is_mutual = "1"
                        rv.adapter?.notifyDataSetChanged();
                    } else {
                        showToast(json.getString("msg"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(s: String) {
                showToast(s)
            }

        })
    }

    /**
     * Mirrors gz against the delFriends endpoint, setting is_mutual back to "0" on success.
     */
    fun delGz(position: Int) {
        val map = CommonParams.getInstance().map
        map["wx_user_id"] = wx_user_id
        map["friends_id"] = friendsBeans[position].user_id
        model?.doPostData("https://api.app.example/Index/delFriends?v=v16", map, object : ICallBack {
            override fun onSuccess(s: String) {
                try {
                    val json = JSONObject(s)
                    if (json.getString("status") == "1") {
                        friendsBeans[position].is_mutual = "0"
                        rv.adapter?.notifyDataSetChanged();
                    } else {
                        showToast(json.getString("msg"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(s: String) {
                showToast(s)
            }

        })
    }

    /**
     * Does nothing if initView has not yet created the pool.
     */
    private fun setViewPool(viewType: Int, max: Int) {
        viewPool?.setMaxRecycledViews(viewType, max)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment InfoFragment.
         */
        @JvmStatic
        fun newInstance(user_id: String) = InfoFragment().apply {
            // Stores user_id under the same "user_id" key that onCreate reads back.
            arguments = Bundle().apply {
                putString("user_id", user_id)
            }
        }
    }
}
