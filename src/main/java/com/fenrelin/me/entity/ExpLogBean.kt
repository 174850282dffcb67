/*
 * Holds the type of one experience log entry, which the log adapter binds to a row.
 */
package com.fenrelin.me.entity

class ExpLogBean {
    class ItemsBean {
        var title = ""
        var exp = ""
        var add_time = ""
    }
}
