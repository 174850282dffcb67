/*
 * Gives the all-comments screen the same requests and callbacks as the material detail presenter,
 * with the user id passed on unchanged.
 */
package com.fenrelin.dynamic.presenter

import android.content.Context
import com.fenrelin.dynamic.iview.AllCommentIView

class AllCommentPresenter(context: Context, userId: String, view: AllCommentIView) : DynamicDetailPresenter(context, view, userId)
