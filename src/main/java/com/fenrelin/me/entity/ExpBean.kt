/*
 * Holds the experience screen's data: profile, level range, and the base and daily task lists that
 * feed the two task adapters.
 */
package com.fenrelin.me.entity

class ExpBean {
    var nickname = ""
    var headimgurl = ""
    var level = ""
    var exp = ""
    var level_exp_star = ""
    var level_exp_end = ""
    var base_task: List<TaskBean> = ArrayList()
    var daily_task: List<TaskBean> = ArrayList()

    class TaskBean {
        var type = ""
        var title = ""
        var exp = ""
        var is_do = ""
        var link = ""
    }
}
