/*
 * Mutable bag of settings for one download screen, with no logic beyond adding to the
 * auto-download id list. It is Serializable, so Java serialization writes its two lists along with
 * it, and their element types must be serializable too for that to succeed. Quality comes as three
 * parallel pairs of extension and size: low, mid and high.
 */
package org.velvovia.himnarioutilities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the downloads screen is asked to fetch: the type, its quality extensions and sizes, the
 * preference keys of its storage and quality, the elements, and those to fetch at once.
 */
public class DownloaderConfig implements Serializable {
    private String type;
    private String activityTitle;
    private String lowQext;
    private String midQext;
    private String highQext;
    /**
     * Sizes are kept as text; nothing here parses them or checks them against the extensions.
     */
    private String lowQSize;
    private String midQsize;
    private String highQSize;
    private String storagePreferenceType;
    private String qualityPreferenceType;
    /**
     * Both lists start empty, so their getters never return null on a fresh config until a setter
     * passes null.
     */
    private ArrayList<FileDownload> downloadElements = new ArrayList<>();
    private ArrayList<Integer> idsToAutoDownload = new ArrayList<>();
    private boolean closeAfterDownload;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getLowQext() {
        return lowQext;
    }

    public void setLowQext(String lowQext) {
        this.lowQext = lowQext;
    }

    public String getMidQext() {
        return midQext;
    }

    public void setMidQext(String midQext) {
        this.midQext = midQext;
    }

    public String getHighQext() {
        return highQext;
    }

    public void setHighQext(String highQext) {
        this.highQext = highQext;
    }

    public String getLowQSize() {
        return lowQSize;
    }

    public void setLowQSize(String lowQSize) {
        this.lowQSize = lowQSize;
    }

    public String getMidQsize() {
        return midQsize;
    }

    public void setMidQsize(String midQsize) {
        this.midQsize = midQsize;
    }

    public String getHighQSize() {
        return highQSize;
    }

    public void setHighQSize(String highQSize) {
        this.highQSize = highQSize;
    }

    public String getStoragePreferenceType() {
        return storagePreferenceType;
    }

    public void setStoragePreferenceType(String storagePreferenceType) {
        this.storagePreferenceType = storagePreferenceType;
    }

    public String getQualityPreferenceType() {
        return qualityPreferenceType;
    }

    public void setQualityPreferenceType(String qualityPreferenceType) {
        this.qualityPreferenceType = qualityPreferenceType;
    }

    public ArrayList<FileDownload> getDownloadElements() {
        return downloadElements;
    }

    /**
     * Stores the caller's list itself, with no copy, so later changes by either side are seen by
     * both.
     */
    public void setDownloadElements(ArrayList<FileDownload> downloadElements) {
        this.downloadElements = downloadElements;
    }

    /**
     * Returns the live list, so callers may add to it directly, as addIdsToAutoDownload does.
     */
    public ArrayList<Integer> getIdsToAutoDownload() {
        return idsToAutoDownload;
    }

    public void setIdsToAutoDownload(ArrayList<Integer> idsToAutoDownload) {
        this.idsToAutoDownload = idsToAutoDownload;
    }

    /**
     * Appends to whichever list is current, after any setIdsToAutoDownload; duplicate ids are
     * kept, as ArrayList allows them.
     */
    public void addIdsToAutoDownload(Integer id) {
        idsToAutoDownload.add(id);
    }

    public boolean isCloseAfterDownload() {
        return closeAfterDownload;
    }

    public void setCloseAfterDownload(boolean closeAfterDownload) {
        this.closeAfterDownload = closeAfterDownload;
    }
}
