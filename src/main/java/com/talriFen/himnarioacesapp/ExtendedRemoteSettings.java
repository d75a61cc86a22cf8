/*
 * Serializable holder for three remote string settings, each starting with a default.
 */
package com.talriFen.himnarioacesapp;

import java.io.Serializable;

public class ExtendedRemoteSettings implements Serializable {
    private String extraInfoAbout = "";
    private String allowDonations = "Y";
    private String lang = "";

    public String getExtraInfoAbout() {
        return extraInfoAbout;
    }

    public void setExtraInfoAbout(String extraInfoAbout) {
        this.extraInfoAbout = extraInfoAbout;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * True only for exactly "Y", the default; null or any other text, such as "y", gives false.
     */
    public boolean allowDonations() {
        return allowDonations != null && allowDonations.equals("Y");
    }

}
