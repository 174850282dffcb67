/*
 * Loads the materials of the category passed as cate_id into a two-column staggered grid, through
 * the shared post helper, and parses data with gson into DynamicBean. bindView resets page to 1.
 * Each successful reply replaces the list on page 1 and appends on later pages, then either
 * advances page or ends load-more at last_page. EventBus like and comment-count events update
 * matching rows in place.
 */
package com.fenrelin.dynamic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenrelin.R
import com.fenrelin.application.Api
import com.fenrelin.base.BaseFragment
import com.fenrelin.base.IBaseView
import com.fenrelin.dynamic.adapter.MaterialListAdapter
import com.fenrelin.dynamic.entity.DynamicBean
import com.fenrelin.dynamic.entity.RecomendBean
import com.fenrelin.dynamic.presenter.gson
import com.fenrelin.dynamic.presenter.post
import com.fenrelin.eventbus.CommentNumNotify
import com.fenrelin.eventbus.DZNotify
import com.fenrelin.view.CustomLoadMoreView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** One category's materials, page by page; keeps like and comment counts current. */
class DynamicFragment : BaseFragment(), IBaseView {
    private val list = ArrayList<RecomendBean>()
    private lateinit var adapter: MaterialListAdapter
    private var page = 1

    override fun getLayoutId() = R.layout.fragment_dynamic

    override fun initView() {
        findViewWithId<RecyclerView>(R.id.rv_dynamic).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initData() {}

    override fun initAdapter() {
        val rv = findViewWithId<RecyclerView>(R.id.rv_dynamic)
        adapter = MaterialListAdapter(requireActivity(), list)
        adapter.setLoadMoreView(CustomLoadMoreView())
        adapter.setOnLoadMoreListener({ request() }, rv)
        rv.adapter = adapter
    }

    override fun bindView() {
        // Registered here and unregistered in onDestroyView, so the subscription follows the
        // view's life; registering twice without unregistering would make EventBus throw.
        EventBus.getDefault().register(this)
        page = 1
        request()
    }

    /**
     * requireArguments and !! throw if the fragment was not made through newInstance. page is sent
     * as it stands and is advanced only after a reply arrives.
     */
    private fun request() = post(this, wx_user_id, Api.get_material_library, mapOf("cate_id" to requireArguments().getString(CATE_ID)!!, "page" to "$page")) {
        val bean = gson.fromJson(it.getJSONObject("data").toString(), DynamicBean::class.java)
        if (page == 1) {
            list.clear()
            list.addAll(bean.items)
            // setNewData gets the same list object the adapter already holds, after it has been
            // refilled in place.
            adapter.setNewData(list)
        } else {
            list.addAll(bean.items)
            adapter.notifyDataSetChanged()
            adapter.loadMoreComplete()
        }
        // Example with last_page "3": the replies for pages 1 and 2 raise page to 2 and then 3,
        // and the reply for page 3 calls loadMoreEnd(true), so no further request is made. A
        // non-numeric last_page makes toInt throw.
        if (page >= bean.last_page.toInt()) adapter.loadMoreEnd(true) else page++
    }

    @Subscribe
    fun onDz(e: DZNotify) = update(e.materialId) { it.like_num = e.num; it.is_do_like = e.isDoLike }

    @Subscribe
    fun onCommentNum(e: CommentNumNotify) = update(e.materialId) { it.comment_num = e.num }

    /**
     * Every row with a matching id is changed, not just the first, and each one is redrawn on its
     * own.
     */
    private fun update(id: String?, change: (RecomendBean) -> Unit) = list.forEachIndexed { i, b ->
        if (b.id == id) {
            change(b)
            adapter.notifyItemChanged(i)
        }
    }

    override fun toast(msg: String) = showToast(msg)

    override fun widgetClick(v: View) {}

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    companion object {
        private const val CATE_ID = "cate_id"

        /**
         * The category id travels in arguments, so it survives the fragment being recreated.
         */
        @JvmStatic
        fun newInstance(cateId: String) = DynamicFragment().apply { arguments = Bundle().apply { putString(CATE_ID, cateId) } }
    }
}
