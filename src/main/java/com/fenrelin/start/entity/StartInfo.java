/*
 * Holds the guide and ad settings of the start reply under guide_setting, filled by Gson by field
 * name and read through getters only.
 */
package com.fenrelin.start.entity;

import java.util.ArrayList;

public class StartInfo {
    private GuideSettingBean guide_setting;

    public GuideSettingBean getGuide_setting() {
        return guide_setting;
    }

    public static class GuideSettingBean {
        private String theme_color;
        /**
         * An ArrayList of urls, the list type an Intent string-list extra accepts.
         */
        private ArrayList<String> guide_img;
        private String ad_img;
        /**
         * Kept as text, so a reader must parse it before using it as a number.
         */
        private String ad_time;
        private String ad_url;

        public String getTheme_color() {
            return theme_color;
        }

        public ArrayList<String> getGuide_img() {
            return guide_img;
        }

        public String getAd_img() {
            return ad_img;
        }

        public String getAd_time() {
            return ad_time;
        }

        public String getAd_url() {
            return ad_url;
        }
    }
}
