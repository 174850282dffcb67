/*
 * Carries string values (version, store_icon_link, user_tags, home_bg, chat_avatar, custom_url)
 * plus a nested shop_info object with docking_shop_url and docking_shop_id. The fields are private
 * and have getters only, so other code can only read them. shop_info is null whenever no nested
 * object was filled, so callers must check it before reading its getters.
 */
package com.fenrelin;

public class LoggedSyncBean {
    private String version;
    private String store_icon_link;
    private String user_tags;
    private String home_bg;
    private String chat_avatar;
    private String custom_url;
    private ShopInfoBean shop_info;

    public String getVersion() { return version; }
    public String getStore_icon_link() { return store_icon_link; }
    public String getUser_tags() { return user_tags; }
    public String getHome_bg() { return home_bg; }
    public String getChat_avatar() { return chat_avatar; }
    public String getCustom_url() { return custom_url; }
    public ShopInfoBean getShop_info() { return shop_info; }

    public static class ShopInfoBean {
        private String docking_shop_url;
        private String docking_shop_id;

        public String getDocking_shop_url() { return docking_shop_url; }
        public String getDocking_shop_id() { return docking_shop_id; }
    }
}
