/*
 * Wraps one data object holding is_bind and link as strings; the getters only read fields that
 * nothing here sets.
 */
package com.fenrelin;

public class LiveListUrlBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String is_bind;
        private String link;

        public String getIs_bind() { return is_bind; }
        public String getLink() { return link; }
    }
}
