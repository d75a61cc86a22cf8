/*
 * Holds app settings read from appSettings.json in the app's internal files directory, kept as one
 * shared instance. The constructor reads the file through Utilities and parses it with Gson into a
 * second object. It then copies each field across and skips null strings, so the defaults declared
 * below survive. getInstance builds the instance on first use and reuses it after that.
 * getRefreshedInstance always rereads the file and replaces the instance. Yes/no flags are stored
 * as "Y"/"N" strings and exposed as booleans.
 */
package com.velvovia.advenzutils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

//app settings loaded from the locally stored appSettings.json file
public class LocalAppSettings implements Serializable {
    private static LocalAppSettings ourInstance;
    private int id;
    private String appType;
    /**
     * These defaults apply only to objects built by the constructor. Gson cannot call that
     * constructor, so the object it parses into skips field initializers and absent keys come out
     * as null or 0.
     */
    private String rewardAds = "Y";
    private String removeAds = "N";
    private String defaultFileServer = "appserver.example";
    private String defaultApiServer = "appserver.example";
    private String availableFileServers = "appserver.example";
    private String availableApiServers = "appserver.example";
    private int numberOfDaysToCheckAgain = 1;
    private String remoteMickecastAds = "";
    private String remoteBannerMickecastAds = "";
    private String isActive = "Y";
    private String jsonAppExtendedSettings = "";

    public LocalAppSettings(Context context){
        //join the file path
        String path = context.getFilesDir().getAbsolutePath()+"/appSettings.json";
        //get the file string
        String json = Utilities.getInstance(context).getStringFromFile(path);
        //validate if there is information
        if(!json.equals("") && !json.contains("empty:")){
            Gson gson = new Gson();
            LocalAppSettings brand = gson.fromJson(json, LocalAppSettings.class);
            // Ints are copied without checks, so a file that lacks id or numberOfDaysToCheckAgain
            // sets them to 0.
            setId(brand.getId());

            //REQUIRED FOR NON EMPTY VALUES
            if(brand.getAppType()!= null){
                setAppType(brand.getAppType());
            }

            // Flags pass through the boolean getters. A missing rewardAds or isActive reads as
            // true there, and a missing removeAds as false.
            setRewardAds(brand.doRewardAds());
            setRemoveAds(brand.doRemoveAds());


            if(brand.getDefaultApiServer()!= null){
                setDefaultApiServer(brand.getDefaultApiServer());
            }

            if(brand.getDefaultFileServer()!= null){
                setDefaultFileServer(brand.getDefaultFileServer());
            }

            if(brand.getAvailableFileServers()!= null){
                setAvailableFileServers(brand.getAvailableFileServers());
            }

            if(brand.getAvailableApiServers()!= null){
                setAvailableApiServers(brand.getAvailableApiServers());
            }

            setNumberOfDaysToCheckAgain(brand.getNumberOfDaysToCheckAgain());

            setIsActive(brand.IsActive());

            //OTHER SETTINGS
            if(Utilities.isJSONValid(brand.getJsonAppExtendedSettings()))
                setJsonAppExtendedSettings(brand.getJsonAppExtendedSettings());


        }
    }

    public static LocalAppSettings getInstance(Context context) {
        if(ourInstance == null)
            ourInstance = new LocalAppSettings(context);
        return ourInstance;
    }

    /**
     * Call this after the settings file changes. References obtained earlier from getInstance keep
     * the old values.
     */
    public static LocalAppSettings getRefreshedInstance(Context context) {

        ourInstance = new LocalAppSettings(context);
          return ourInstance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Only the exact string "Y" gives true; "N", "y" or any other text gives false. A null field
     * gives true.
     */
    public boolean doRewardAds() {
        if(rewardAds!= null)
            return rewardAds.equals("Y");
        else
            return true;
    }

    public void setRewardAds(boolean rewardAds) {
        this.rewardAds = rewardAds ? "Y" : "N";
    }

    /**
     * Same rule as doRewardAds, except that null gives false.
     */
    public boolean doRemoveAds() {
        if(removeAds!= null)
            return removeAds.equals("Y");
        else
            return false;
    }

    public void setRemoveAds(boolean removeAds) {
        this.removeAds = removeAds ? "Y" : "N";
    }

    public String getDefaultFileServer() {
        return defaultFileServer;
    }

    public void setDefaultFileServer(String defaultFileServer) {
        this.defaultFileServer = defaultFileServer;
    }

    public String getDefaultApiServer() {
        return defaultApiServer;
    }

    public void setDefaultApiServer(String defaultApiServer) {
        this.defaultApiServer = defaultApiServer;
    }

    public String getAvailableFileServers() {
        return availableFileServers;
    }

    public void setAvailableFileServers(String availableFileServers) {
        this.availableFileServers = availableFileServers;
    }

    public String getAvailableApiServers() {
        return availableApiServers;
    }

    public void setAvailableApiServers(String availableApiServers) {
        this.availableApiServers = availableApiServers;
    }

    public int getNumberOfDaysToCheckAgain() {
        return numberOfDaysToCheckAgain;
    }

    public void setNumberOfDaysToCheckAgain(int numberOfDaysToCheckAgain) {
        this.numberOfDaysToCheckAgain = numberOfDaysToCheckAgain;
    }

    public String getRemoteMickecastAds() {
        return remoteMickecastAds;
    }

    public void setRemoteMickecastAds(String remoteMickecastAds) {
        this.remoteMickecastAds = remoteMickecastAds;
    }

    public String getRemoteBannerMickecastAds() {
        return remoteBannerMickecastAds;
    }

    public void setRemoteBannerMickecastAds(String remoteBannerMickecastAds) {
        this.remoteBannerMickecastAds = remoteBannerMickecastAds;
    }

    /**
     * "Y" gives true and other text gives false; null gives true, matching the "Y" default.
     */
    public boolean IsActive() {
        if(isActive!= null)
            return isActive.equals("Y");
        else
            return true;
    }

    public void setIsActive(boolean active) {
        isActive = active ? "Y" : "N";
    }

    public String getJsonAppExtendedSettings() {
        return jsonAppExtendedSettings;
    }

    public void setJsonAppExtendedSettings(String jsonAppExtendedSettings) {
        this.jsonAppExtendedSettings = jsonAppExtendedSettings;
    }
}
