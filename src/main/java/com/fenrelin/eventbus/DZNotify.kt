package com.fenrelin.eventbus

/** A material's like count and the user's like state ("1"/"0") changed. */
class DZNotify(val num: String, val materialId: String?, val isDoLike: String)
