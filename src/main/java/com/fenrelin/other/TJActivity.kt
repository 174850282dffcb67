/*
 * Shows recommended materials in a two-column staggered grid. bindView asks DynamicDetailPresenter
 * for the recommendations of the material_id extra. The presenter answers through the DetailIView
 * methods: notifyRecomendList with the items, or toast with a message. The layout manager is set
 * in initView and the adapter in initAdapter, both on the same rv view.
 */
package com.fenrelin.other

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenrelin.R
import com.fenrelin.base.BaseActivity
import com.fenrelin.dynamic.adapter.MaterialListAdapter
import com.fenrelin.dynamic.entity.RecomendBean
import com.fenrelin.dynamic.iview.DetailIView
import com.fenrelin.dynamic.presenter.DynamicDetailPresenter

/** The recommendations for the material "material_id"; a tap opens one. */
class TJActivity : BaseActivity(), DetailIView {
    private val list = ArrayList<RecomendBean>()
    private lateinit var adapter: MaterialListAdapter

    override fun getLayoutId() = R.layout.activity_tj

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText(R.string.str_dyn_tj)
        findViewById<RecyclerView>(R.id.rv).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initData() {}

    override fun initAdapter() {
        adapter = MaterialListAdapter(this, list)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun bindView() = DynamicDetailPresenter(this, this, wx_user_id).requestRecommendData(intent.getStringExtra("material_id"))

    override fun notifyRecomendList(recomendBeans: List<RecomendBean>) {
        list.clear()
        list.addAll(recomendBeans)
        // The list is cleared and refilled before it is handed to the adapter, so each reply
        // replaces the shown items rather than adding to them.
        adapter.setNewData(list)
    }

    override fun toast(msg: String) = showToast(msg)

    override fun widgetClick(v: View) {}

    override fun onNetStatusChange(connected: Boolean) {}
}
