/*
 * Holds a model type and a list of menu entries, each with name, url, sel_url and color as
 * strings. Nothing here assigns the private fields, so every getter returns null until something
 * sets them reflectively.
 */
package com.fenrelin;

import java.util.List;

public class IndexSetBean {
    private ModelBean model;
    private List<MenuSettingBean> menu_setting;

    public ModelBean getModel() { return model; }
    public List<MenuSettingBean> getMenu_setting() { return menu_setting; }

    public static class ModelBean {
        private String type;

        public String getType() { return type; }
    }

    public static class MenuSettingBean {
        private String name;
        private String url;
        private String sel_url;
        private String color;

        public String getName() { return name; }
        public String getUrl() { return url; }
        public String getSel_url() { return sel_url; }
        public String getColor() { return color; }
    }
}
