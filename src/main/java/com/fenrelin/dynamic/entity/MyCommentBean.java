/*
 * Holds one reply shown on the user's own comment list. The ids it carries point back to the top
 * comment and to the material, so a tap can open either.
 */
package com.fenrelin.dynamic.entity;

/** A reply to one of the user's comments; p_one_id is its top comment, model_id its material. */
public class MyCommentBean {
    private String id, p_one_id, model_id, user_id, author_nickname, author_img, content, create_time;

    public String getId() { return id; }
    public String getP_one_id() { return p_one_id; }
    public String getModel_id() { return model_id; }
    public String getUser_id() { return user_id; }
    public String getAuthor_nickname() { return author_nickname; }
    public String getAuthor_img() { return author_img; }
    public String getContent() { return content; }
    public String getCreate_time() { return create_time; }
}
