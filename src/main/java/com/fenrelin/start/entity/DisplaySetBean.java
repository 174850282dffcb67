/*
 * Holds the display settings reply, which Gson fills by field name from the nested display_setting
 * object. Only getters exist, so values are set by parsing, not by callers. Every field is a
 * string, and keys absent from the reply read back as null.
 */
package com.fenrelin.start.entity;

public class DisplaySetBean {
    private DisplaySettingBean display_setting;

    public DisplaySettingBean getDisplay_setting() {
        return display_setting;
    }

    public static class DisplaySettingBean {
        private String app_icon;
        private String app_name;
        /**
         * Flags are kept as text, not parsed to numbers or booleans, so readers compare them as
         * strings.
         */
        private String register_remind;
        private String register_enabled;
        private String register_remind_title;
        private String register_remind_text;
        private String ghz_qrcode;
        private String user_agreement_link;

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getRegister_remind() {
            return register_remind;
        }

        public String getRegister_enabled() {
            return register_enabled;
        }

        public String getRegister_remind_title() {
            return register_remind_title;
        }

        public String getRegister_remind_text() {
            return register_remind_text;
        }

        public String getGhz_qrcode() {
            return ghz_qrcode;
        }

        public String getUser_agreement_link() {
            return user_agreement_link;
        }
    }
}
