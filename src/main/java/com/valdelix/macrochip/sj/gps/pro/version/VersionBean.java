package com.valdelix.macrochip.sj.gps.pro.version;

/**
 * The version file on the update server (JSON): the newest version, whether it must be installed,
 * and the page to get it from.
 */
public class VersionBean {
    public int versionCode;
    public String versionName;
    public boolean force;
    public String url;
}
