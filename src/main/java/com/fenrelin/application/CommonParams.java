/*
 * Builds the shared request parameters: os_name and source come from Api constants, then the
 * installed versionName is read from the package manager through App's instance. LinkedHashMap
 * keeps insertion order, so a GET query lists these three keys first.
 */
package com.fenrelin.application;

import android.content.pm.PackageManager;

import java.util.LinkedHashMap;

/** The parameters every request carries. */
public class CommonParams {
    private static final CommonParams instance = new CommonParams();

    public static CommonParams getInstance() {
        return instance;
    }

    /** A new map on every call, so that callers may add their own keys. */
    public LinkedHashMap<String, String> getMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("os_name", Api.os_name);
        map.put("source", Api.source);
        // Needs App.onCreate to have run; before that getInstance is null and the next call throws
        // a NullPointerException.
        App app = App.getInstance();
        try {
            map.put("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty value instead of a missing key, so the map always holds all three keys.
            map.put("version", "");
        }
        return map;
    }
}
