/*
 * Is the callback set for the comment detail screen: the loaded detail, a newly posted reply, and
 * a finished like.
 */
package com.fenrelin.dynamic.iview

import com.fenrelin.base.IBaseView
import com.fenrelin.dynamic.entity.CommentDetailBean

interface CommentIView : IBaseView {
    fun notify(detail: CommentDetailBean)
    fun comment(child: CommentDetailBean.ChildrenBean)
    fun dzSuccess()
}
