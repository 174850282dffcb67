package com.fenrelin.other

/**
 * InfoFragment stores its argument under "user_id", a different key.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
