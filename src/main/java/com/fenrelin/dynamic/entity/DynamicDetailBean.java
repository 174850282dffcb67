/*
 * Holds the full detail of one material as parsed by Gson: text, links, like state, comment count
 * and its images. Only the comment count has a setter, so it can track new comments without a
 * reload.
 */
package com.fenrelin.dynamic.entity;

import java.util.List;

/** A material's detail. */
public class DynamicDetailBean {
    private String title, content, create_time, share_link, custom_link, like_num, is_do_like, comment_num;
    /**
     * Each entry holds a single image url.
     */
    private List<ImagesBean> images;

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCreate_time() { return create_time; }
    public String getShare_link() { return share_link; }
    public String getCustom_link() { return custom_link; }
    public String getLike_num() { return like_num; }
    public String getIs_do_like() { return is_do_like; }
    public String getComment_num() { return comment_num; }
    public void setComment_num(String comment_num) { this.comment_num = comment_num; }
    public List<ImagesBean> getImages() { return images; }

    public static class ImagesBean {
        private String url;

        public String getUrl() { return url; }
    }
}
