/*
 * Holds the material library's response: the category tabs, and one page of materials whose
 * entries reuse the listing bean. The page count arrives as a string.
 */
package com.fenrelin.dynamic.entity;

import java.util.List;

/** The material library: its categories and one page of a category's materials. */
public class DynamicBean {
    private List<CategoriesBean> categories;
    private List<RecomendBean> items;
    /**
     * Kept as the server's string, so a caller must parse it before comparing it with a page
     * number.
     */
    private String last_page;

    public List<CategoriesBean> getCategories() { return categories; }
    public List<RecomendBean> getItems() { return items; }
    public String getLast_page() { return last_page; }

    /** icon_button "1": the tab is an image, icon_font when selected and icon_back otherwise. */
    public static class CategoriesBean {
        private String id, title, icon_font, icon_back, icon_button;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getIcon_font() { return icon_font; }
        public String getIcon_back() { return icon_back; }
        public String getIcon_button() { return icon_button; }
    }
}
