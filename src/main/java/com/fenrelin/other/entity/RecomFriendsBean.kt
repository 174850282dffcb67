/*
 * One recommended friend as read from JSON; is_mutual is kept as a string.
 */
package com.fenrelin.other.entity

class RecomFriendsBean {
    var user_id = ""
    var nickname = ""
    var headimgurl = ""
    var is_mutual = ""
}
