/*
 * Plain holder for an update check: update flag, change notes, APK download URL and version name.
 */
package com.zenterix.kidsmusic.models;

public class VersionInfo {
    /**
     * 是否需要升级
     */
    public boolean isUpdate;
    /**
     * 升级内容
     */
    public String changes;
    /**
     * apk下载地址
     */
    public String download_url;
    /**
     * 版本名称
     */
    public String version;
}
