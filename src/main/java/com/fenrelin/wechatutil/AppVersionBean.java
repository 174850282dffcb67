package com.fenrelin.wechatutil;

public class AppVersionBean {
    private int version_code;
    private String download_url;

    public int getVersion_code() { return version_code; }
    public String getDownload_url() { return download_url; }
}
