/*
 * Holds a user's profile fields, all as strings with empty defaults.
 */
package com.fenrelin.me.entity

class InfoBean {
    var nickname = ""
    var headimgurl = ""
    var bg_img = ""
    var sex = ""
    var province = ""
    var city = ""
    var level = ""
    var profile = ""
    var is_friends = ""
}
