/*
 * Holds a single comment together with all its replies, as parsed by Gson for the comment detail
 * screen. Each reply carries its own like data and, where it answers another reply, the replied-to
 * nickname.
 */
package com.fenrelin.dynamic.entity;

import java.util.List;

/** A comment with its replies (children, newest first). */
public class CommentDetailBean {
    /**
     * The count is named reply_number here, while the list entry calls it reply_num, so the two
     * beans cannot share one parsing path.
     */
    private String user_id, author_nickname, author_img, content, create_time, like_num, is_do_like, reply_number;
    /**
     * Is null when the JSON has no children key, because Gson leaves unread fields unset.
     */
    private List<ChildrenBean> children;

    public String getUser_id() { return user_id; }
    public String getAuthor_nickname() { return author_nickname; }
    public String getAuthor_img() { return author_img; }
    public String getContent() { return content; }
    public String getCreate_time() { return create_time; }
    public String getLike_num() { return like_num; }
    public String getIs_do_like() { return is_do_like; }
    public String getReply_number() { return reply_number; }
    public List<ChildrenBean> getChildren() { return children; }

    /** A reply; reply_nickname names the replied-to user when it answers another reply. */
    public static class ChildrenBean {
        /**
         * A reply's id is what a further reply or like targets. Its like fields have no setters,
         * so a change is shown by reloading the detail.
         */
        private String id, user_id, author_nickname, author_img, content, create_time, like_num, is_do_like, reply_nickname;

        public String getId() { return id; }
        public String getUser_id() { return user_id; }
        public String getAuthor_nickname() { return author_nickname; }
        public String getAuthor_img() { return author_img; }
        public String getContent() { return content; }
        public String getCreate_time() { return create_time; }
        public String getLike_num() { return like_num; }
        public String getIs_do_like() { return is_do_like; }
        public String getReply_nickname() { return reply_nickname; }
    }
}
