/*
 * Holds one material as it appears in lists, parsed by Gson, with like and comment counts that
 * have setters. Those setters let a row change in place after a like or a comment. The nested
 * thumb describes the cover image.
 */
package com.fenrelin.dynamic.entity;

/** A material as listed (category pages, recommendations). */
public class RecomendBean {
    private String id, title, custom_link, like_num, comment_num, is_do_like;
    /**
     * Is null if the JSON has no thumb object.
     */
    private ThumbBean thumb;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getCustom_link() { return custom_link; }
    public String getLike_num() { return like_num; }
    public void setLike_num(String like_num) { this.like_num = like_num; }
    public String getComment_num() { return comment_num; }
    public void setComment_num(String comment_num) { this.comment_num = comment_num; }
    public String getIs_do_like() { return is_do_like; }
    public void setIs_do_like(String is_do_like) { this.is_do_like = is_do_like; }
    public ThumbBean getThumb() { return thumb; }

    public static class ThumbBean {
        /**
         * The cover size comes as strings, so a caller must parse it before laying out the image.
         */
        private String cover, cover_width, cover_height, is_video;

        public String getCover() { return cover; }
        public String getCover_width() { return cover_width; }
        public String getCover_height() { return cover_height; }
        public String getIs_video() { return is_video; }
    }
}
