/*
 * Mutable holder of one queue entry: a local path, a remote URL, the path where a streamed copy is
 * expected, a title, an identifier, a position and a duration. It has no logic; every text field
 * starts empty rather than null, and both ints start at 0.
 */
package org.velvovia.himnarioutilities;

/**
 * One audio of the player's queue: a downloaded file or a remote URL, with the place where a
 * streamed copy is kept.
 */
public class Audio {
    private String locaPath = "";
    private String remoteUrl = "";
    private String expectedLocalPath = "";
    private String audioTitle = "";
    private String indentifier = "";
    /**
     * Nothing here keeps index in step with the entry's place in a queue; callers set it.
     */
    private int index;
    private int duration;

    public String getLocaPath() {
        return locaPath;
    }

    public void setLocaPath(String locaPath) {
        this.locaPath = locaPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getExpectedLocalPath() {
        return expectedLocalPath;
    }

    public void setExpectedLocalPath(String expectedLocalPath) {
        this.expectedLocalPath = expectedLocalPath;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getIndentifier() {
        return indentifier;
    }

    public void setIndentifier(String indentifier) {
        this.indentifier = indentifier;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
