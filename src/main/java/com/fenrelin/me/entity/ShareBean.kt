/*
 * Holds one shared material with its date parts, images and video flag. goneYear and goneDate are
 * plain flags that start false.
 */
package com.fenrelin.me.entity

class ShareBean {
    var id = ""
    var custom_link = ""
    var title = ""
    var comment_num = ""
    var like_num = ""
    var year = ""
    var month = ""
    var day = ""
    var images: List<Image> = ArrayList()
    var thumb = Thumb()
    var goneYear = false
    var goneDate = false

    class Image {
        var url = ""
    }

    class Thumb {
        var is_video = ""
    }
}
