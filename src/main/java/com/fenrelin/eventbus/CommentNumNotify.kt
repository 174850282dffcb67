package com.fenrelin.eventbus

/** A material's comment count changed. */
class CommentNumNotify(val num: String, val materialId: String?)
