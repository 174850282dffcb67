/*
 * Drives the material detail screen. Every request goes through one helper that adds the common
 * parameters and the user id, checks the reply's status, and either runs a success block or toasts
 * the server message. The success blocks parse the data with one shared Gson instance and call the
 * view in a fixed order. Reply counts are turned into display text before the view gets them, so
 * views never see the raw number.
 */
package com.fenrelin.dynamic.presenter

import android.content.Context
import com.fenrelin.application.Api
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseView
import com.fenrelin.dynamic.entity.CommentBean
import com.fenrelin.dynamic.entity.DynamicDetailBean
import com.fenrelin.dynamic.entity.RecomendBean
import com.fenrelin.dynamic.iview.DetailIView
import com.fenrelin.network.ICallBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Is shared by both presenters in this package.
 */
internal val gson = Gson()

/** Posts to url as the user; a reply with status "1" goes to ok, any other shows its msg. */
internal fun post(view: IBaseView, userId: String, url: String, params: Map<String, String>, ok: (JSONObject) -> Unit) {
    val map = CommonParams.getInstance().map
    // Is set before the caller's parameters are added, so a params entry with the same key would
    // replace it.
    map["wx_user_id"] = userId
    map.putAll(params)
    BaseModelImpl().doPostData(url, map, object : ICallBack {
        override fun onSuccess(result: String) {
            val json = JSONObject(result)
            // A status other than "1" never reaches ok. A network failure toasts the error text
            // instead.
            if (json.getString("status") == "1") ok(json) else view.toast(json.getString("msg"))
        }

        override fun onFailed(error: String) = view.toast(error)
    })
}

/** "N条回复>" for a reply count, "" for none. */
internal fun replyText(num: String) = if (num == "0") "" else num + "条回复>"

open class DynamicDetailPresenter(val context: Context, private val view: DetailIView, private val userId: String) {
    /**
     * Fixes this presenter's view and user id, so each request below gives only its url and
     * parameters.
     */
    private fun post(url: String, params: Map<String, String>, ok: (JSONObject) -> Unit) = post(view, userId, url, params, ok)

    /**
     * A null id is sent as an empty material_id rather than omitted.
     */
    fun requestDynamicDetailData(materialId: String?) = post(Api.get_material_detail, mapOf("material_id" to (materialId ?: ""))) {
        val bean = gson.fromJson(it.getJSONObject("data").toString(), DynamicDetailBean::class.java)
        view.notifyHeadView(bean)
        view.setShareData(bean)
    }

    fun requestCommentData(materialId: String, page: Int) = post(Api.get_comment_list, mapOf("material_id" to materialId, "page" to "$page")) {
        val data = it.getJSONObject("data")
        val list: List<CommentBean> = gson.fromJson(data.getJSONArray("items").toString(), object : TypeToken<List<CommentBean>>() {}.type)
        // Rewrites each count in place before the list is handed on, so "3" becomes "3条回复>" and
        // "0" becomes "".
        list.forEach { c -> c.reply_num = replyText(c.reply_num) }
        // Calls the view in a fixed order: the total first, then the list, then the page count.
        view.getCommentNum(data.getString("total"))
        view.notifyCommentList(list)
        view.getTotalPages(data.getString("last_page"))
    }

    fun requestRecommendData(materialId: String?) = post(RECOMMEND, mapOf("material_id" to (materialId ?: ""))) {
        // The data is a JSON array here, not an object.
        view.notifyRecomendList(gson.fromJson(it.getJSONArray("data").toString(), object : TypeToken<List<RecomendBean>>() {}.type))
    }

    /** Adds ("add") or removes ("del") the user's like on a "material" or "comment". */
    fun dz(id: String, type: String, control: String) = post(Api.do_like, mapOf("id" to id, "type" to type, "control" to control)) {
        // Passes only the new count from the reply; the view keeps its own like state.
        view.notifyDzNum(it.getJSONObject("data").getString("like_num"))
    }

    fun dzRecommond(id: String, type: String, control: String, position: Int) = post(Api.do_like, mapOf("id" to id, "type" to type, "control" to control)) {
        // Passes the row position back, so the view can update that recommendation without
        // reloading the list.
        view.notifyDzRecommond(it.getJSONObject("data").getString("like_num"), position)
    }

    /** pid "0" posts a comment on the material, else a reply to comment pid under top comment p_one_id. */
    fun comment(materialId: String, pid: String, p_one_id: String, content: String) =
        post(Api.publish_comment, mapOf("material_id" to materialId, "pid" to pid, "p_one_id" to p_one_id, "content" to content)) {
            val data = it.getJSONObject("data")
            // A new top comment comes back whole and is shown with empty reply text. For a reply,
            // only the top comment's new count is passed on.
            if (pid == "0") view.comment(gson.fromJson(data.toString(), CommentBean::class.java).apply { reply_num = replyText(reply_num) })
            else view.notifyCommentReplyNum(replyText(data.getString("reply_num")))
        }

    companion object {
        const val RECOMMEND = "https://api.service.example/Index/getMaterialRecommend" + Api.ver
    }
}
