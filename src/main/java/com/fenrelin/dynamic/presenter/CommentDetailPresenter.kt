/*
 * Drives the comment detail screen through the shared post helper and Gson instance. It loads one
 * comment with its replies, sends likes and posts replies. Each successful reply is parsed into a
 * bean and handed to the view. A failed request only shows a toast.
 */
package com.fenrelin.dynamic.presenter

import android.content.Context
import com.fenrelin.application.Api
import com.fenrelin.dynamic.entity.CommentDetailBean
import com.fenrelin.dynamic.iview.CommentIView

class CommentDetailPresenter(val context: Context, private val view: CommentIView, private val userId: String) {
    fun requestCommentDetail(id: String) = post(view, userId, Api.get_comment_detail, mapOf("id" to id)) {
        // The data object is parsed whole into the detail bean.
        view.notify(gson.fromJson(it.getJSONObject("data").toString(), CommentDetailBean::class.java))
    }

    /** where ("headView" or "list_item") names the liked row; the detail is reloaded either way. */
    fun dz(id: String, type: String, control: String, where: String) =
        post(view, userId, Api.do_like, mapOf("id" to id, "type" to type, "control" to control)) { view.dzSuccess() }

    fun comment(materialId: String, pid: String, p_one_id: String, content: String) =
        post(view, userId, Api.publish_comment, mapOf("material_id" to materialId, "pid" to pid, "p_one_id" to p_one_id, "content" to content)) {
            // The server returns the new reply alone, parsed as a child, so the view can insert it
            // without reloading.
            view.comment(gson.fromJson(it.getJSONObject("data").toString(), CommentDetailBean.ChildrenBean::class.java))
        }
}
