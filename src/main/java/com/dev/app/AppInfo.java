/*
 * Plain data holder for one app entry, filled by AppRepository from the config's name, website and
 * image fields. header has no getter or setter, so it stays null and only appears in toString.
 */
package com.dev.app;

public class AppInfo {
    private String header;
    private String iconLink;
    private String webLink;
    private String appName;

    public AppInfo() {
    }

    /**
     * A drawable resource name, resolved by AppViewHolder.bind.
     */
    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String toString() {
        return "DataBean{" +
                "header='" + header + '\'' +
                ", iconLink='" + iconLink + '\'' +
                ", webLink='" + webLink + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
