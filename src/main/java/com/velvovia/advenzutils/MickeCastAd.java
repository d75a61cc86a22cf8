package com.velvovia.advenzutils;

/**
 * An in-house ad, read with Gson from the app settings reply or the banner files.
 */
public class MickeCastAd {
    private int id;
    private String adDescription = "";
    private String base64Img = "";
    private String actionBtt;
    private String actionMode;

    public int getId() {
        return id;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getBase64Img() {
        return base64Img;
    }

    public String getActionBtt() {
        return actionBtt;
    }

    public String getActionMode() {
        return actionMode;
    }
}
