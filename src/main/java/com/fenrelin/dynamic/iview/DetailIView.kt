/*
 * Callback contract for a detail screen's view. Every method has an empty default body, so an
 * implementing screen overrides only the updates it needs, such as like counts, comment and
 * recommendation lists, and failure or empty states.
 */
package com.fenrelin.dynamic.iview

import com.fenrelin.base.IBaseView
import com.fenrelin.dynamic.entity.CommentBean
import com.fenrelin.dynamic.entity.DynamicDetailBean
import com.fenrelin.dynamic.entity.RecomendBean

interface DetailIView : IBaseView{
    fun notifyHeadView(bean:DynamicDetailBean){}
    fun notifyDzNum(num:String){}
    fun getCommentNum(num:String){}
    /**
     * pos identifies which recommendation item gets the new like count.
     */
    fun notifyDzRecommond(likeNum:String,pos:Int){}
    fun notifyCommentReplyNum(replyNum:String){}
    fun comment(commentBean:CommentBean){}
    fun getTotalPages(total_pages:String){}
    fun notifyRecomendList(recomendBeans:List<RecomendBean>){}
    fun notifyCommentList(commentBeans:List<CommentBean>){}
    fun requestFail(){}
    fun setShareData(bean:DynamicDetailBean){}
    fun showNullLayout(visible:Int){}
}
