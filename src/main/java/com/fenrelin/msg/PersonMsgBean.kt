/*
 * Fields start empty, so keys missing from a reply stay empty strings.
 */
package com.fenrelin.msg

/** One person message: in the list the other party and the last message, in a thread the sender and the message. */
class PersonMsgBean {
    var user_id = ""
    var nickname = ""
    var avatar = ""
    var content = ""
    var add_time = ""
}
