/*
 * Holds one donation or subscription as sixteen text fields, with no checks or conversion. Gson
 * matches JSON keys to these field names, so renaming a field changes the key it reads. Callers
 * fill the first twelve with setters; the last four have only getters.
 */
package com.velvovia.advenzutils;

/**
 * A donation or subscription record, sent to the server and read back from it with Gson.
 */
public class Subscriptions {
    /**
     * Every field but subName starts as an empty string, so its getter returns "" rather than null
     * when the JSON lacks the key or no setter ran.
     */
    private String userIdentifier = "";
    private String subToken = "";
    /**
     * subName alone starts null, so it reads back null when never set.
     */
    private String subName;
    private String expDate = "";
    /**
     * isActive and isManual are text, not booleans, so callers compare strings.
     */
    private String isActive = "";
    private String appPackage = "";
    private String orderId = "";
    private String subType = "";
    /**
     * price is text and kept apart from currency; nothing here parses it.
     */
    private String price = "";
    private String currency = "";
    private String deviceId = "";
    private String isManual = "";
    /**
     * This field and the three after it have no setters, so only deserialized replies fill them; a
     * record built in code keeps them empty.
     */
    private String totalUpToDate = "";
    private String expensesUntilNow = "";
    private String totalDonations = "";
    private String totalActiveDonations = "";

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getSubToken() {
        return subToken;
    }

    public void setSubToken(String subToken) {
        this.subToken = subToken;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIsManual() {
        return isManual;
    }

    public void setIsManual(String isManual) {
        this.isManual = isManual;
    }

    public String getTotalUpToDate() {
        return totalUpToDate;
    }

    public String getExpensesUntilNow() {
        return expensesUntilNow;
    }

    public String getTotalDonations() {
        return totalDonations;
    }

    public String getTotalActiveDonations() {
        return totalActiveDonations;
    }
}
