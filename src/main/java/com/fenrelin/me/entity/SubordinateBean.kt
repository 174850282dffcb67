/*
 * Holds one subordinate's nickname, avatar url and level, as bound by the subordinate adapter.
 */
package com.fenrelin.me.entity

class SubordinateBean {
    var nickname = ""
    var avatar = ""
    var level = ""
}
