package com.fenrelin.dynamic.iview

/** All comments of a material: the comment-list part of the detail screen's updates. */
interface AllCommentIView : DetailIView
