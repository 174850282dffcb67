/*
 * Holds one entry of a material's comment list, filled by Gson from the server's JSON. The
 * presenter rewrites reply_num into display text before the view sees it. The setters let the like
 * count, the like state and the reply text be changed in place.
 */
package com.fenrelin.dynamic.entity;

/** A top-level comment on a material; reply_num is the "N条回复>" text ("" when none). */
public final class CommentBean {
    /**
     * Gson fills these fields by name, so renaming one stops its JSON key from being read.
     */
    private String id, user_id, author_nickname, author_img, content, create_time, like_num, is_do_like, reply_num;

    public String getId() { return id; }
    public String getUser_id() { return user_id; }
    public String getAuthor_nickname() { return author_nickname; }
    public String getAuthor_img() { return author_img; }
    public String getContent() { return content; }
    public String getCreate_time() { return create_time; }
    public String getLike_num() { return like_num; }
    public void setLike_num(String like_num) { this.like_num = like_num; }
    public String getIs_do_like() { return is_do_like; }
    public void setIs_do_like(String is_do_like) { this.is_do_like = is_do_like; }
    public String getReply_num() { return reply_num; }
    public void setReply_num(String reply_num) { this.reply_num = reply_num; }
}
